/*
 * Stand-in for the game's six directions. Constants the mod never names keep plain names.
 * North is -z, east is +x.
 */
package net.minecraft;

import java.util.List;

public enum class_2350 {
    DOWN("down", 0, -1, 0),
    field_11036("up", 0, 1, 0),
    field_11043("north", 0, 0, -1),
    SOUTH("south", 0, 0, 1),
    WEST("west", -1, 0, 0),
    field_11034("east", 1, 0, 0);

    private final String name;
    final int dx;
    final int dy;
    final int dz;

    class_2350(String name, int dx, int dy, int dz) {
        this.name = name;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public class_2350 method_10153() {
        return switch (this) {
            case DOWN -> field_11036;
            case field_11036 -> DOWN;
            case field_11043 -> SOUTH;
            case SOUTH -> field_11043;
            case WEST -> field_11034;
            case field_11034 -> WEST;
        };
    }

    @Override
    public String toString() {
        return name;
    }

    /** The horizontal directions. */
    public static final class class_2353 {
        public static final List<class_2350> field_11062 = List.of(field_11043, field_11034, SOUTH, WEST);

        private class_2353() {}
    }
}
