/* Stand-in for the game's enchantments: fortune and silk touch, in a registry the level's registry access serves. */
package net.minecraft;

public final class class_1893 {
    /** An enchantment: its id and highest level. */
    public record Enchantment(class_2960 id, int maxLevel) {}

    public static final class_2378<Enchantment> REGISTRY = new class_2378<>(class_7924.field_41265);
    public static final class_5321<Enchantment> field_9130 = register("fortune", 3);
    public static final class_5321<Enchantment> field_9099 = register("silk_touch", 1);

    private class_1893() {}

    private static class_5321<Enchantment> register(String path, int max) {
        class_2960 id = class_2960.method_60655("minecraft", path);
        class_2378.register(REGISTRY, id, new Enchantment(id, max));
        return class_5321.method_29179(class_7924.field_41265, id);
    }

    /** The enchantment's level on the stack (0 when absent). */
    public static int level(class_1799 stack, class_5321<Enchantment> key) {
        return stack.enchantmentLevel(REGISTRY.method_31189(key).orElseThrow());
    }
}
