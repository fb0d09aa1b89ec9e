/*
 * Shows the title menu with play, options, rate and exit buttons. Taps are read only after the
 * entry fade has ended and state is 1. Play and options record states 4 and 5 and fade out, and
 * handleSelection switches to screen 2 or 4 when the fade completes. Exit, back and rate post
 * messages to the app handler instead of changing screens. A review request flagged on the shared
 * input state is dispatched once, and the menu then ignores input for as long as the
 * review-in-progress flag stays set.
 */
package com.lorlezo.crossywords.screens;

import com.lorlezo.crossywords.AppGlobals;
import com.lorlezo.crossywords.CrossyWordsActivity;
import com.lorlezo.crossywords.collision.PlacementCheck;
import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.Tween;
import com.lorlezo.crossywords.ui.Pointer;
import com.lorlezo.crossywords.ui.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class TitleScreen extends Screen {
    private final GlyphBatch titleImage;
    private final Sprite playButton, optionsButton, rateButton, exitButton;
    /**
     * 0 entering, 1 idle, 4 going to play, 5 going to options.
     */
    private int state;

    public TitleScreen(Registry registry, SpriteBatch canvas, float scaleX, float scaleY) {
        super(registry, canvas, scaleX, scaleY, true);

        titleImage = atlas.getSprite("gfx/title_screen/summation.png", true);

        playButton = new Sprite("gfx/title_screen/play_button.png", registry.getAtlas());
        playButton.x = 137;
        playButton.y = 255;

        optionsButton = new Sprite("gfx/title_screen/options_button.png", registry.getAtlas());
        optionsButton.x = 137;
        optionsButton.y = 375;

        rateButton = new Sprite("gfx/title_screen/rate_button.png", registry.getAtlas());
        rateButton.x = 137;
        rateButton.y = 495;

        exitButton = new Sprite("gfx/title_screen/exit_button.png", registry.getAtlas());
        exitButton.x = 137;
        exitButton.y = 615;
    }

    /**
     * Steps the fader each frame it is called. At the end of the fade it switches screens for 4
     * and 5, or moves from entry state 0 to idle.
     */
    private void handleSelection() {
        Tween tween = inputState.getFader();
        tween.step();
        if (tween.isFinished()) {
            if (state == 4) {
                inputState.setScreen(2);
            } else if (state == 5) {
                inputState.setScreen(4);
            } else if (state == 0) {
                state = 1;
            }
        }
    }

    @Override
    public void update() {
        Bounds touch = registry.getTouchQueue().drain();
        Pointer pointer = new Pointer(touch.left, touch.top, touch.moved);

        if (!inputState.getFader().isFinished()) {
            handleSelection();
        } else {
            // Runs before the in-progress check, so a pending review request is handled first. The
            // request flag is cleared first so MAKE_REVIEW is sent only once.
            if (inputState.isReviewRequested()) {
                inputState.setReviewRequested(false);
                inputState.setReviewInProgress(true);
                AppGlobals.handler.sendEmptyMessage(CrossyWordsActivity.MAKE_REVIEW);
            }

            // Returns before any hit test, so every button and the back key are ignored until the
            // in-progress flag is cleared.
            if (inputState.isReviewInProgress()) {
                return;
            }

            // Only the idle state accepts taps; after a fade-out starts, the state is 4 or 5 and
            // the menu stops reacting.
            if (state == 1) {
                if (PlacementCheck.isTapped(playButton, pointer)) {
                    state = 4;
                    inputState.fadeOut();
                } else if (PlacementCheck.isTapped(optionsButton, pointer)) {
                    state = 5;
                    inputState.fadeOut();
                } else if (PlacementCheck.isTapped(exitButton, pointer) || inputState.consumeBackPressed()) {
                    // Posts an empty message with what set to -1; what the handler does with it is
                    // decided in the activity.
                    AppGlobals.handler.sendEmptyMessage(-1);
                } else if (PlacementCheck.isTapped(rateButton, pointer)) {
                    AppGlobals.handler.sendEmptyMessage(CrossyWordsActivity.OPEN_STORE);
                }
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

        canvas.draw(titleImage, 145, 48);

        drawLabel(playButton);
        drawLabel(optionsButton);
        drawLabel(exitButton);
        drawLabel(rateButton);

        // A full-width band 64 pixels high at y 730 holds the small footer text.
        bounds.left = 0;
        bounds.top = 730;
        bounds.width = 480;
        bounds.height = 64;
        font.queueText(1, 1, "(C) Example Studio 2022", 20, bounds, 1, 1, 0, null);
    }

    @Override
    public void enter() {
        background = registry.getBackgrounds().getCurrent();

        inputState.fadeIn();
        // Resetting to 0 makes the new fade-in end in the idle state.
        state = 0;
    }
}
