/*
 * Shows three help pages over the current background, then returns to the title screen. The
 * constructor translates seven texts and keeps only the first element that wrapText returns for
 * each. update turns the page on each tap, or on back starts a fade-out with state 2; a tap past
 * the last page does the same. advanceTransition switches to screen 1 when that fade ends, and
 * draw picks images and text boxes by page, with every page from 2 up sharing the last layout.
 */
package com.lorlezo.crossywords.screens;

import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.SpriteDrawHelper;
import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.Tween;
import com.lorlezo.crossywords.ui.Pointer;

import javax.microedition.khronos.opengles.GL10;

/** The screen which shows the help pages. */
public class HelpScreen extends Screen {
	/**
	 * Four help pictures plus the clear and hint button graphics from the game screen.
	 */
	private final GlyphBatch[] helpImages;
	/**
	 * Two texts go on page 0, three on page 1 and two on the last page.
	 */
	private final String[] helpTexts;
	private int page;

	public HelpScreen(Registry game, SpriteBatch canvas, float scaleX, float scaleY) {
		super(game, canvas, scaleX, scaleY, true);
		helpImages = new GlyphBatch[6];
		helpImages[0] = atlas.getSprite("gfx/help_screen/help_image_0.png", true);
		helpImages[1] = atlas.getSprite("gfx/help_screen/help_image_1.png", true);
		helpImages[2] = atlas.getSprite("gfx/help_screen/help_image_2.png", true);
		helpImages[3] = atlas.getSprite("gfx/game_screen/clear_button.png", true);
		helpImages[4] = atlas.getSprite("gfx/help_screen/help_image_3.png", true);
		helpImages[5] = atlas.getSprite("gfx/game_screen/hint_button.png", true);
		helpTexts = new String[7];
		helpTexts[0] = localizer.translate("The objective of the game is to fill in the crossword with the words supplied at the bottom of the screen.");
		helpTexts[1] = localizer.translate("Tap the screen to go to the next page.");
		helpTexts[2] = localizer.translate("To place a word onto the crossword, first tap on the row/column you wish to set the word on. The row/column will highlight in green.");
		helpTexts[3] = localizer.translate("Next, tap on the word you want to add. Only words in green can be placed in the selected row/column.");
		helpTexts[4] = localizer.translate("To remove a word from the crossword, tap on the row/column and then tap on the cross.");
		helpTexts[5] = localizer.translate("Once you have successfully placed all the words onto the crossword, you will move to the next level.");
		helpTexts[6] = localizer.translate("If you become stuck, you can view a hint by tapping on the lightbulb. You will need to be connected to the internet to do this.");
		// Wrap box is 470 pixels wide starting at x 5; draw resets bounds before each text it
		// queues.
		bounds.left = 5;
		bounds.top = 0;
		bounds.width = 480-10;
		bounds.height = 300;
		for (int i = 0; i < helpTexts.length; i++) {
			helpTexts[i] = font.wrapText(1, helpTexts[i], 20, bounds)[0];
		}
	}
	
	private void advanceTransition() {
    	Tween fader = inputState.getFader();
    	fader.step();
    	if (fader.isFinished()) {
    		// State 2 (closing) sends screen 1, the title; state 0 becomes 1 once the fade-in
    		// ends.
    		switch (state) {
    			case 2:
    				inputState.setScreen(1);
    				break;
    			case 0:
    				state = 1;
    				break;
    		}
    	}
	}
	
	@Override
	public void update() {
		Bounds pointerBounds = registry.getTouchQueue().drain();
		Pointer pointer = new Pointer(pointerBounds.left, pointerBounds.top, pointerBounds.moved);
		
		if (!inputState.getFader().isFinished()) { advanceTransition(); return; }
		// Back closes from any page. The page increment sits last in the && chain, so it happens
		// only for a non-moving touch whose x and y both differ from -500.
		if (inputState.consumeBackPressed()) {
			state = 2;
			inputState.fadeOut();
		} else if (!pointer.moved && pointer.x != -500 && pointer.y != -500 && ++page >= 3) {
			// A tap turns the page; after the last page the screen closes.
			page = 3;
			state = 2;
			inputState.fadeOut();
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		gl.glLoadIdentity();
		gl.glScalef(scaleX, scaleY, 0.0f);
    	canvas.beginDraw();
    	canvas.setOffset(0, 0);
    	canvas.draw(background, 0, 0);
		// A half-transparent black quad over the whole 480 by 800 area dims the background behind
		// the page.
		SpriteDrawHelper.drawQuad(0, 0, 480, 800, 0.0f, 0.0f, 0.0f, 0.5f, canvas);
		// Page 0 shows one picture with the intro and the tap prompt; page 1 covers selecting,
		// placing and removing with two pictures and the clear button; any later page shows the
		// completion and hint texts with the hint button.
		switch (page) {
			case 0: 
				canvas.draw(helpImages[0], 0, 150);
				bounds.left = 5;
				bounds.top = 50;
				bounds.width = 480-10;
				bounds.height = 148;
				font.queueText(1, 1, helpTexts[0], 20, bounds, 0, 0, 0.0f, null);
				bounds.left = 5;
				bounds.top = 750;
				bounds.width = 480-10;
				bounds.height = 50;
				font.queueText(1, 1, helpTexts[1], 20, bounds, 1, 0, 0.0f, null);
				break;
			case 1: 
				canvas.draw(helpImages[1], 145, 120);
				bounds.left = 5;
				bounds.top = 0;
				bounds.width = 480-10;
				bounds.height = 148;
				font.queueText(1, 1, helpTexts[2], 20, bounds, 0, 0, 0.0f, null);
				canvas.draw(helpImages[2], 145, 377);
				bounds.left = 5;
				bounds.top = 280;
				bounds.width = 480-10;
				bounds.height = 148;
				font.queueText(1, 1, helpTexts[3], 20, bounds, 0, 0, 0.0f, null);
				bounds.left = 5;
				bounds.top = 550;
				bounds.width = 480-10;
				bounds.height = 120;
				font.queueText(1, 1, helpTexts[4], 20, bounds, 0, 0, 0.0f, null);
	        	canvas.draw(helpImages[3], 206, 680);
				break;
			default:
				canvas.draw(helpImages[4], 16, 130);
				bounds.left = 5;
				bounds.top = 20;
				bounds.width = 480-10;
				bounds.height = 150;
				font.queueText(1, 1, helpTexts[5], 20, bounds, 0, 0, 0.0f, null);
				bounds.left = 5;
				bounds.top = 540;
				bounds.width = 480-10;
				bounds.height = 100;
				font.queueText(1, 1, helpTexts[6], 20, bounds, 0, 0, 0.0f, null);
	        	canvas.draw(helpImages[5], 206, 680);
				break;
		}
	}
	
	@Override
	public void enter() {
		// Resets to page 0 and state 0 on each entry, so help always starts from its first page
		// with a fade-in.
		background = registry.getBackgrounds().getCurrent();
		inputState.fadeIn();
		page = 0;
		state = 0;
	}
}
