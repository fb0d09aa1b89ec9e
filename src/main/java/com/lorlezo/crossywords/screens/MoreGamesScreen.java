/*
 * Shows four buttons for other games in a two-by-two grid, plus a back button, over the current
 * background. Tapping a game button posts a store-open request to the app handler. The starting
 * index is fixed at construction, and the same wrap-around walk is used in three places: enter to
 * place the buttons, update to hit-test them, and draw to render them with their titles, so the
 * three walks must stay in step. enter must run before the first update or draw, because it sets
 * the positions and the background and starts the fade-in. Pressing back or tapping the back
 * button fades out to screen 1.
 */
package com.lorlezo.crossywords.screens;

import android.os.Message;

import com.lorlezo.crossywords.AppGlobals;
import com.lorlezo.crossywords.CrossyWordsActivity;
import com.lorlezo.crossywords.collision.PlacementCheck;
import com.lorlezo.crossywords.level.Bounds;
import com.lorlezo.crossywords.media.Registry;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.Tween;
import com.lorlezo.crossywords.ui.Pointer;
import com.lorlezo.crossywords.ui.Sprite;

import java.util.Calendar;

import javax.microedition.khronos.opengles.GL10;

public class MoreGamesScreen extends Screen {
    /**
     * gamePackages and gameTitles are parallel arrays, and the button image names are numbered by
     * the same index, so reordering one means reordering all three.
     */
    private static final String[] gamePackages = new String[]{ "com.lorlezo.match3warriors", "com.lorlezo.ddddd", "com.lorlezo.ultradominoes", "com.lorlezo.ultrarummy2", "com.lorlezo.summation2", "com.lorlezo.wordtris", "com.lorlezo.rockpaperscissorsbattleroyale", "com.lorlezo.ultrateenpatti", "com.lorlezo.puzzlegame", "com.lorlezo.stickortwist", "com.lorlezo.mazegame" };
    private static final String[] gameTitles = new String[]{ "Match 3\nWarriors", "DDDDD", "Ultra Dominoes", "Ultra Rummy 2", "Number Bricks", "WordTris", "RPSBR", "Ultra\nTeen Patti", "Untitled\nJigsaw Game", "Ultra\nBlackjack", "Maze Game" };
    private final Sprite[] gameButtons;
    private final Sprite backButton;
    /**
     * 0 while the entry fade runs, 1 once idle, 2 after back has started the fade-out.
     */
    private int state;
    private final int startIndex;

    public MoreGamesScreen(Registry registry, SpriteBatch canvas, float scaleX, float scaleY) {
        super(registry, canvas, scaleX, scaleY, true);

        gameButtons = new Sprite[gamePackages.length];
        for (int i=0; i<gamePackages.length; i++) {
            // The index in the file name ties button i to gamePackages[i] and gameTitles[i].
            gameButtons[i] = new Sprite("gfx/more_games/game_" + i + ".png", registry.getAtlas());
        }
        backButton = new Sprite("gfx/options_screen/back_button.png", registry.getAtlas());
        backButton.x = 137;
        backButton.y = 615;

        // four games are shown, starting at one picked by the day of the year
        startIndex = Calendar.getInstance().get(Calendar.DAY_OF_YEAR) % gamePackages.length;
    }

    /**
     * Advances the running transition. In state 0 it ends the entry fade by moving to state 1. In
     * state 2, set by back, it leaves for screen 1 once the fade finishes.
     */
    private void handleSelection() {
        Tween tween = inputState.getFader();
        tween.step();
        if (tween.isFinished()) {
            if (state == 0) {
                state = 1;
            } else if (state == 2) {
                inputState.setScreen(1);
            }
        }
    }

    @Override
    public void update() {
        Bounds touch = registry.getTouchQueue().drain();
        Pointer pointer = new Pointer(touch.left, touch.top, touch.moved);

        // While a fade runs, taps are not hit-tested; only the transition advances.
        if (!inputState.getFader().isFinished()) {
            handleSelection();
        } else {
            // The walk wraps at the array end, so with eleven games and a start of 9 it visits 9,
            // 10, 0 and 1.
            int index = startIndex;
            for (int i = 0; i < 4; i++) {
                if (PlacementCheck.isTapped(gameButtons[index], pointer)) {
                    // OPEN_OTHER_STORE carries the package name as obj. The state is not changed,
                    // so this screen stays up. The break stops after the first hit.
                    Message message = Message.obtain(AppGlobals.handler, CrossyWordsActivity.OPEN_OTHER_STORE, gamePackages[index]);
                    AppGlobals.handler.sendMessage(message);
                    break;
                } else {
                    index++;
                    if (index >= gamePackages.length) {
                        index = 0;
                    }
                }
            }
            // consumeBackPressed is evaluated first on every idle frame, so a pending back key is
            // used up here even in a frame where a game button was tapped.
            if (inputState.consumeBackPressed() || PlacementCheck.isTapped(backButton, pointer)) {
                state = 2;
                inputState.fadeOut();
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

        int index = startIndex;
        for (int i=0; i<4; i++) {
            drawLabel(gameButtons[index]);

            bounds.left = gameButtons[index].x;
            // The title sits in a 55-pixel-high box directly under the button, with the same left
            // edge and width.
            bounds.top = gameButtons[index].y + gameButtons[index].height;
            bounds.width = gameButtons[index].width;
            bounds.height = 55;
            font.queueText(1, 1, gameTitles[index], 30, bounds, 1, 0, 0, null);

            index++;
            if (index >= gamePackages.length) {
                index = 0;
            }
        }

        drawLabel(backButton);
    }

    @Override
    public void enter() {
        background = registry.getBackgrounds().getCurrent();

        inputState.fadeIn();
        int index = startIndex;
        for (int i=0; i<4; i++) {
            // Even slots go to the left column and odd slots to the right, two per row: slots 0 to
            // 3 land at (45,75), (285,75), (45,345) and (285,345).
            gameButtons[index].x = 45 + (i % 2 == 0 ? 0 : 240);
            gameButtons[index].y = (i < 2 ? 75 : 345);
            index++;
            if (index >= gamePackages.length) {
                index = 0;
            }
        }

        // Resetting to 0 lets handleSelection settle in state 1 when this new fade-in ends.
        state = 0;
    }
}
