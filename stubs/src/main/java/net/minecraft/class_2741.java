/* Stand-in for the game's shared block-state properties. */
package net.minecraft;

import java.util.List;

public final class class_2741 {
    public static final EnumProperty<class_2756> field_12533 =
            new EnumProperty<>("half", List.of(class_2756.field_12607, class_2756.field_12609));

    private class_2741() {}
}
