package com.lorlezo.crossywords.render;

public class Clue {

	public int row, column, length;
	public String text;
	public float weight;
	public Rect startBounds, endBounds;
	public int number;
	public int index;
	
	public Clue(int row, int column, String text, int length, Rect startBounds, int number, int index, float weight, Rect endBounds) {
		this.row = row;
		this.column = column;
		this.text = text;
		this.length = length;
		this.number = number;
		this.index = index;
		this.weight = weight;
		this.startBounds = new Rect(startBounds);
		// endBounds is left null when null is passed.
		if (endBounds != null)
			this.endBounds = new Rect(endBounds);
	}
}
