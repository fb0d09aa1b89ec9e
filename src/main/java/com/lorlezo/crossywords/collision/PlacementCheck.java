package com.lorlezo.crossywords.collision;

import com.lorlezo.crossywords.ui.Pointer;
import com.lorlezo.crossywords.ui.Sprite;

public class PlacementCheck extends RectUtil {
	public static boolean isTapped(Sprite sprite, Pointer pointer) {
		// A move is never a tap.
		if (pointer.moved) {
			return false;
		}
		
		int x1 = sprite.x, y1 = sprite.y;
		int width1 = sprite.width, height1 = sprite.height;
		int x2 = pointer.x, y2 = pointer.y;
		// the pointer covers a 5x5 overlap area.
		int width2 = 5, height2 = 5;
		
		// True only for an enabled sprite whose box meets the 5x5 area with its top-left at the
		// pointer.
		if (!sprite.disabled && overlaps(x1, y1, width1, height1, x2, y2, width2, height2)) {
			return true;
		}
		return false;
	}
}
