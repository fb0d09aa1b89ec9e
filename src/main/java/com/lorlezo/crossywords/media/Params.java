package com.lorlezo.crossywords.media;

import com.lorlezo.crossywords.render.ListCache;
import com.lorlezo.crossywords.storage.ResourceReader;

/**
 * Holds three references fixed at construction. None can be reassigned afterwards.
 */
public class Params {
	private final ResourceReader layout;
	private final ListCache store;
	private final ItemList items;
	
	public Params(ResourceReader layout, ListCache store, ItemList items) {
		this.layout = layout;
		this.store = store;
		this.items = items;
	}
}
