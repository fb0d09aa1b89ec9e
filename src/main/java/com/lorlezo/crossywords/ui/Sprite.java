package com.lorlezo.crossywords.ui;

import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.TextureAtlas;

/**
 * Size is taken from the normal texture. disabledTexture stays null with the one-resource
 * constructor. x and y start at 0 until the owner places the sprite.
 */
public class Sprite {
    public GlyphBatch texture;
    public GlyphBatch disabledTexture;
    public int x, y, width, height;
    public boolean disabled;
    public boolean active;

    public Sprite(String resource, TextureAtlas atlas) {
        this.texture = atlas.getSprite(resource, true);
        this.width = texture.width;
        this.height = texture.height;
        this.active = true;
    }

    public Sprite(String resource, String disabledResource, TextureAtlas atlas) {
        this.texture = atlas.getSprite(resource, true);
        this.disabledTexture = atlas.getSprite(disabledResource, true);
        this.width = texture.width;
        this.height = texture.height;
        this.active = true;
    }
}
