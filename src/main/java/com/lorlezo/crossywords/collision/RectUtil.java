/*
 * Tests whether two integer rectangles share at least one pixel, counting each box's last row and
 * column as inside it.
 */
package com.lorlezo.crossywords.collision;

public class RectUtil {
    public static boolean overlaps(int x1, int y1, int width1, int height1, int x2, int y2, int width2, int height2) {
        // Boxes that only touch do not overlap: x 0 with width 5 ends at 4, so a box starting at x
        // 5 fails the test.
        return ((x1 + width1) - 1 >= x2) && ((x2 + width2) - 1 >= x1) &&
                ((y1 + height1) - 1 >= y2) && ((y2 + height2) - 1 >= y1);
    }
}
