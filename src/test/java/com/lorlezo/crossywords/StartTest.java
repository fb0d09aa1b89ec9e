package com.lorlezo.crossywords;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void activityStartsWithItsGameView() {
		CrossyWordsActivity activity = Robolectric.buildActivity(CrossyWordsActivity.class).setup().get();
		assertTrue(activity.findViewById(R.id.gameview) instanceof GameView);
	}
}
