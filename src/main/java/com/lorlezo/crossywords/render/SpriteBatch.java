/*
 * Queues textured, coloured quads in CPU arrays and sends them to OpenGL ES 1.1 with one
 * glDrawElements call per flush. draw appends 12 vertex floats, 8 texture floats and 16 colour
 * floats for each quad, then clears the per-draw colour, scale, rotation and flip settings. flush
 * runs when the texture changes, when the batch fills, around scissor changes, or when called.
 * Drawing belongs between beginDraw and endDraw; endDraw does not flush, so pending quads must be
 * flushed first.
 */
package com.lorlezo.crossywords.render;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SpriteBatch {

	private final int maxSprites;
	private final GL11 gl;
	
	private final float vertices[], texCoords[], colors[];
	private final short indices[];
	private final float color[];
	private final FloatBuffer vertexBuffer, texCoordBuffer, colorBuffer;
	private final ShortBuffer indexBuffer;
	private int colorCount, texCoordCount, vertexCount, spriteCount, textureId; 
	private float scale;
	
	private int offsetX, offsetY;
	private float rotation;
	private boolean flipPending;
	
	public SpriteBatch(int maxSprites, GL11 gl) {
		this.maxSprites = maxSprites;
		this.gl = gl;
		
		vertices = new float[maxSprites * 4 * 3];
		texCoords = new float[maxSprites * 4 * 2];
		colors = new float[maxSprites * 4 * 4];
		// The index pattern is built once and never changes; the shorts are read as unsigned, so
		// maxSprites * 4 vertices must fit within 65536.
		indices = new short[maxSprites * 6];
		color = new float[4];
		
		ByteBuffer vertexBufferBuffer = ByteBuffer.allocateDirect(vertices.length * 32);
		vertexBufferBuffer.order(ByteOrder.nativeOrder());
		vertexBuffer = vertexBufferBuffer.asFloatBuffer();
		
		vertexBufferBuffer = ByteBuffer.allocateDirect(texCoords.length * 32);
		vertexBufferBuffer.order(ByteOrder.nativeOrder());
		texCoordBuffer = vertexBufferBuffer.asFloatBuffer();
		
		vertexBufferBuffer = ByteBuffer.allocateDirect(colors.length * 32);
		vertexBufferBuffer.order(ByteOrder.nativeOrder());
		colorBuffer = vertexBufferBuffer.asFloatBuffer();
		
		fillIndices();
		
		vertexBufferBuffer = ByteBuffer.allocateDirect(indices.length * 32);
		vertexBufferBuffer.order(ByteOrder.nativeOrder());
		indexBuffer = vertexBufferBuffer.asShortBuffer();
		indexBuffer.put(indices);
		indexBuffer.position(0);
		
		colorCount = 0;
		texCoordCount = 0;
		vertexCount = 0;
		spriteCount = 0;
		// Starts at -1 so the first draw with any other id runs flush, which has nothing to send
		// yet, and then records that sprite's texture.
		textureId = -1;
		scale = 1;
	}
	
	private void flipLastQuad() {
		// Texture floats are stored as (u, v) per vertex, so this swaps the u of vertices 0 and 1
		// and of vertices 2 and 3, mirroring the image across the last quad.
		int offset = texCoordCount - 8;
		swap(texCoords, offset + 0, offset + 2);
		swap(texCoords, offset + 4, offset + 6);
	}
	
	// Two triangles per quad: (0, 1, 2) and (1, 2, 3).
	private void fillIndices() {
		short j = 0;
	    for (int x = 0; x < indices.length; x += 6)
	    {
	    	indices[x + 0] = (short) (j + 0);
	    	indices[x + 1] = (short) (j + 1);
	    	indices[x + 2] = (short) (j + 2);
	    	indices[x + 3] = (short) (j + 1);
	    	indices[x + 4] = (short) (j + 2);
	    	indices[x + 5] = (short) (j + 3);
	    	j+=4;
	    }
	}

	private void rotateLastQuad(int width, int height) {
		int offset = vertexCount - 12;
		width /= 2;
		height /= 2;
		// Rotates the last quad's corners by rotation degrees about its centre, which is the first
		// corner plus half the width and height (integer halves). Example at 90 degrees: sin is 1
		// and cos is 0, so a corner at offset (10, 0) from the centre moves to (0, 10).
		float centerX = vertices[offset] + width;
		float centerY = vertices[offset + 1] + height;
		
		double sin = Math.sin(Math.toRadians(rotation));
		double cos = Math.cos(Math.toRadians(rotation));
		for (int x = 0; x < 12; x += 3) {
			int pos = offset + x;
			float offsetX = vertices[pos] - centerX;
			int pos2 = pos + 1;
			float offsetY = vertices[pos2] - centerY;
			vertices[pos] = (float) ((offsetX * cos - offsetY * sin));
			vertices[pos2] = (float) ((offsetX * sin + offsetY * cos));
			vertices[pos] += centerX;
			vertices[pos2] += centerY;
		}
	}
	
	private void swap(float[] data, int index1, int index2) {
		float temp = data[index1];
		data[index1] = data[index2];
		data[index2] = temp;
	}
	
	public void beginDraw() {
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	}
	
	public void enableScissor(int x, int y, int width, int height) {
		// Flushes first so that quads queued earlier are drawn under the old scissor state.
		flush();
		gl.glScissor(x, y, width, height);
		gl.glEnable(GL10.GL_SCISSOR_TEST);
	}
	
	public void draw(GlyphBatch sprite, int x, int y) {
		if (sprite.getTextureId() != textureId) {
			flush();
			
			textureId = sprite.getTextureId();
		}
		int heightCorrection = 0;
		// An atlas entry stored rotated has its quad shifted by its height on y.
		if (sprite.rotated)
			heightCorrection = sprite.height;
		// Each quad is four vertices of x, y, z; n % 3 picks x or y for the offset and leaves z
		// alone, and indices 3, 7, 9 and 10 are vertex 1 x, vertex 2 y and vertex 3 x and y.
		for (int n = 0; n < 12; n++) {
			vertices[vertexCount] = sprite.vertices[n];
			// Scale only the far-edge coordinates of the quad.
			if (scale != 1.0f && (n == 3 || n == 7 || n == 9 || n == 10))
				vertices[vertexCount] *= scale;
			if (n % 3 == 0)
				vertices[vertexCount] += x + offsetX;
			else if (n % 3 == 1)
				vertices[vertexCount] += y + offsetY + heightCorrection;
			vertexCount++;
		}
		// Scale, rotation, flip and colour apply to one draw only; colour is reset below to opaque
		// white.
		scale = 1.0f;
		for (int n = 0; n < 8; n++)
			texCoords[texCoordCount++] = sprite.texCoords[n];
		if (rotation != 0.0f) {
			rotateLastQuad(sprite.width, sprite.height);
			rotation = 0.0f;
		}
		if (flipPending) {
			flipLastQuad();
			flipPending = false;
		}
		for (int n = 0; n < 16; n+=4) {
			System.arraycopy(color, 0, colors, colorCount + n, 4);
		}
		color[0] = 1.0f;
		color[1] = 1.0f;
		color[2] = 1.0f;
		color[3] = 1.0f;
		colorCount += 16;
		spriteCount++;
		// A full batch is drawn at once so the next draw still has room in the fixed-size arrays.
		if (spriteCount >= maxSprites) {
			flush();
		}
	}
	
	public void endDraw() {
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);	
	}
	
	public void disableScissor() {
		flush();
		gl.glDisable(GL10.GL_SCISSOR_TEST);
	}

	public void flush() {
		if (spriteCount > 0) {
			// put advances each buffer's position, so it is set back to 0 before the buffer is
			// handed to GL.
			vertexBuffer.put(vertices, 0, vertexCount);
			vertexBuffer.position(0);
			texCoordBuffer.put(texCoords, 0, texCoordCount);
			texCoordBuffer.position(0);
			colorBuffer.put(colors, 0, colorCount);
			colorBuffer.position(0);
			// Texture id 0 draws untextured quads that show only their vertex colours.
			if (textureId != 0) {
				gl.glEnable(GL10.GL_TEXTURE_2D);
			} else {
				gl.glDisable(GL10.GL_TEXTURE_2D);
			}
			
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			
			gl.glBindTexture(GL10.GL_TEXTURE_2D, textureId);
			gl.glFrontFace(GL10.GL_CW);
			gl.glVertexPointer(3, GL10.GL_FLOAT, 0, vertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texCoordBuffer);
			gl.glColorPointer(4, GL10.GL_FLOAT, 0, colorBuffer);
			gl.glDrawElements(GL10.GL_TRIANGLES, spriteCount * 6, GL10.GL_UNSIGNED_SHORT, indexBuffer);
		}
		colorCount = 0;
		texCoordCount = 0;
		vertexCount = 0;
		spriteCount = 0;
	}

	public void setColor(float red, float green, float blue, float alpha) {
		// RGB is given on a 0-255 scale and alpha on 0-1. Example: setColor(255, 128, 0, 0.5f)
		// stores 1.0, about 0.502, 0 and 0.5. Before the first call the array holds zeros.
		color[0] = red / 255.0f;
		color[1] = green / 255.0f;
		color[2] = blue / 255.0f;
		color[3] = alpha;
	}
	
	/**
	 * Added to the x and y of every later draw until changed; unlike colour, it is not reset after
	 * each draw.
	 */
	public void setOffset(int x, int y) {
		offsetX = x;
		offsetY = y;
	}
}
