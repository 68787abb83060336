/* Stand-in for the game's bamboo stalk: a column plant. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

public class class_2211 extends class_2248 {
    public class_2211(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2211> method_53969() {
        return method_54094(class_2211::new);
    }
}
