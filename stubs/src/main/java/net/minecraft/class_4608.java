/* Stand-in for the game's overlay texture coordinates; only "no overlay" is used. */
package net.minecraft;

public final class class_4608 {
    public static final int field_21444 = 10 << 16;

    private class_4608() {}
}
