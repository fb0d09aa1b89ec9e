/*
 * Mutable rectangle with a moved flag; every dimension starts at -500, and toString shows only
 * left:top.
 */
package com.lorlezo.crossywords.level;

public class Bounds {
	public int left, top, width, height;
	public boolean moved;
	
	public Bounds() {
		left = top = width = height = -500;
	}
	
	@Override
	public String toString() {
		return left + ":" + top;
	}
}
