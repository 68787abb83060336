/* Stand-in for the game's enum block-state property; values are named by their toString. */
package net.minecraft;

import java.util.List;

public final class EnumProperty<E extends Enum<E>> extends class_2769<E> {
    public EnumProperty(String name, List<E> values) {
        super(name, values);
    }
}
