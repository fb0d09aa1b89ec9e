/*
 * Entity that places one GlyphBatch at a position on a layer.
 */
package com.lorlezo.crossywords.render;

public class SpriteEntity extends Entity {
	public final GlyphBatch sprite;
	
	public SpriteEntity(GlyphBatch sprite, int x, int y, int layer) {
		this.sprite = sprite;
		this.positionX = x;
		this.positionY = y;
		this.layer = layer;
	}
}
