package com.lorlezo.crossywords.ui;

/**
 * Touch position plus whether the touch is a move, used for hit tests.
 */
public class Pointer {
    public int x, y;
    public boolean moved;

    public Pointer(int x, int y, boolean moved) {
        this.x = x;
        this.y = y;
        this.moved = moved;
    }
}
