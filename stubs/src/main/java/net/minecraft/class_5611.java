/* Stand-in for the game's packed texture coordinates: u in the high 32 bits, v in the low, as float bits. */
package net.minecraft;

public final class class_5611 {
    private class_5611() {}

    public static long pack(float u, float v) {
        return (long) Float.floatToRawIntBits(u) << 32 | (Float.floatToRawIntBits(v) & 0xFFFFFFFFL);
    }

    public static float method_76641(long packed) {
        return Float.intBitsToFloat((int) (packed >>> 32));
    }

    public static float method_76642(long packed) {
        return Float.intBitsToFloat((int) packed);
    }
}
