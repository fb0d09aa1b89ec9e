/*
 * Shows a scrolling credits list over the current background and an image. enter resets every line
 * and fades in; each update then moves all lines up and restarts the whole list once the last line
 * has left the top. A tap or the back key sets state 2 and fades out, and advanceTransition
 * switches to screen 4 when that fade ends.
 */
package com.lorlezo.crossywords.screens;

import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.Rect;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.Tween;
import com.lorlezo.crossywords.ui.Pointer;

import javax.microedition.khronos.opengles.GL10;

public class CreditsScreen extends Screen {
	/**
	 * Keeps its starting y so the list can be rewound each time the screen is entered or the last
	 * line has scrolled off.
	 */
	class CreditLine {
		String text;
		int y;
		private final int startY;
		
		public CreditLine(String text, int y) {
			super();
			this.text = text;
			this.y = y;
			this.startY = y;
		}
	
		public void scroll() {
			y -= 2;
			// Clamping stops lines that are long gone from drifting further; -100 is still below
			// 0, so draw skips them.
			if (y < -100) {
				y = -100;
			}
		}
		public void reset() {
			y = startY;
		}
	}

	private final GlyphBatch creditsImage;
	private final CreditLine[] credits;
	private final Rect clipRect;
	
	public CreditsScreen(Registry registry, SpriteBatch canvas, float scaleX, float scaleY) {
		// Passes true so the base class loads the atlas, which the next line needs.
		super(registry, canvas, scaleX, scaleY, true);
		this.creditsImage = atlas.getSprite("gfx/credits_screen/credits_image.png", true);
		// Lines within one entry are 40 units apart and entries 80 apart; the first starts at 800,
		// just below the visible area, so it appears after the first update.
		credits = new CreditLine[33];
		credits[0] = new CreditLine("Music from OpenGameArt.org", 800);
		credits[1] = new CreditLine("Puzzle Tune 1", 880);
		credits[2] = new CreditLine("by artist_one", 920);
		credits[3] = new CreditLine("CC-BY 3.0", 960);
		credits[4] = new CreditLine("Contemplation", 1040);
		credits[5] = new CreditLine("by artist_two", 1080);
		credits[6] = new CreditLine("CC-BY 3.0", 1120);
		credits[7] = new CreditLine("Contemplation II", 1200);
		credits[8] = new CreditLine("by artist_two", 1240);
		credits[9] = new CreditLine("CC-BY 3.0", 1280);
		credits[10] = new CreditLine("Bubbles", 1360);
		credits[11] = new CreditLine("by artist_three", 1400);
		credits[12] = new CreditLine("CC-BY 3.0", 1440);
		credits[13] = new CreditLine("Crystal Cave (song18)", 1520);
		credits[14] = new CreditLine("by artist_four", 1560);
		credits[15] = new CreditLine("CC-BY 3.0", 1600);
		credits[16] = new CreditLine("Cuddle Puzzle (Music)", 1680);
		credits[17] = new CreditLine("by artist_five", 1720);
		credits[18] = new CreditLine("CC-BY-SA 3.0", 1760);
		
		credits[19] = new CreditLine("Sound Effects from OpenGameArt.org", 1840);
		credits[20] = new CreditLine("Menu Selection Click", 1920);
		credits[21] = new CreditLine("by artist_six", 1960);
		credits[22] = new CreditLine("CC-BY-SA 3.0", 2000);
		
		credits[23] = new CreditLine("Sound effects from FreeSound.org", 2080);
		credits[24] = new CreditLine("Pop", 2160);
		credits[25] = new CreditLine("by artist_seven", 2200);
		credits[26] = new CreditLine("CC-BY 3.0", 2240);
		
		credits[27] = new CreditLine("Images from Pexels", 2320);
		credits[28] = new CreditLine("Jordan Example", 2400);
		credits[29] = new CreditLine("Casey Sample", 2440);
		credits[30] = new CreditLine("Riley Placeholder", 2480);
		credits[31] = new CreditLine("Morgan Demo", 2520);
		credits[32] = new CreditLine("rawpixel.com", 2560);
		
		clipRect = new Rect();
		clipRect.left = 0;
		clipRect.top = 0;
		// The scale factors turn game units into pixels, so text clips to the top 620 of 800 game
		// units. A scaleX of 1.5 gives a width of 720.
		clipRect.width = (int) (scaleX * 480);
		clipRect.height = (int) (scaleY * 620);
	}
	
	/**
	 * state 0 is fading in and becomes 1 when done. state 2 is fading out and, when done, goes
	 * to screen 4.
	 */
	private void advanceTransition() {
		final Tween fader = inputState.getFader();
		fader.step();
		if (fader.isFinished()) {
			if (this.state == 2) {
				inputState.setScreen(4);
			} else if (this.state == 0) {
				state = 1;
			}
		}			
	}
	
	@Override
	public void update() {
		final Pointer pointer;
		Bounds pos;
		// The queue is read every update, even while a fade runs, so a touch read during a fade is
		// not acted on.
		pos = registry.getTouchQueue().drain();
		pointer = new Pointer(pos.left, pos.top, pos.moved);
		if (!inputState.getFader().isFinished()) {
			advanceTransition();
			return;
		}
		if (inputState.consumeBackPressed()) {
			state = 2;
			inputState.fadeOut();
		} else if (!pointer.moved && pointer.x != -500 && pointer.y != -500) {
			state = 2;
			inputState.fadeOut();
		}
		boolean reset = true;
		for (CreditLine cl : credits) {
			cl.scroll();
			// reset stays true only if no line is above 0; the last line starts at 2560, so at 2
			// units per update it reaches 0 on update 1280 and the whole list rewinds.
			if (cl.y > 0) reset = false;
		}
		if (reset) {
			for (CreditLine cl : credits) {
				cl.reset();
			}
		}
	}
	
	@Override
	public void draw(GL10 gl) {
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		gl.glLoadIdentity();
		gl.glScalef(scaleX, scaleY, 0);
		canvas.beginDraw();
		canvas.setOffset(0, 0);
		canvas.draw(background, 0, 0);
		canvas.draw(creditsImage, 129, 112);
		for (CreditLine cl : credits) {
			// Draws only lines whose top lies within the 800-unit-high screen; bounds is the
			// shared rectangle from Screen, refilled for each line.
			if (cl.y >= 0 && cl.y < 800) {
				bounds.left = 5;
				bounds.top = cl.y;
				bounds.width = 470;
				bounds.height = 100;
				font.queueText(1, 1, cl.text, 20, bounds, 1, 1, 0, clipRect);
			}
		}
	}
	
	@Override
	public void enter() {
		background = registry.getBackgrounds().getCurrent();
		inputState.fadeIn();
		state = 0;
		for (CreditLine cl : credits) {
			cl.reset();
		}
	}
}
