/* Stand-in for the game's item: its stack size, durability and default tool component. */
package net.minecraft;

public class class_1792 implements class_1935 {
    final int maxStack;
    final int maxDamage;
    class_9424 tool;

    /**
     * The properties' id is ignored here, while the game's item constructor fails when no id is
     * set.
     */
    public class_1792(class_1793 properties) {
        this.maxStack = properties.maxStack;
        this.maxDamage = properties.maxDamage;
    }

    @Override
    public class_1792 asItem() {
        return this;
    }

    @Override
    public String toString() {
        return String.valueOf(class_7923.field_41178.method_10221(this));
    }

    /** The settings an item is made from. */
    public static class class_1793 {
        int maxStack = 64;
        int maxDamage;
        class_5321<class_1792> id;

        public class_1793 method_63686(class_5321<class_1792> key) {
            id = key;
            return this;
        }

        public class_1793 durability(int damage) {
            maxDamage = damage;
            maxStack = 1;
            return this;
        }

        public class_1793 stacksTo(int size) {
            maxStack = size;
            return this;
        }
    }
}
