/*
 * Calls Config's clamping and tune methods directly, without starting the game, and checks the
 * values they settle on.
 */
package io.github.evmefen.harvestsweep;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules of Config the load and tune jobs rest on. */
class ConfigTest {
    @Test
    void widthsStayOddWithinBounds() {
        // Widths are forced odd and into 1..9: 0 rises to 1, 4 drops to 3, and 12 caps at 9. Depth
        // 9 caps at 5.
        assertEquals(1, Config.clampWidth(0));
        assertEquals(3, Config.clampWidth(4));
        assertEquals(9, Config.clampWidth(12));
        assertEquals(5, Config.clampDepth(9));
    }

    @Test
    void fiveTierArraysWidenOtherLengthsFallBack() {
        Config c = new Config();
        c.width = new int[] {5, 7, 9, 3, 1};
        c.depth = new int[] {1, 2};
        c.clamp();
        // A five-tier array is widened to seven by repeating its first two tiers, so {5,7,9,3,1}
        // gains 5 and 7.
        assertArrayEquals(new int[] {5, 7, 9, 3, 1, 5, 7}, c.width);
        // A two-entry array is replaced by the default depths.
        assertArrayEquals(new Config().depth, c.depth);
    }

    @Test
    void strikeEndNeverPrecedesStart() {
        Config c = new Config();
        c.strikeStart = 0.05;
        c.strikeEnd = 0.0;
        c.clamp();
        // A strikeStart below 0.1 is raised to 0.1, and strikeEnd is raised to match it.
        assertEquals(0.1, c.strikeStart);
        assertEquals(0.1, c.strikeEnd);
    }

    @Test
    void tuneAppliesClampedValuesAndReportsErrors() {
        // tune writes into the shared instance that Config.get() returns. Tiers count from 1, so
        // width.2 is index 1, and 8 is stored as 7.
        assertNull(Config.tune("width.2", "8"));
        assertEquals(7, Config.get().width[1]);
        assertTrue(Config.tune("width.8", "3").startsWith("tier must be 1-7"));
        assertTrue(Config.tune("colour", "3").startsWith("unknown key"));
        assertEquals("not a number: lots", Config.tune("cooldown", "lots"));
        // NaN parses, takes the default and leaves later tunes working
        assertNull(Config.tune("strikeStart", "NaN"));
        assertNull(Config.tune("cooldown", "20"));
        assertEquals(0.4, Config.get().strikeStart);
    }
}
