package io.github.evmefen.harvestsweep.sweep;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.HarvestSweep;

/**
 * Weapon tier of a hoe: a wooden hoe is a small broom, a diamond one a combed terrace.
 *
 * The tier tags {@code tier_1} to {@code tier_7} decide first. Without any tag, the tier is inferred
 * from the held item's incorrect-block tag and, failing that, from its durability, so vanilla hoes
 * behave too; {@code incorrect_for_copper_tool} gives copper its own rung.
 */
public final class Tiers {
    private Tiers() {}

    /**
     * The numbers match the tier_N tag suffixes, not strength. GOLD and COPPER come after
     * NETHERITE, and STRENGTH gives the real order.
     */
    public static final int WOOD = 1, STONE = 2, IRON = 3, DIAMOND = 4, NETHERITE = 5,
            GOLD = 6, COPPER = 7;

    private static final class Tags {
        /**
         * Generic arrays cannot be created directly, so a raw array is cast.
         */
        @SuppressWarnings("unchecked")
        static final net.minecraft.class_6862<net.minecraft.class_1792>[] ALL = new net.minecraft.class_6862[Config.TIERS];

        static {
            // ALL[i] holds tag tier_(i+1), so tier t is read at index t - 1.
            for (int i = 0; i < Config.TIERS; i++) {
                ALL[i] = net.minecraft.class_6862.method_40092(net.minecraft.class_7924.field_41197,
                        HarvestSweep.id("tier_" + (i + 1)));
            }
        }
    }

    /** The order in which tier tags are checked, strongest first. */
    private static final int[] STRENGTH = {NETHERITE, DIAMOND, IRON, COPPER, STONE, GOLD, WOOD};

    public static boolean isHoe(net.minecraft.class_1799 stack) {
        // The hoe tag is checked first, so a tagged item counts even if it is not a hoe item.
        if (stack.method_31573(net.minecraft.class_3489.field_42613)) return true;
        return stack.method_7909() instanceof net.minecraft.class_1794;
    }

    /** Tier from the item's tag; without one, from the tool component (vanilla hoes). */
    public static int of(net.minecraft.class_1799 hoe) {
        // An item carrying tier_3 and tier_5 gets 5, because NETHERITE is checked before IRON.
        int tagged = pick(t -> hoe.method_31573(Tags.ALL[t - 1]));
        return tagged != 0 ? tagged : infer(materialTag(hoe), hoe.method_7936());
    }

    /** Picks the strongest tier the predicate accepts, or 0 when none. */
    public static int pick(java.util.function.IntPredicate hasTierTag) {
        for (int t : STRENGTH) {
            if (hasTierTag.test(t)) return t;
        }
        return 0;
    }

    /**
     * The path of the block tag in the tool component's rule that marks blocks as not correct for
     * drops, e.g. {@code incorrect_for_iron_tool}; empty when there is none.
     */
    private static String materialTag(net.minecraft.class_1799 stack) {
        net.minecraft.class_9424 tool = stack.method_58694(net.minecraft.class_9334.field_50077);
        if (tool == null) return "";
        for (var rule : tool.comp_2498()) {
            // Only a rule whose flag is present and false counts. The first such rule with a named
            // block tag decides.
            if (rule.comp_2503().isPresent() && !rule.comp_2503().get()) {
                var key = rule.comp_2501().method_45925();
                // Only the path is returned, so a tag of that name from any namespace matches.
                if (key.isPresent()) return key.get().comp_327().method_12832();
            }
        }
        return "";
    }

    /** Tier for non-tagged hoes, from the material tag or else from durability. */
    public static int infer(String materialTag, int durability) {
        return switch (materialTag) {
            case "incorrect_for_wooden_tool" -> WOOD;
            case "incorrect_for_stone_tool" -> STONE;
            case "incorrect_for_copper_tool" -> COPPER;
            case "incorrect_for_iron_tool" -> IRON;
            case "incorrect_for_diamond_tool" -> DIAMOND;
            case "incorrect_for_gold_tool" -> GOLD;
            case "incorrect_for_netherite_tool" -> NETHERITE;
            // For example, durability 250 gives IRON, 190 gives COPPER, 1561 gives DIAMOND and 0
            // or less gives NETHERITE. GOLD comes only from its material tag.
            default -> // no known material tag: guess from durability
                durability <= 0 ? NETHERITE
                : durability <= 100 ? WOOD
                : durability <= 160 ? STONE
                : durability <= 220 ? COPPER
                : durability <= 800 ? IRON
                : durability <= 1800 ? DIAMOND
                : NETHERITE;
        };
    }
}
