package com.lorlezo.crossywords.ui;

/**
 * Touch position plus the touch's flagged state, used for hit tests.
 */
public class Pointer {
    public int x, y;
    public boolean pressed;

    public Pointer(int x, int y, boolean pressed) {
        this.x = x;
        this.y = y;
        this.pressed = pressed;
    }
}
