/*
 * Plain holder for one piece of text to draw: its layer, type, size, alignments, alpha, bounds and
 * optional clip rectangle.
 */
package com.lorlezo.crossywords.render;

public class Clue {

	public int layer, type, textSize;
	public String text;
	public float alpha;
	public Rect bounds, clip;
	public int alignment;
	public int vertAlignment;
	
	public Clue(int layer, int type, String text, int textSize, Rect bounds, int alignment, int vertAlignment, float alpha, Rect clip) {
		this.layer = layer;
		this.type = type;
		this.text = text;
		this.textSize = textSize;
		this.alignment = alignment;
		this.vertAlignment = vertAlignment;
		this.alpha = alpha;
		// Keeps its own new Rect built from the argument, not the caller's object.
		this.bounds = new Rect(bounds);
		// clip is left null when null is passed.
		if (clip != null)
			this.clip = new Rect(clip);
	}
}
