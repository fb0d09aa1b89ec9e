/*
 * Draws a plain rectangle through a SpriteBatch by resizing one shared Glyph and GlyphBatch on
 * every call; r, g and b are 0-255 and alpha is 0-1.
 */
package com.lorlezo.crossywords.render;

public class SpriteDrawHelper {

	private static final GlyphBatch sharedSprite;
	private static final Glyph sharedRegion;
	
	static {
		sharedSprite = new GlyphBatch();
		sharedRegion = new Glyph();
	}
	
	public static void drawQuad(int x, int y, int width, int height, float r, float g, float b, float alpha, SpriteBatch batch) {
		Glyph region = sharedRegion;
		region.width = width;
		region.height = height;
		GlyphBatch sprite = sharedSprite;
		sprite.setGlyph(region);
		batch.setColor(r, g, b, alpha);
		batch.draw(sprite, x, y);
	}
}
