/*
 * Turns image assets into OpenGL textures on demand and caches each result by asset path, so a
 * path is decoded and uploaded once and later requests return the same entry. All GL calls go
 * through the gl object given at construction and need its context current on the calling thread.
 */
package com.lorlezo.crossywords.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.opengl.GLUtils;

import com.lorlezo.crossywords.engine.AtlasIndex;
import com.lorlezo.crossywords.render.AtlasEntry;
import com.lorlezo.crossywords.storage.FileStorage;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class TextureLoader implements AtlasIndex {
	private final Map<String, AtlasEntry> textures;
	private final FileStorage assetSource;
	private final GL11 gl;
	
	public TextureLoader(FileStorage assetSource, GL11 gl) {
		textures = new HashMap<String, AtlasEntry>();
		this.assetSource = assetSource;
		this.gl = gl;
	}
	
	private AtlasEntry loadTexture(String source) throws IOException {
		InputStream stream = assetSource.getAssetManager().open(source);
		Bitmap b = BitmapFactory.decodeStream(stream);
		stream.close();
		int[] textureIds = new int[1];
		gl.glGenTextures(1, textureIds, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, textureIds[0]);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
		// Uploads the bitmap as mip level 0 with the linear filtering and edge clamping set above;
		// GL keeps its own copy, so the bitmap can be recycled afterwards.
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, b, 0);
		AtlasEntry entry = new AtlasEntry(textureIds[0], b.getWidth(), b.getHeight(), 0, 0, 1, 1);
		textures.put(source, entry);
		b.recycle();
		return entry;
	}
	
	public AtlasEntry getTexture(String source) {
		if (textures.containsKey(source)) {
			return textures.get(source);
		} else {
			try {
				return loadTexture(source);
			} catch (IOException ex) {
				// A failed load is not cached, so the next request for the same path tries again.
				throw new RuntimeException(ex);
			}
		}
	}
}
