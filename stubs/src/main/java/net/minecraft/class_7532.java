/* Stand-in for the game's player-face drawing: records the face on the GUI stand-in instead of painting it. */
package net.minecraft;

import standin.client.Canvas;

public final class class_7532 {
    private class_7532() {}

    /** The face of the skin as a size x size square at (x, y). */
    public static void method_52722(Canvas g, class_8685 skin, int x, int y, int size) {
        // Records one face only; the game also draws the hat layer over it.
        g.add("face", skin.texture(), null, x, y, size, size, -1);
    }
}
