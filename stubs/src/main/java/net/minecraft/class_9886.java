/* Stand-in for the game's tool material: blocks it cannot mine for drops, durability, speed, damage, enchantability, repair items. */
package net.minecraft;

public record class_9886(class_6862<class_2248> comp_2930, int durability, float speed, float attackDamageBonus,
        int enchantmentValue, class_6862<class_1792> comp_2935) {
    public static final class_9886 WOOD = of("wooden", 59, 2.0F, 0.0F, 15, "wooden_tool_materials");
    public static final class_9886 STONE = of("stone", 131, 4.0F, 1.0F, 5, "stone_tool_materials");
    public static final class_9886 COPPER = of("copper", 190, 5.0F, 1.0F, 13, "copper_tool_materials");
    public static final class_9886 field_52587 = of("iron", 250, 6.0F, 2.0F, 14, "iron_tool_materials");
    public static final class_9886 DIAMOND = of("diamond", 1561, 8.0F, 3.0F, 10, "diamond_tool_materials");
    public static final class_9886 GOLD = of("gold", 32, 12.0F, 0.0F, 22, "gold_tool_materials");
    public static final class_9886 NETHERITE = of("netherite", 2031, 9.0F, 4.0F, 15, "netherite_tool_materials");

    private static class_9886 of(String material, int durability, float speed, float damage, int enchant, String repair) {
        return new class_9886(
                class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("minecraft", "incorrect_for_" + material + "_tool")),
                durability, speed, damage, enchant,
                class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", repair)));
    }
}
