/* Stand-in for the game's block that faces one of the four horizontal directions. */
package net.minecraft;

import java.util.List;

public abstract class class_2383 extends class_2248 {
    public static final EnumProperty<class_2350> field_11177 = new EnumProperty<>("facing", List.copyOf(class_2350.class_2353.field_11062));

    protected class_2383(class_4970.class_2251 settings) {
        super(settings);
    }
}
