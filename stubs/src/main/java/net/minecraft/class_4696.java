/* Stand-in for the game's choice of render type per block: plants are cutout, the rest solid. */
package net.minecraft;

public final class class_4696 {
    private class_4696() {}

    public static class_1921 method_29359(class_2680 state) {
        return new class_1921(state.method_26204() instanceof class_2261 ? "cutout" : "solid", class_1059.field_5275);
    }
}
