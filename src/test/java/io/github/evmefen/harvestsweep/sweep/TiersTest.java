/*
 * Tests Tiers.infer, given a tag name and a durability, and Tiers.pick, given a predicate on tier
 * numbers.
 */
package io.github.evmefen.harvestsweep.sweep;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Set;

import org.junit.jupiter.api.Test;

/** Tier inference for hoes without a tier tag, and the strongest-tag rule. */
class TiersTest {
    @Test
    void materialTagDecidesThenDurability() {
        // A known material tag decides even at durability 1, while an empty or unknown tag falls
        // back to durability, as the 250 case with an unknown tag shows.
        assertEquals(Tiers.COPPER, Tiers.infer("incorrect_for_copper_tool", 1));
        assertEquals(Tiers.GOLD, Tiers.infer("incorrect_for_gold_tool", 32));
        assertEquals(Tiers.WOOD, Tiers.infer("", 59));
        assertEquals(Tiers.STONE, Tiers.infer("", 131));
        assertEquals(Tiers.COPPER, Tiers.infer("", 190));
        assertEquals(Tiers.IRON, Tiers.infer("incorrect_for_mythic_tool", 250));
        assertEquals(Tiers.DIAMOND, Tiers.infer("", 1561));
        assertEquals(Tiers.NETHERITE, Tiers.infer("", 4000));
        // Durability 0 is expected to give NETHERITE, the same as 4000.
        assertEquals(Tiers.NETHERITE, Tiers.infer("", 0));
    }

    @Test
    void strongestTaggedTierWins() {
        assertEquals(Tiers.NETHERITE, Tiers.pick(Set.of(3, 5)::contains));
        assertEquals(Tiers.COPPER, Tiers.pick(Set.of(7, 2, 6)::contains));
        assertEquals(0, Tiers.pick(t -> false));
    }
}
