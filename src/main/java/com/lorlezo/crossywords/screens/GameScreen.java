/*
 * Runs one crossword level. update reads the drained touch and handles fades, dialog results and a
 * small phase machine; draw paints the grid cells, letters, buttons and the panel of unplaced clue
 * words. Phase 0 waits for the fade-in and phase 1 is play, which the default branch handles.
 * Phases 5 and 6 are frame countdowns after the grid reaches state 2, 7 loads the next level after
 * a fade-out, and 2 returns to the title. Ad and quit requests go through the shared dialog box,
 * and ad display is signalled through AppGlobals.handler. enter must run before update or draw,
 * since both read level.
 */
package com.lorlezo.crossywords.screens;

import com.lorlezo.crossywords.AppGlobals;
import com.lorlezo.crossywords.CrossyWordsActivity;
import com.lorlezo.crossywords.collision.PlacementCheck;
import com.lorlezo.crossywords.collision.RectUtil;
import com.lorlezo.crossywords.data.PuzzleData;
import com.lorlezo.crossywords.text.TextException;
import com.lorlezo.crossywords.grid.WordEntry;
import com.lorlezo.crossywords.grid.WordGrid;
import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.render.ObjectPool;
import com.lorlezo.crossywords.render.Rect;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.SpriteDrawHelper;
import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.Tween;
import com.lorlezo.crossywords.ui.Pointer;
import com.lorlezo.crossywords.ui.Sprite;
import com.lorlezo.crossywords.util.RandomUtil;

import javax.microedition.khronos.opengles.GL10;

/** The screen on which the crossword is played. */
public class GameScreen extends Screen {
	private final GlyphBatch wordPanelImage;
	private final GlyphBatch cellImage;
	/**
	 * One image per letter, indexed in draw by the letter's character code minus 65.
	 */
	private final GlyphBatch[] letterImages;
	private final Sprite exitButton;
	private final Sprite hintButton;
	private final Sprite clearButton;
	private int phase;
	/**
	 * Frames left in phase 5 or 6; each update lowers it by one, so 30 and 60 are about half a
	 * second and one second at the renderer's pacing.
	 */
	private int countdown;
	private PuzzleData level;
	private final WordGrid grid;
	private final ObjectPool pool;
	
	public GameScreen(Registry game, SpriteBatch canvas, float scaleX, float scaleY) {
		super(game, canvas, scaleX, scaleY, true);
		cellImage = atlas.getSprite("gfx/game_screen/cell.png", true);
		wordPanelImage = atlas.getSprite("gfx/game_screen/word_panel.png", true);
		letterImages = new GlyphBatch[26];
		for (int i = 0; i < letterImages.length; i++) {
			// Files are numbered 0 to 25, so index i holds the image for 'A' + i.
			letterImages[i] = atlas.getSprite("gfx/game_screen/letter_" + i + ".png", true);
		}
		clearButton = new Sprite("gfx/game_screen/clear_button.png", "gfx/game_screen/clear_button_disabled.png", registry.getAtlas());
		clearButton.x = 205;
		clearButton.y = 531;
		exitButton = new Sprite("gfx/game_screen/exit_button.png", registry.getAtlas());
		exitButton.x = 354;
		exitButton.y = 531;
		hintButton = new Sprite("gfx/game_screen/hint_button.png", "gfx/game_screen/hint_button_disabled.png", registry.getAtlas());
		hintButton.x = 56;
		hintButton.y = 531;
		
		// Grid and pool come from the registry, so GameRenderer must register them before building
		// this screen.
		grid = registry.getGrid();
		pool = registry.getPool();
	}
	
	/**
	 * Runs while a fade is in progress and acts only on the step at which the fade ends, according
	 * to phase.
	 */
	private void advanceTransition() {
    	Tween fader = inputState.getFader();
    	fader.step();
    	if (fader.isFinished()) {
    		// Fade-out to quit is done; screen 1 brings up the title screen.
    		if (phase == 2) {
				inputState.setScreen(1);
				// When an interstitial is ready it is requested and adShowing is set, which makes
				// update return early until that flag is cleared.
				if (inputState.isInterstitialReady()) {
					AppGlobals.handler.sendEmptyMessage(CrossyWordsActivity.SHOW_INTERSTITIAL);
					inputState.setAdShowing(true);
				}
			} else if (phase == 0) {
				// Fade-in done: play begins.
				phase = 1;
			} else if (phase == 7) {
				// Next level: the background advances, an interstitial may be shown, and enter
				// reloads using the level number phase 6 already saved.
				registry.getBackgrounds().next();
				if (inputState.isInterstitialReady()) {
					AppGlobals.handler.sendEmptyMessage(CrossyWordsActivity.SHOW_INTERSTITIAL);
					inputState.setAdShowing(true);
				}
				enter();
			}
    	}
	}
	
