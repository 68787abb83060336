/* Stand-in for the game's attached stem: faces the fruit it grew, and names its stem, fruit and seed. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * This stub checks the ground with the inherited plant rule, which allows farmland or the soil
 * tag; the game's attached stem accepts only farmland.
 */
public class class_2195 extends class_2261 {
    private final class_5321<class_2248> stem;
    private final class_5321<class_2248> fruit;
    private final class_5321<class_1792> seed;

    public class_2195(class_5321<class_2248> stem, class_5321<class_2248> fruit, class_5321<class_1792> seed,
            class_4970.class_2251 settings) {
        super(settings);
        this.stem = stem;
        this.fruit = fruit;
        this.seed = seed;
    }

    @Override
    protected MapCodec<? extends class_2195> method_53969() {
        return method_54094(s -> new class_2195(stem, fruit, seed, s));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(class_2383.field_11177);
    }

    @Override
    protected class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state, boolean includeData) {
        return class_7923.field_41178.method_31189(seed).map(class_1799::new).orElse(class_1799.field_8037);
    }
}
