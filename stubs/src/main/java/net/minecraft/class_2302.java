/* Stand-in for the game's crop block: an age property, a maximum age, a seed item; grows only on farmland. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Survival here checks only the ground, while the game's crop also needs enough light or open sky.
 */
public class class_2302 extends class_2261 {
    public static final class_2758 field_10835 = class_2758.method_11867("age", 0, 7);

    public class_2302(class_4970.class_2251 settings) {
        super(settings);
        method_9590(field_10647.method_11664().method_11657(method_9824(), 0));
    }

    @Override
    protected MapCodec<? extends class_2302> method_53969() {
        return method_54094(class_2302::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10835);
    }

    @Override
    protected boolean method_9695(class_2680 ground, class_1922 level, class_2338 pos) {
        return ground.method_26204() instanceof class_2344;
    }

    protected class_2758 method_9824() {
        return field_10835;
    }

    public int method_9827() {
        return 7;
    }

    protected class_1935 method_9832() {
        // The game's crop uses a fixed seed item that subclasses override, not a value from the
        // settings.
        return settings.seed != null ? settings.seed.get() : class_1802.field_8317;
    }

    public int method_9829(class_2680 state) {
        return state.method_11654(method_9824());
    }

    public class_2680 method_9828(int age) {
        return method_9564().method_11657(method_9824(), age);
    }

    public boolean method_9825(class_2680 state) {
        return method_9829(state) >= method_9827();
    }

    @Override
    protected class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state, boolean includeData) {
        return new class_1799(method_9832());
    }

    /** The crop's seed item (for the stand-in game's drop rules). */
    public class_1792 seed() {
        return method_9832().asItem();
    }
}
