/* Stand-in for the game's stem that grows a fruit beside it. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2513 extends class_2261 {
    private static final class_2758 AGE = class_2758.method_11867("age", 0, 7);

    public class_2513(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2513> method_53969() {
        return method_54094(class_2513::new);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(AGE);
    }

    @Override
    protected boolean method_9695(class_2680 ground, class_1922 level, class_2338 pos) {
        return ground.method_26204() instanceof class_2344;
    }
}
