/*
 * Draws a modal box at a fixed spot with wrapped text and, depending on type, an OK button (0),
 * yes/no buttons (1) or a looping progress throbber (2). show lays out a yes/no query tagged with
 * a nonzero id. The owner then calls update each frame with the pointer and back-key flag, and
 * once visible turns false it reads result and getQueryId to learn which question was answered and
 * how. draw renders the box and controls and queues the text on the font renderer.
 */
package com.lorlezo.crossywords.ui;

import com.lorlezo.crossywords.collision.PlacementCheck;
import com.lorlezo.crossywords.render.FontRenderer;
import com.lorlezo.crossywords.render.GlyphBatch;
import com.lorlezo.crossywords.render.Rect;
import com.lorlezo.crossywords.render.SpriteBatch;
import com.lorlezo.crossywords.render.TextureAtlas;

public class DialogBox {
    private int x, y;
    private final GlyphBatch background;
    private final Sprite okButton, yesButton, noButton;
    private final FontRenderer fontRenderer;
    private String[] lines;
    private int textSize;
    private final Rect textBox;
    /**
     * 0 OK, 1 yes/no, 2 throbber; update and draw both switch on it.
     */
    private int type;
    public boolean visible;
    private final GlyphBatch[] throbbers;
    private int frameDelay;
    private int frame;
    /**
     * Set only by the yes/no branch: 1 for yes, 0 for no or back.
     */
    public int result;
    private int queryId;

    public DialogBox(TextureAtlas atlas, FontRenderer fontRenderer) {
        this.fontRenderer = fontRenderer;
        background = atlas.getSprite("gfx/dialog_box/dialog_box.png", true);

        throbbers = new GlyphBatch[8];
        for (int i=0; i<throbbers.length; i++) {
            throbbers[i] = atlas.getSprite("gfx/dialog_box/large_progress_throbber0" + i + ".png", true);
        }

        okButton = new Sprite("gfx/dialog_box/ok_button.png", atlas);
        yesButton = new Sprite("gfx/dialog_box/yes_button.png", atlas);
        noButton = new Sprite("gfx/dialog_box/no_button.png", atlas);

        textBox = new Rect();
    }

    private void layout(int type, String text) {
        this.type = type;
        // layout clears queryId, so show must assign its id after calling layout.
        queryId = 0;

        x = 25;
        y = 294;

        // Buttons sit at y + 123, directly under the 121-pixel-high text box that starts at y + 2.
        okButton.x = x + 140;
        okButton.y = y + 123;

        yesButton.x = x + 33;
        yesButton.y = y + 123;
        noButton.x = x + 246;
        noButton.y = y + 123;

        textBox.left = x + 2;
        textBox.top = y + 2;
        textBox.width = 426;
        textBox.height = 121;

        // Size 40 is tried first; if the text wraps to any count other than one line, it is
        // rewrapped at 30.
        textSize = 40;
        String[] newLines = fontRenderer.wrapText(1, text, textSize, textBox);
        if (newLines.length == 1) {
            lines = newLines;
        } else {
            textSize = 30;
            lines = fontRenderer.wrapText(1, text, textSize, textBox);
        }

        visible = true;
    }

    public void show(String text, int queryId) {
        if (queryId == 0) {
            throw new IllegalArgumentException("Query ID cannot be null");
        }
        layout(1, text);
        this.queryId = queryId;
    }

    public void update(Pointer pointer, boolean backPressed) {
        switch (type) {
            case 0:
                // The back key acts like OK.
                if (backPressed || PlacementCheck.isTapped(okButton, pointer)) {
                    visible = false;
                }
                break;

            case 1:
                if (PlacementCheck.isTapped(yesButton, pointer)) {
                    result = 1;
                    visible = false;
                } else if (backPressed || PlacementCheck.isTapped(noButton, pointer)) {
                    result = 0;
                    visible = false;
                }
                break;

            case 2:
                // After each advance frameDelay restarts at 4, so every throbber image lasts five
                // updates, and the eight images cycle every forty updates.
                frameDelay--;
                if (frameDelay < 0) {
                    frame++;
                    if (frame >= throbbers.length) {
                        frame = 0;
                    }
                    frameDelay = 4;
                }
                break;
        }
    }

    public void draw(SpriteBatch canvas) {
        canvas.draw(background, x, y);
        switch (type) {
            case 0:
                canvas.draw(okButton.texture, okButton.x, okButton.y);
                break;

            case 1:
                canvas.draw(yesButton.texture, yesButton.x, yesButton.y);
                canvas.draw(noButton.texture, noButton.x, noButton.y);
                break;

            case 2:
                // The throbber is centered near where the buttons would be.
                canvas.draw(throbbers[frame], x + 180, y + 126);
                break;
        }

        // Only the first page of wrapped lines is queued, after the buttons are drawn.
        fontRenderer.queueText(1, 1, lines[0], textSize, textBox, 1, 1, 0, null);
    }

    public int getQueryId() {
        return queryId;
    }

    /**
     * True while a yes/no query is laid out, which is the only type show sets.
     */
    public boolean isYesNo() {
        return (type == 1);
    }
}
