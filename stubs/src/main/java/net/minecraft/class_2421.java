/* Stand-in for the game's nether wart: a plant with a four-step age on soul sand. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2421 extends class_2261 {
    public static final class_2758 field_11306 = class_2758.method_11867("age", 0, 3);

    public class_2421(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2421> method_53969() {
        return method_54094(class_2421::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_11306);
    }

    @Override
    protected boolean method_9695(class_2680 ground, class_1922 level, class_2338 pos) {
        return ground.method_27852(class_2246.field_10114);
    }
}
