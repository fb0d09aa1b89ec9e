package com.lorlezo.crossywords.data;

import com.lorlezo.crossywords.render.Tween;

public class InputState {
	private boolean scrolling, touched, released, dragging, justPressed, held;
	private boolean selected;
	private int progress;
	private final Tween fader;

	public InputState() {
		fader = new Tween();
	}
	
	public void fadeIn() {
		// Moves the fader value from 1 down to 0, at 1/15 per step().
		fader.start(0, 0, 0, 15, true);
	}
	
	public void fadeOut() {
		// Moves the fader value from 0 up to 1 over 15 steps.
		fader.start(0, 0, 0, 15, false);
	}
	
	public Tween getFader() {
		return fader;
	}

	public int getProgress() {
		return progress;
	}

	public boolean isHeld() {
		return held;
	}

	/**
	 * Read-once: returns the flag and clears it, so a press is reported once until setJustPressed
	 * sets it again.
	 */
	public boolean consumeJustPressed() {
		boolean result = justPressed;
		justPressed = false;
		return result;
	}

	public boolean isDragging() {
		return dragging;
	}

	public boolean isTouched() {
		return touched;
	}

	public boolean isReleased() {
		return released;
	}

	public boolean isScrolling() {
		return scrolling;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setHeld(boolean held) {
		this.held = held;
	}

	public void setJustPressed(boolean justPressed) {
		this.justPressed = justPressed;
	}

	public void setDragging(boolean dragging) {
		this.dragging = dragging;
	}

	public void setTouched(boolean touched) {
		this.touched = touched;
	}

	public void setReleased(boolean released) {
		this.released = released;
	}

	public void setScrolling(boolean scrolling) {
		this.scrolling = scrolling;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
