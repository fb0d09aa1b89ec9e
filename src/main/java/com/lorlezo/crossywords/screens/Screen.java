/*
 * Holds what every screen shares: the registry, canvas, scale factors, a state number each
 * subclass interprets, and services copied from the registry at construction. Subclasses implement
 * update, draw and enter. drawFrame finishes a frame by drawing the fade overlay, any dialog and
 * the loading throbber over what the subclass queued, then flushing and ending the batch.
 */
package com.lorlezo.crossywords.screens;

import com.lorlezo.crossywords.data.InputState;
import com.lorlezo.crossywords.data.PuzzleData;
import com.lorlezo.crossywords.data.Settings;
import com.lorlezo.crossywords.errors.ReportException;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.media.SoundManager;
import com.lorlezo.crossywords.render.FontRenderer;
import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.Rect;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.SpriteDrawHelper;
import com.lorlezo.crossywords.render.TextureAtlas;
import com.lorlezo.crossywords.render.Tween;
import com.lorlezo.crossywords.ui.DialogBox;
import com.lorlezo.crossywords.ui.Sprite;
import com.lorlezo.crossywords.util.Localizer;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.microedition.khronos.opengles.GL10;

/**
 * Base for all screens. With loadAtlas false, the atlas, throbber frames, font,
 * numberFormat, localizer, soundManager and dialogBox stay null. drawFrame needs them set.
 */
public abstract class Screen {
	private static final int[][] palette = new int[][] {
		{ 229, 57, 53 },
		{ 142, 36, 70 },
		{ 30, 136, 229 },
		{ 0, 172, 193 },
		{ 67, 160, 71 },
		{ 253, 216, 53 },
		{ 251, 140, 0 }
	};
	protected final float scaleX, scaleY;
	protected SpriteBatch canvas;
	protected FontRenderer font;
	protected Registry registry;
	protected NumberFormat numberFormat;
	protected Rect bounds;
	protected Localizer localizer;
	protected SoundManager soundManager;
	protected DialogBox dialogBox;
	protected InputState inputState;
	protected Settings device;
	protected int state;
	public long fps;
	protected GlyphBatch background;
	protected GlyphBatch[] throbberFrames;
	protected TextureAtlas atlas;
	private int frameIndex, blinkTimer;

	public Screen(final Registry context, final SpriteBatch canvas, final float scaleX, final float scaleY, boolean loadAtlas) {
		this.registry = context;
		this.inputState = context.getInputState();
		this.device = context.getDevice();
		this.canvas = canvas;
		this.scaleX = scaleX;
		this.scaleY = scaleY;
		this.bounds = new Rect();
		if (loadAtlas) {
			atlas = context.getAtlas();
			throbberFrames = new GlyphBatch[8];
			for (int t = 0; t < throbberFrames.length; t ++) {
				// Loads progress_throbber00.png through progress_throbber07.png into frames 0 to
				// 7.
				throbberFrames[t] = atlas.getSprite("gfx/ui/progress_throbber0" + t + ".png", true);
			}
			this.font = context.getFont();
			this.numberFormat = DecimalFormat.getInstance();
			// With one fraction digit, 3.14159 formats as 3.1 in an English locale.
			numberFormat.setMaximumFractionDigits(1);
			this.localizer = context.getLocalizer();
			this.soundManager = context.getSoundManager();
			this.dialogBox = context.getDialogBox();
		}
	}
	
	protected void drawLabel(final Sprite label) {
		if (label.disabled) {
			canvas.draw(label.disabledTexture, label.x, label.y);
		} else {
			canvas.draw(label.texture, label.x, label.y);
		}
	}
	
	protected void drawFrame(final GL10 gl) {
		// Flushed first so queued text lies under the fade quad and dialog.
		font.flushText();
		final Tween fader = inputState.getFader();
		if (!fader.isFinished()) {
			// Covers the whole 480 by 800 game area, tinted with the fader's colour and value.
			SpriteDrawHelper.drawQuad(0, 0, 480, 800, fader.red, fader.green, fader.blue, fader.value, canvas);
		}
		if (dialogBox.visible) {
			// A full-screen quad goes down first so the dialog draws over it.
			SpriteDrawHelper.drawQuad(0, 0, 480, 800, 0, 0, 0, 0.75f, canvas);
			dialogBox.draw(canvas);
		}
		if (registry.getDialogs().isActive()) {
			// advance the loading throbber every few frames
			if (-- blinkTimer < 0) {
				frameIndex ++;
				if (frameIndex >= throbberFrames.length) {
					frameIndex = 0;
				}
				// A frame lasts five calls: the timer counts 3, 2, 1, 0 and advances at -1; the
				// very first call moves straight from frame 0 to 1 because the timer starts at 0.
				blinkTimer = 4;
			}
			canvas.draw(throbberFrames[frameIndex], 5, 5);
		}
		// Flushes text queued after the first flush, before the batch ends.
		font.flushText();
		canvas.flush();
		canvas.endDraw();
		// Leaves texturing and blending off for whatever GL drawing follows.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisable(GL10.GL_BLEND);
	}
	
	protected PuzzleData loadLevel(final int levelNumber) throws ReportException {
		final String levelPath = "data/levels/en.zip";
		// Level n is read from the entry named n.dat inside the one zip, so level 12 reads 12.dat.
		final String levelData = registry.getResourceReader().readZipEntry(levelPath, levelNumber + ".dat");
		return new PuzzleData(levelData, levelNumber);
	}
	
	public abstract void update();
	public abstract void draw(final GL10 gl);
	public abstract void enter();
}
