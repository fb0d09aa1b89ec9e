/*
 * Turns bitmaps and image streams into OpenGL textures and returns their ids; loadTexture decodes
 * an image, optionally undoing the byte shift first, and passes it to upload.
 */
package com.lorlezo.crossywords.render;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TextureLoader {

	private final GL11 gl;
	
	public TextureLoader(GL11 gl) {
		this.gl = gl;
	}
	
	/**
	 * Creates one texture with nearest filtering when shrinking and linear filtering when
	 * enlarging, uploads level 0, and recycles bmp, so callers must not use the bitmap afterwards.
	 */
	public int upload(Bitmap bmp) {
		int textures[] = new int[1];
		gl.glGenTextures(1, textures, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bmp, 0);
		bmp.recycle();
		return textures[0];
	}
	
	public int loadTexture(final InputStream is, boolean encrypted) throws IOException {
		if (encrypted) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(512 * 1024);
			byte[] buffer = new byte[1024];
			int read;
			while ((read = is.read(buffer, 0, 1024)) != -1) baos.write(buffer, 0, read);
			is.close();
			byte[] data = baos.toByteArray();
			// Stored assets have every byte shifted up by one.
			for (int n = 0; n < data.length; n++) data[n]--;
			// An OutOfMemoryError gets one retry after System.gc(); a second one propagates to the
			// caller.
			try {
				return upload(BitmapFactory.decodeByteArray(data, 0, data.length));
			} catch (OutOfMemoryError error) {
				System.gc();
				return upload(BitmapFactory.decodeByteArray(data, 0, data.length));
			}
		}
		try {
			return upload(BitmapFactory.decodeStream(is));
		} catch (OutOfMemoryError error) {
			System.gc();
			is.reset();
			return upload(BitmapFactory.decodeStream(is));
		}
	}
}
