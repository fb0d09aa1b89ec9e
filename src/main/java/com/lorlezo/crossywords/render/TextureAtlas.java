/*
 * Builds a name-to-GlyphBatch map from atlas coordinate files and uploads the atlas images they
 * refer to. The constructor loads the base file and then a language-specific one, so language
 * entries replace base entries with the same name. A file that assetExists reports absent is
 * skipped, and a read or parse error fails the constructor. getSprite reads the map or, when not
 * cached, rebuilds an entry from AtlasIndex and stores it.
 */
package com.lorlezo.crossywords.render;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.lorlezo.crossywords.engine.AtlasIndex;
import com.lorlezo.crossywords.storage.FileStorage;
import com.lorlezo.crossywords.util.Localizer;

public class TextureAtlas {
	
	/**
	 * Load fraction from 0 to 1, shared by all instances and written only through the synchronized
	 * setProgress.
	 */
	private static double progress;

	private final Map<String, GlyphBatch> sprites;
	private final FileStorage assets;
	private final TextureLoader textureLoader;
	private final AtlasIndex atlasIndex;
	private final Localizer language;

	public TextureAtlas(FileStorage asset, AtlasIndex atlasLoader, TextureLoader textureLoader, Localizer language) {
		sprites = new HashMap<String, GlyphBatch>();
		this.assets = asset;
		this.atlasIndex = atlasLoader;
		this.textureLoader = textureLoader;
		this.language = language;
		try {
			loadAtlasCoords("");
			loadAtlasCoords("_" + language.getLanguage() + "_ID");
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	private GlyphBatch loadSprite(String name, AtlasIndex atlasLoader) {
		AtlasEntry entry = atlasLoader.getTexture(name);
		Glyph region = new Glyph();
		region.x = 0;
		region.y = 0;
		region.width = entry.width;
		region.height = entry.height;
		region.coordX1 = entry.coordX1;
		region.coordY1 = entry.coordY1;
		region.coordX2 = entry.coordX2;
		region.coordY2 = entry.coordY2;
		region.textureId = entry.textureId;
		return new GlyphBatch(region);
	}

	private void loadAtlasCoords(String suffix) throws IOException, JSONException {
		String atlasXml = "gfx/atlas_coords" + suffix + ".xml";
		// The check applies to both calls, so even the base file is skipped when it is absent.
		if (suffix != null && !assets.assetExists(atlasXml)) return;
		InputStream fis = assets.getAssetManager().open(atlasXml);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(512 * 1024);
		byte[] buffer = new byte[1024];
		int read;
		while ((read = fis.read(buffer, 0, 1024)) != -1) baos.write(buffer, 0, read);
		fis.close();
		byte[] data = baos.toByteArray();
		// Stored assets have every byte shifted up by one.
		for (int n = 0; n < data.length; n++) data[n]--;
		// Decoded with the platform default charset and parsed as JSON despite the .xml name.
		String dataString = new String(data);
		JSONObject atlasObject = new JSONObject(dataString);
		JSONArray array = atlasObject.getJSONArray("texture");
		// Maps atlasID to GL texture id so each atlas image is uploaded once per file; the map is
		// local, so the two files do not share uploads.
		Map<Integer, Integer> atlasCache = new HashMap<Integer, Integer>();
		for (int n = 0; n < array.length(); n++) {
			JSONObject node = (JSONObject) array.get(n);

			int index = node.getInt("atlasID");
			String name = node.getString("name");

			boolean rotated = node.getBoolean("rotated");
			
			int x = node.getInt("x"); 
			int y = node.getInt("y");
			int width = node.getInt("w");
			int height = node.getInt("h");
			
			float coordX1 = (float) node.getDouble("coordX1");
			float coordY1 = (float) node.getDouble("coordY1");
			float coordX2 = (float) node.getDouble("coordX2");
			float coordY2 = (float) node.getDouble("coordY2");

			Glyph region = new Glyph();
			region.x = x;
			region.y = y;
			region.width = width;
			region.height = height;
			region.coordX1 = coordX1;
			region.coordY1 = coordY1;
			region.coordX2 = coordX2;
			region.coordY2 = coordY2;
			
			if (atlasCache.containsKey(index)) {
				region.textureId = atlasCache.get(index);
			} else {
				// Atlas images undo the same byte shift as the coordinate file before decoding.
				int textureId = textureLoader.loadTexture(assets.getAssetManager().open("gfx/atlas_" + index + ".png"), true);
				atlasCache.put(index, textureId);
				region.textureId = textureId;
			}
			
			GlyphBatch sprite = new GlyphBatch(region);
			// Rotated entries swap width and height and are turned -90 degrees about the first
			// corner. rotated marks them so SpriteBatch.draw shifts them by their height.
			if (rotated) {
				sprite.width = height;
				sprite.height = width;
				rotateSprite(sprite);
			}
			sprite.rotated = rotated;
			sprites.put(name, sprite);
			// Progress resets for each file. Example: 4 entries report 0, 0.25, 0.5 and 0.75, then
			// 1.0.
			setProgress((double) n / (double) array.length());
		}
		setProgress(1.0);
	}

	private void rotateSprite(GlyphBatch sprite) {
		// Turns the corners -90 degrees about the first one: sin is -1 and cos is 0, so an offset
		// (dx, dy) becomes (dy, -dx). Example: the corner at (w, 0) from the first moves to (0,
		// -w).
		float[] vertices = sprite.vertices;
		float origX = vertices[0];
		float origY = vertices[1];
		double sin = Math.sin(Math.toRadians(-90.0f));
		double cos = Math.cos(Math.toRadians(-90.0f));
		for (int x = 0; x < 12; x += 3) {
			int id = x + 0;
			float offsetX = vertices[id] - origX;
			int id2 = id + 1;
			float offsetY = vertices[id2] - origY;
			vertices[id] = (float) ((offsetX * cos - offsetY * sin));
			vertices[id2] = (float) ((offsetX * sin + offsetY * cos));
			vertices[id] += origX;
			vertices[id2] += origY;
		}
	}
	
	public synchronized static void setProgress(double progress) {
		TextureAtlas.progress = progress;
	}

	public GlyphBatch getSprite(String spriteName, boolean cached) {
		spriteName = GlyphBatch.normalizeName(spriteName);
		if (cached) {
			// With cached set, an unknown name returns null instead of loading.
			GlyphBatch sprite = sprites.get(spriteName);
			return sprite;
		}
		// Otherwise the entry is rebuilt from AtlasIndex without the rotation step and replaces
		// any map entry under that name.
		GlyphBatch sprite = loadSprite(spriteName, atlasIndex);
		sprites.put(spriteName, sprite);
		return sprite;
	}
}
