/*
 * Moves value in a straight line between 0 and 1 by a fixed rate on each step call, clamping at
 * the end and then reporting finished. red, green and blue only hold the colour given to start.
 */
package com.lorlezo.crossywords.render;

public class Tween {
	public float red, green, blue, value;
	private float rate;
	private boolean finished;
	
	/**
	 * With 15 frames counting down, the rate is -1/15 and value reaches 0 after about 15 steps.
	 */
	public void step() {
		value += rate;
		if (rate < 0 && value < 0) {
			value = 0;
			finished = true;
		} else if (rate > 0 && value > 1) {
			value = 1;
			finished = true;
		}
	}

	public boolean isFinished() {
		return finished;
	}

	/**
	 * When out is true, value starts at 1 and falls; with frames 0 the rate is infinite, so the
	 * first step clamps and finishes.
	 */
	public void start(float red, float green, float blue, float frames, boolean out) {
		this.red = red;
		this.green = green;
		this.blue = blue;
		this.value = out ? 1 : 0;
		this.rate = 1;
		this.rate /= frames;
		this.rate *= out ? -1 : 1;
		this.finished = false;
	}
}
