/* Stand-in for the game's items: the vanilla items this mod and its tests touch, each registered under its id. */
package net.minecraft;

import java.util.function.Function;

public final class class_1802 {
    public static final class_1792 AIR = item("air", class_1792::new);
    public static final class_1792 field_8317 = block("wheat_seeds", class_2246.field_10293);
    public static final class_1792 field_8861 = item("wheat", class_1792::new);
    public static final class_1792 field_8179 = block("carrot", class_2246.field_10609);
    public static final class_1792 field_8567 = block("potato", class_2246.field_10247);
    public static final class_1792 BEETROOT_SEEDS = block("beetroot_seeds", class_2246.field_10341);
    public static final class_1792 field_8186 = item("beetroot", class_1792::new);
    public static final class_1792 field_8790 = block("nether_wart", class_2246.field_9974);
    public static final class_1792 field_8116 = block("cocoa_beans", class_2246.field_10302);
    public static final class_1792 field_8497 = item("melon_slice", class_1792::new);
    public static final class_1792 field_17522 = block("melon", class_2246.field_46283);
    public static final class_1792 field_17518 = block("pumpkin", class_2246.field_46282);
    public static final class_1792 MELON_SEEDS = block("melon_seeds", class_2246.field_10009);
    public static final class_1792 PUMPKIN_SEEDS = block("pumpkin_seeds", class_2246.PUMPKIN_STEM);
    public static final class_1792 field_17531 = block("sugar_cane", class_2246.field_10424);
    public static final class_1792 field_17520 = block("cactus", class_2246.field_10029);
    public static final class_1792 field_56556 = block("cactus_flower", class_2246.field_56564);
    public static final class_1792 field_8648 = block("bamboo", class_2246.field_10211);
    public static final class_1792 SWEET_BERRIES = block("sweet_berries", class_2246.field_16999);
    public static final class_1792 DIRT = block("dirt", class_2246.DIRT);
    public static final class_1792 STONE = block("stone", class_2246.field_10340);
    /**
     * Cobblestone is a plain item here, not the block item it is in the game.
     */
    public static final class_1792 field_20412 = item("cobblestone", class_1792::new);
    public static final class_1792 field_8229 = item("bread", class_1792::new);
    public static final class_1792 field_8255 = item("shield", p -> new class_1792(p.durability(336)));
    public static final class_1792 field_8324 = item("bone_meal", class_1792::new);
    public static final class_1792 field_8634 = item("ender_pearl", p -> new class_1792(p.stacksTo(16)));
    /**
     * Torch is a plain item here, unlike the game's block item.
     */
    public static final class_1792 field_8810 = item("torch", class_1792::new);
    public static final class_1792 field_22024 = item("netherite_shovel", p -> new class_1792(p.durability(2031)));
    public static final class_1792 field_8276 = item("string", class_1792::new);
    public static final class_1792 field_8279 = item("apple", class_1792::new);

    /**
     * Every hoe gets the same attack damage and speed here, which the stub hoe then ignores; in
     * the game they differ by material.
     */
    public static final class_1792 field_8167 = hoe("wooden_hoe", class_9886.WOOD);
    public static final class_1792 field_8431 = hoe("stone_hoe", class_9886.STONE);
    public static final class_1792 field_61342 = hoe("copper_hoe", class_9886.COPPER);
    public static final class_1792 field_8609 = hoe("iron_hoe", class_9886.field_52587);
    public static final class_1792 field_8303 = hoe("golden_hoe", class_9886.GOLD);
    public static final class_1792 field_8527 = hoe("diamond_hoe", class_9886.DIAMOND);
    public static final class_1792 field_22026 = hoe("netherite_hoe", class_9886.NETHERITE);

    private class_1802() {}

    private static class_1792 item(String path, Function<class_1792.class_1793, class_1792> make) {
        var key = class_5321.method_29179(class_7924.field_41197, class_2960.method_60655("minecraft", path));
        return class_2378.register(class_7923.field_41178, key.method_29177(), make.apply(new class_1792.class_1793().method_63686(key)));
    }

    private static class_1792 block(String path, class_2248 block) {
        return item(path, p -> new class_1747(block, p));
    }

    private static class_1792 hoe(String path, class_9886 material) {
        return item(path, p -> new class_1794(material, 0.0F, -3.0F, p));
    }
}
