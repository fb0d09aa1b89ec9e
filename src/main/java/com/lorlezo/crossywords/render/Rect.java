/*
 * A mutable pixel rectangle given by its top-left corner and size; the second constructor copies
 * another.
 */
package com.lorlezo.crossywords.render;

public class Rect {
	public int left, top, width, height;
	
	public Rect() {
	}
	
	public Rect(Rect other) {
		this.left = other.left;
		this.top = other.top;
		this.width = other.width;
		this.height = other.height;
	}
}
