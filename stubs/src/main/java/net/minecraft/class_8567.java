/* Stand-in for the game's loot parameters: what a drop rule may look at (level, tool). */
package net.minecraft;

public final class class_8567 {
    private class_8567() {}

    public static final class class_8568 {
        private final class_3218 level;
        private class_1799 tool = class_1799.field_8037;

        public class_8568(class_3218 level) {
            this.level = level;
        }

        public class_8568 with(class_1799 tool) {
            this.tool = tool == null ? class_1799.field_8037 : tool;
            return this;
        }

        public class_3218 level() {
            return level;
        }

        public class_1799 tool() {
            return tool;
        }
    }
}
