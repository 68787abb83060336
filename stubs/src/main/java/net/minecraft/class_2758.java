/* Stand-in for the game's integer block-state property. */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_2758 extends class_2769<Integer> {
    private class_2758(String name, List<Integer> values) {
        super(name, values);
    }

    public static class_2758 method_11867(String name, int min, int max) {
        List<Integer> values = new ArrayList<>();
        // No range check here; the game's property throws unless 0 <= min < max.
        for (int i = min; i <= max; i++) values.add(i);
        return new class_2758(name, values);
    }
}
