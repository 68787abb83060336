/* Stand-in for the game's cocoa pod: a three-step age, hanging on the jungle log it faces. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2282 extends class_2383 {
    public static final class_2758 field_10779 = class_2758.method_11867("age", 0, 2);

    public class_2282(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2282> method_53969() {
        return method_54094(class_2282::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11177, field_10779);
    }

    @Override
    protected boolean canSurvive(class_2680 state, class_4538 level, class_2338 pos) {
        // Accepts only field_10306 here, while the game's cocoa accepts any block in the
        // jungle-log tag.
        return level.method_8320(pos.method_10093(state.method_11654(field_11177))).method_27852(class_2246.field_10306);
    }
}
