/*
 * Static random-number helpers that add one to callCount on each call.
 */
package com.lorlezo.crossywords.util;

import java.util.Random;

public final class RandomUtil {
	private static final Random random = new Random();

	public static int callCount;

	public static int nextInt(int max) {
		callCount++;
		return random.nextInt(max);
	}

	public static int nextIntBetween(int min, int max) {
		return nextIntBetween(random, min, max);
	}

	public static int nextIntBetween(Random rx, int min, int max) {
		callCount++;
		// Both ends are inclusive: min 2 and max 5 give nextInt(4), so results run from 2 to 5.
		return min + rx.nextInt(max - min + 1);
	}
}
