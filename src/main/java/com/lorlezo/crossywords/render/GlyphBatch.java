/*
 * Holds the quad for one glyph: 12 vertex floats, three per corner, and 8 texture coordinates.
 * setGlyph refills both from a Glyph and records that glyph's texture id.
 */
package com.lorlezo.crossywords.render;

public class GlyphBatch {
	public final float[] vertices, texCoords;
	public boolean rotated;
	public int width, height;
	private int textureId;
	
	public GlyphBatch() {
		this.vertices = new float[12];
		this.texCoords = new float[8];
	}
	
	public int getTextureId() {
		return textureId;
	}

	/**
	 * Only the width and height slots of the vertex array are written, so the other slots stay 0
	 * and the corners are (0,0), (w,0), (0,h) and (w,h), in the same order as the texture
	 * coordinates.
	 */
	public void setGlyph(Glyph glyph) {
		this.width = glyph.width;
		this.height = glyph.height;
		vertices[3] = this.width;
		vertices[7] = this.height;
		vertices[9] = this.width;
		vertices[10] = this.height;
		texCoords[0] = glyph.coordX1;
		texCoords[1] = glyph.coordY1;
		texCoords[2] = glyph.coordX2;
		texCoords[3] = glyph.coordY1;
		texCoords[4] = glyph.coordX1;
		texCoords[5] = glyph.coordY2;
		texCoords[6] = glyph.coordX2;
		texCoords[7] = glyph.coordY2;
		textureId = glyph.textureId;
	}

	public GlyphBatch(Glyph g) {
		this();
		setGlyph(g);
	}
	
	/**
	 * The atlas key for an asset path: the same path with '\\' turned into '/'.
	 */
	public static String normalizeName(String path) {
		return path.replace('\\', '/');
	}
}
