/*
 * Keeps the atlas it is given and starts each instance with its own empty item list.
 */
package com.lorlezo.crossywords.media;

import com.lorlezo.crossywords.render.TextureAtlas;

import java.util.ArrayList;
import java.util.List;

public class ItemList {
	private final TextureAtlas owner;
	private final List<?> items;
	
	public ItemList(TextureAtlas owner) {
		this.owner = owner;
		items = new ArrayList();
	}
}
