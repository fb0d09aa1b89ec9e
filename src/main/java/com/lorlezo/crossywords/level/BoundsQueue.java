/*
 * Passes rectangles from the threads that call enqueue to a thread that calls drain. Both methods
 * lock the object while they use the shared list. The dirty flag is a plain field outside that
 * lock.
 */
package com.lorlezo.crossywords.level;

import java.util.ArrayList;
import java.util.List;

public class BoundsQueue {
	private boolean dirty;
	private final List<Bounds> pending;
	
	public BoundsQueue() {
		pending = new ArrayList<>();
	}
	
	public synchronized void enqueue(Bounds bounds) {
		pending.add(bounds);
	}
	
	/**
	 * Empties the queue and returns a copy of the last entry, dropping earlier ones; when the
	 * queue is empty, every field is -500 and moved is false.
	 */
	public synchronized Bounds drain() {
		Bounds pos = new Bounds();
		pos.left = pos.top = -500;
		while (pending.isEmpty() == false) {
			Bounds t = pending.remove(0);
			pos.left = t.left;
			pos.top = t.top;
			pos.moved = t.moved;
			pos.width = t.width;
			pos.height = t.height;
		}
		
		return pos;
	}

	public boolean isDirty() {
		return dirty;
	}

	public void setDirty(boolean dirty) {
		this.dirty = dirty;
	}
}