	/**
	 * Submits the result on a new thread so the GL thread doesn't wait; a TextException is
	 * dropped, so a failed submission leaves no trace.
	 */
	private void reportResult(final int result) {
		new Thread(){
			@Override
			public void run() {
				try {
					registry.getDialogs().submitResult(result);
				} catch (TextException e) {}
			}
		}.start();
	}
	
	@Override
	public void update() {
		// The queue is drained before any early return, so touches made during fades, ads or
		// dialogs are used there or discarded, never replayed later.
		Bounds pointerBounds = registry.getTouchQueue().drain();
		Pointer pointer = new Pointer(pointerBounds.left, pointerBounds.top, pointerBounds.moved);
		
		// While a fade runs, nothing else is handled.
		if (!inputState.getFader().isFinished()) { advanceTransition(); return; }
		if (inputState.isAdShowing()) return;
		
		// A reward earned from a rewarded ad triggers revealHint once, and the flag is cleared so
		// it isn't applied again.
		if (inputState.isRewardEarned()) {
			soundManager.playSound("sound/176727__yottasounds__pop.ogg");
			grid.revealHint();
			inputState.setRewardEarned(false);
		}
		// While the dialog is visible it takes all input. When it closes, query 1 answered yes
		// asks the activity for a rewarded ad, and query 2 answered yes starts the quit fade with
		// phase 2.
		if (dialogBox.visible) {
			dialogBox.update(pointer, inputState.consumeBackPressed());
			if (!dialogBox.visible) {
				if (dialogBox.isYesNo() && dialogBox.getQueryId() == 1 && dialogBox.result == 1) {
					inputState.setAdShowing(true);
					AppGlobals.handler.sendEmptyMessage(CrossyWordsActivity.SHOW_REWARDED);
				} else if (dialogBox.isYesNo() && dialogBox.getQueryId() == 2 && dialogBox.result == 1) {
					phase = 2;
					inputState.fadeOut();
				}
			}
			return;
		}
		switch (phase) {
			// Phase 5 waits 30 frames after the grid completes, then phase 6 waits 60 more.
			case 5:
				countdown--;
				if (countdown <= 0) {
					phase = 6;
					countdown = 60;
				}
				break;
			case 6:
				countdown--;
				if (countdown <= 0) {
					// The next level is saved before fading out, so enter, called from phase 7,
					// loads it. At 9999, for example, the next number 10000 is out of range, so
					// the quit path to the title is taken instead.
					int nextLevel = level.getNumber() + 1;
					if (nextLevel <= 9999) {
						device.setLevel(nextLevel);
						phase = 7;
					} else {
						phase = 2;
					}
					inputState.fadeOut();
				}
				break;
			default:
				// Cells are chosen by a touch, not by a move. The grid's overall box is tested
				// first, so taps elsewhere skip the per-cell loop.
				if (!pointer.moved) {
					if (RectUtil.overlaps(grid.originX, grid.originY, grid.pixelWidth, grid.pixelHeight, pointer.x, pointer.y, 5, 5)) {
						for (int r = 0; r < grid.cellState.length; r++) {
							for (int c = 0; c < grid.cellState[r].length; c++) {
								if (grid.cellState[r][c] != 0) {
									// Cells are 32 pixels square and empty cells (state 0) are
									// skipped; the 5x5 box at the touch can overlap two
									// neighbouring cells, and then selectCell runs for each.
									if (RectUtil.overlaps(grid.originX + c * 32, grid.originY + r * 32, 32, 32, pointer.x, pointer.y, 5, 5)) {
										grid.selectCell(c, r);
										grid.markMatches();
									}
								}
							}
						}
					}
				}
				// Word hit boxes are 160 by 50, three per row starting at y 600, so the fourth
				// clue sits at (0, 650).
				int wx = 0;
				int wy = 600;
				// Words are placed only while a run is selected (run length not -1), and only if
				// unplaced and flagged as matching; the first tapped one is placed and the loop
				// stops.
				if (grid.getRunLength() != -1) {
					for (WordEntry w : level.getClues()) {
						if (!w.placed) {
							if (w.matches) {
								if (RectUtil.overlaps(wx, wy, 160, 50, pointer.x, pointer.y, 5, 5)) {
									soundManager.playSound("sound/176727__yottasounds__pop.ogg");
									grid.placeWord(w);
									break;
								}
							}
						}
						// The slot advances for every clue, placed or not, so each word keeps its
						// position, matching the layout in draw.
						wx += 160;
						if (wx >= 480) {
							wx = 0;
							wy += 50;
						}
					}
				}
				// A complete grid (state 2) is reported once, since phase then leaves the default
				// branch.
				if (grid.getState() == 2) {
					// The level number stored in settings is what gets submitted.
					reportResult(device.getLevel());
					phase = 5;
					countdown = 30;
				}
				// Hint is enabled only when a rewarded ad is ready, and clear only while a run is
				// selected.
				hintButton.disabled = !inputState.isRewardedReady();
				clearButton.disabled = grid.getRunLength() == -1;
				if (PlacementCheck.isTapped(hintButton, pointer)) {
					dialogBox.show("Watch an advert to see a hint?", 1);
				}
				// Both the back key and the exit button ask to confirm quitting with query id 2.
				if (inputState.consumeBackPressed() || PlacementCheck.isTapped(exitButton, pointer)) {
					dialogBox.show("Level " + level.getNumber() + "\nQuit?", 2);
				}
				if (PlacementCheck.isTapped(clearButton, pointer)) {
					grid.clearRun();
					grid.markMatches();
				}
		}
		// Runs after every update that gets past the early returns, including the countdown
		// phases.
		grid.layoutWords();
	}
	
