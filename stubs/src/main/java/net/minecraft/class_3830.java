/* Stand-in for the game's berry bush: a four-step age; a right-click on a bush past age 1 picks its berries. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_3830 extends class_2261 {
    public static final class_2758 field_17000 = class_2758.method_11867("age", 0, 3);

    public class_3830(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_3830> method_53969() {
        return method_54094(class_3830::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_17000);
    }

    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        int age = state.method_11654(field_17000);
        if (age <= 1) return class_1269.field_5811;
        if (!level.method_8608()) {
            // The count is fixed at age minus one (1 at age 2, 2 at age 3); the game's bush adds a
            // random 0 or 1 and plays the picking sound.
            method_9577(level, pos, new class_1799(class_1802.SWEET_BERRIES, age - 1));
            level.method_8652(pos, state.method_11657(field_17000, 1), 2);
        }
        return class_1269.field_5812;
    }
}
