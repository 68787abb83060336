/* Stand-in for the game's cactus: a column plant. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

/**
 * Has no age property and no survival rule, unlike the game's cactus.
 */
public class class_2266 extends class_2248 {
    public class_2266(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    protected MapCodec<? extends class_2266> method_53969() {
        return method_54094(class_2266::new);
    }
}
