/* Stand-in for the game's render type factory. */
package net.minecraft;

public final class class_12249 {
    private class_12249() {}

    /** The cutout type over the given texture. */
    public static class_1921 method_75990(class_2960 texture) {
        return new class_1921("cutout", texture);
    }
}
