package com.lorlezo.crossywords.render;

/**
 * A texture loaded whole: its id, its size in pixels and the texture coordinates it spans.
 */
public class AtlasEntry {
	public final int textureId, width, height;
	public final float coordX1, coordY1, coordX2, coordY2;
	
	public AtlasEntry(int textureId, int width, int height, float coordX1, float coordY1, float coordX2, float coordY2) {
		this.textureId = textureId;
		this.width = width;
		this.height = height;
		this.coordX1 = coordX1;
		this.coordY1 = coordY1;
		this.coordX2 = coordX2;
		this.coordY2 = coordY2;
	}
}
