/*
 * Shows the options menu: a sound toggle that flips the stored setting at once, and how-to-play,
 * help, credits and back buttons that each record a target state and start a fade-out. update
 * feeds the fade while it runs. Once the fade finishes, handleSelection turns the recorded state
 * into a screen switch, or it settles from entry state 0 into idle state 1. draw picks the sound
 * image from the device setting on every frame.
 */
package com.lorlezo.crossywords.screens;

import com.lorlezo.crossywords.collision.PlacementCheck;
import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.Tween;
import com.lorlezo.crossywords.ui.Pointer;
import com.lorlezo.crossywords.ui.Sprite;

import javax.microedition.khronos.opengles.GL10;

public class OptionsScreen extends Screen {
    private final GlyphBatch optionsImage;
    private final Sprite soundButton, helpButton, howToPlayButton, backButton, creditsButton;
    private int cooldown;
    /**
     * 0 entering, 1 idle, 2 help, 3 credits, 4 back, 5 how to play; handleSelection maps these to
     * screens 6, 7, 1 and 5.
     */
    private int state;

    public OptionsScreen(Registry registry, SpriteBatch canvas, float scaleX, float scaleY) {
        super(registry, canvas, scaleX, scaleY, true);

        optionsImage = atlas.getSprite("gfx/options_screen/options_image.png", true);

        // The two-resource constructor fills disabledTexture, which draw shows while sound is off.
        soundButton = new Sprite("gfx/options_screen/sound_on_button.png", "gfx/options_screen/sound_off_button.png", registry.getAtlas());
        soundButton.x = 137;
        soundButton.y = 255;

        howToPlayButton = new Sprite("gfx/options_screen/how_to_play_button.png", registry.getAtlas());
        howToPlayButton.x = 137;
        howToPlayButton.y = 375;

        backButton = new Sprite("gfx/options_screen/back_button.png", registry.getAtlas());
        backButton.x = 137;
        backButton.y = 615;

        creditsButton = new Sprite("gfx/options_screen/credits_button.png", registry.getAtlas());
        creditsButton.x = 5;
        creditsButton.y = 730;

        helpButton = new Sprite("gfx/options_screen/help_button.png", registry.getAtlas());
        helpButton.x = 410;
        helpButton.y = 730;
    }

    /**
     * Called once per frame while the fader runs; when it finishes in state 1 nothing happens,
     * because update stops calling this method.
     */
    private void handleSelection() {
        Tween tween = inputState.getFader();
        tween.step();
        if (tween.isFinished()) {
            if (state == 0) {
                state = 1;
            } else if (state == 4) {
                inputState.setScreen(1);
            } else if (state == 2) {
                inputState.setScreen(6);
            } else if (state == 5) {
                inputState.setScreen(5);
            } else if (state == 3) {
                inputState.setScreen(7);
            }
        }
    }

    private void toggleSound() {
        // The setting is read back after flipping, so the music action follows the new value: off
        // stops the music, and on starts the bells.
        device.setSoundEnabled(!device.isSoundEnabled());
        if (!device.isSoundEnabled()) {
            soundManager.stopMusic();
        } else {
            soundManager.playBells(true);
        }
    }

    @Override
    public void update() {
        Bounds touch = registry.getTouchQueue().drain();
        Pointer pointer = new Pointer(touch.left, touch.top, touch.moved);

        if (!inputState.getFader().isFinished()) {
            handleSelection();
        } else {
            // Only one action runs per frame, in this order. The back key is only consumed when
            // none of the earlier buttons and not the back button were hit, so otherwise it stays
            // pending.
            if (PlacementCheck.isTapped(soundButton, pointer)) {
                toggleSound();
            } else if (PlacementCheck.isTapped(howToPlayButton, pointer)) {
                state = 5;
                inputState.fadeOut();
            } else if (PlacementCheck.isTapped(helpButton, pointer)) {
                state = 2;
                inputState.fadeOut();
            } else if (PlacementCheck.isTapped(creditsButton, pointer)) {
                state = 3;
                inputState.fadeOut();
            } else if (PlacementCheck.isTapped(backButton, pointer) || inputState.consumeBackPressed()) {
                state = 4;
                inputState.fadeOut();
            }

            // Counts down only on idle frames and stops at zero; enter resets it.
            if (cooldown > 0) {
                cooldown--;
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

        canvas.draw(optionsImage, 129, 112);

        // The image depends on the device setting rather than the sprite's disabled flag.
        canvas.draw(device.isSoundEnabled() ? soundButton.texture : soundButton.disabledTexture, soundButton.x, soundButton.y);
        drawLabel(howToPlayButton);
        drawLabel(backButton);
        drawLabel(helpButton);
        drawLabel(creditsButton);
    }

    @Override
    public void enter() {
        background = registry.getBackgrounds().getCurrent();

        inputState.fadeIn();
        state = 0;

        cooldown = 0;
    }
}
