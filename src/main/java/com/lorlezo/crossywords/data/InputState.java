/*
 * Holds the app's current screen number, flags for ads, rewards, reviews and the back button, and
 * one Tween used for colour fades. Other code writes the flags through setters and polls them
 * through getters. The back-press flag is the only one cleared when read.
 */
package com.lorlezo.crossywords.data;

import com.lorlezo.crossywords.render.Tween;

public class InputState {
	/**
	 * Each flag is false until its setter is called; no method here changes one flag because of
	 * another.
	 */
	private boolean reviewInProgress, rewardEarned, adShowing, reviewRequested, backPressed, interstitialReady;
	private boolean rewardedReady;
	/**
	 * Screen number is 0 until setScreen is called.
	 */
	private int screen;
	private final Tween fader;

	public InputState() {
		fader = new Tween();
	}
	
	/**
	 * Starts the fader at 1, falling by 1/15 on each step call, so it reaches 0 and finishes after
	 * about 15 steps; the colour passed is black.
	 */
	public void fadeIn() {
		fader.start(0, 0, 0, 15, true);
	}
	
	/**
	 * Starts the fader at 0, rising by 1/15 on each step call until it clamps at 1.
	 */
	public void fadeOut() {
		fader.start(0, 0, 0, 15, false);
	}
	
	public Tween getFader() {
		return fader;
	}

	public int getScreen() {
		return screen;
	}

	public boolean isInterstitialReady() {
		return interstitialReady;
	}

	/**
	 * Read-once: returns the flag and clears it, so a press is reported once until setBackPressed
	 * sets it again.
	 */
	public boolean consumeBackPressed() {
		boolean result = backPressed;
		backPressed = false;
		return result;
	}

	public boolean isReviewRequested() {
		return reviewRequested;
	}

	public boolean isRewardEarned() {
		return rewardEarned;
	}

	public boolean isAdShowing() {
		return adShowing;
	}

	public boolean isReviewInProgress() {
		return reviewInProgress;
	}

	public boolean isRewardedReady() {
		return rewardedReady;
	}

	public void setInterstitialReady(boolean interstitialReady) {
		this.interstitialReady = interstitialReady;
	}

	public void setBackPressed(boolean backPressed) {
		this.backPressed = backPressed;
	}

	public void setReviewRequested(boolean reviewRequested) {
		this.reviewRequested = reviewRequested;
	}

	public void setRewardEarned(boolean rewardEarned) {
		this.rewardEarned = rewardEarned;
	}

	public void setAdShowing(boolean adShowing) {
		this.adShowing = adShowing;
	}

	public void setReviewInProgress(boolean reviewInProgress) {
		this.reviewInProgress = reviewInProgress;
	}

	public void setScreen(int screen) {
		this.screen = screen;
	}

	public void setRewardedReady(boolean rewardedReady) {
		this.rewardedReady = rewardedReady;
	}
}