	@Override
	public void draw(GL10 gl) {
		// Clears, then scales the top-left projection by scaleX and scaleY so the layout can use
		// fixed coordinates, 480 wide here.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		gl.glLoadIdentity();
		gl.glScalef(scaleX, scaleY, 0.0f);
    	canvas.beginDraw();
    	canvas.setOffset(0, 0);
    	
    	int x, y;
    	canvas.draw(background, 0, 0);
    	for (int r = 0; r < grid.cellState.length; r++) {
    		for (int c = 0; c < grid.cellState[r].length; c++) {
    			// Cell state picks the tint: 2 green, 3 red, anything else white, all at 0.6
    			// alpha; the colour set here also applies to the letter drawn on that cell.
    			int state = grid.cellState[r][c];
    			if (state == 0) continue;
    			x = grid.originX + c * 32;
    			y = grid.originY + r * 32;
    			if (state == 2) {
    				canvas.setColor(0.0f, 255.0f, 0.0f, 0.6f);
    			} else if (state == 3) {
    				canvas.setColor(255.0f, 0.0f, 0.0f, 0.6f);
    			} else {
        			canvas.setColor(255.0f, 255.0f, 255.0f, 0.6f);
    			}
    			canvas.draw(cellImage, x, y);
    			if (grid.letters[r][c] != 0) {
    				// Letters are stored as character codes, so 'A' (65) maps to index 0 and 'Z'
    				// to 25.
    				int index = grid.letters[r][c] - 65;
        			canvas.draw(letterImages[index], x, y);
    			}
    		}
    	}

    	drawLabel(hintButton);
    	drawLabel(clearButton);
		drawLabel(exitButton);
		
    	// A translucent black band from y 610 to 800 backs the word panel.
    	SpriteDrawHelper.drawQuad(0, 610, 480, 190, 0.0f, 0.0f, 0.0f, 0.66f, canvas);
    	canvas.draw(wordPanelImage, 0, 610);
    	
		x = 0;
		y = 612;
		// Text slots step 160 across and 50 down like the hit boxes in update; placed words leave
		// their slot empty.
		for (WordEntry w : level.getClues()) {
			bounds.left = x;
			bounds.top = y;
			bounds.width = 160;
			bounds.height = 32;
			if (!w.placed) {
				int color;
				// Colour index is 1 when no run is selected, 2 for words that don't fit the run
				// and 3 for words that do.
				if (grid.getRunLength() == -1) {
					color = 1;
				} else {
					if (!w.matches) {
						color = 2;
					} else {
						color = 3;
					}
				}
				font.queueText(0, color, w.word, 30, bounds, 1, 1, 0.0f, null);
			}
			x += 160;
			if (x >= 480) {
				x = 0;
				y += 50;
			}
		}
	}
	
	@Override
	public void enter() {
		// Reloads everything for the level number in settings: background, fade-in, level data,
		// grid and pool; load failures are rethrown unchecked.
		background = registry.getBackgrounds().getCurrent();
		inputState.fadeIn();
		try {
			level = loadLevel(device.getLevel());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		grid.load(level.getGrid(), level.getClues());
		pool.reset();
		// The track is picked at random with nextInt(5); the second argument is false while an ad
		// is showing.
		soundManager.playMusic(RandomUtil.nextInt(5), !inputState.isAdShowing());
		// Hint stays disabled until the first play update checks whether an ad is ready.
		hintButton.disabled = true;
		// Phase 0 waits for the fade-in; advanceTransition then moves to 1.
		phase = 0;
	}
}
