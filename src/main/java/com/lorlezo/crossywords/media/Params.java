/*
 * Groups a resource reader, a list cache and an item list into one object, each fixed when it is
 * constructed.
 */
package com.lorlezo.crossywords.media;

import com.lorlezo.crossywords.render.ListCache;
import com.lorlezo.crossywords.storage.ResourceReader;

public class Params {
	private final ResourceReader reader;
	private final ListCache store;
	private final ItemList items;
	
	public Params(ResourceReader reader, ListCache store, ItemList items) {
		this.reader = reader;
		this.store = store;
		this.items = items;
	}
}
