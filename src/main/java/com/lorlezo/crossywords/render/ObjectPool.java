/*
 * Creates 50 Tile and 1000 SpriteEntity objects once, so they can be reused. reset marks every one
 * inactive and keeps all of them in the pool.
 */
package com.lorlezo.crossywords.render;

public class ObjectPool {
	private final Tile[] sprites;
	private final SpriteEntity[] quads;
	
	public ObjectPool() {
		sprites = new Tile[50];
		for (int n=0; n<sprites.length; n++) {
			sprites[n] = new Tile();
		}
		quads = new SpriteEntity[1000];
		for (int n=0; n<quads.length; n++) {
			quads[n] = new SpriteEntity(null, 0, 0, 0);
		}
	}
	
	public void reset() {
		for (Tile sprite : sprites) {
			sprite.active = false;
		}
		for (SpriteEntity sprite : quads) {
			sprite.active = false;
		}
	}
}
