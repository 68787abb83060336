/* Stand-in for the game's boolean block-state property. */
package net.minecraft;

import java.util.List;

public final class BooleanProperty extends class_2769<Boolean> {
    public BooleanProperty(String name) {
        super(name, List.of(false, true));
    }
}
