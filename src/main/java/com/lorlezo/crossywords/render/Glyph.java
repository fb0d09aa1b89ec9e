package com.lorlezo.crossywords.render;

/**
 * One image region: its place and size in pixels, its texture coordinates, the texture it lives
 * in, and for font glyphs the pen offsets and advance.
 */
public class Glyph {
	public int x, y, width, height;
	public int offsetX, offsetY, advanceX;
	public float coordX1, coordY1, coordX2, coordY2;
	public int textureId;
}
