/* Stand-in for the game's math helpers. */
package net.minecraft;

public final class class_3532 {
    private class_3532() {}

    public static float method_16439(float delta, float from, float to) {
        return from + delta * (to - from);
    }
}
