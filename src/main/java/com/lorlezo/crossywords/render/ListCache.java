/*
 * Holds a map from string keys to lists, created empty with each instance.
 */
package com.lorlezo.crossywords.render;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ListCache {
	private final Map<String, List<?>> entries = new HashMap<>();
	
	public ListCache() {
		
	}
}
