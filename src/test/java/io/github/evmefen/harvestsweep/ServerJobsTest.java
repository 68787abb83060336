/*
 * Each test starts the game through Start with a scripted session of placements, uses, ticks and
 * commands, then checks the printed block states, inventory, stats, payloads and chat lines. Most
 * tests share FIELD, and count tallies repeated lines where a plain contains check is not enough.
 */
package io.github.evmefen.harvestsweep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 2 to 6 and the test content, each through the start with a session as a player plays it. */
class ServerJobsTest {
    @TempDir
    Path game;

    /**
     * Ripe wheat fills 20 cells over x -2..2 and z 0..3, with hotbar slot 8 selected.
     */
    private static final String FIELD = "put -2 63 0 2 63 3 minecraft:farmland\nput -2 64 0 2 64 3 minecraft:wheat[age=7]\nslot 8\n";

    private static int count(String out, String part) {
        // The limit of -1 keeps trailing empty parts, so the part count is always occurrences plus
        // one: "ab ab" split on "ab" gives 3 parts, a count of 2. Pattern.quote keeps brackets and
        // dots literal.
        return out.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    void singleHarvestReplantsUsesOneSeedAndLeavesUnripeAndSneakingAlone() throws Exception {
        String out = Start.run(game, FIELD + """
                put 0 64 0 minecraft:wheat[age=3]
                use 0 64 0
                block 0 64 0
                use 1 64 0
                block 1 64 0
                inv
                stats
                sounds
                tick 3
                sneak on
                use 2 64 0
                block 2 64 0
                sneak off
                mode spectator
                use 2 64 0
                """);
        // Unripe age 3 is left alone, the ripe cell is replanted at age 0 with a single wheat item
        // in slot 0, and the sneaking use leaves 2 64 0 ripe.
        Start.has(out, "block 0 64 0: minecraft:wheat[age=3]", "block 1 64 0: minecraft:wheat[age=0]", "slot 0: 1 minecraft:wheat",
                "stat mined:Block{minecraft:wheat} = 1", "exhaustion 0.005", "sound block.crop.break@1.5 64.5 0.5",
                "block 2 64 0: minecraft:wheat[age=7]", "use 2 64 0 main -> pass");
        // Both the sneaking use and the spectator use pass, so the line appears twice.
        assertEquals(2, count(out, "use 2 64 0 main -> pass"));
    }

    @Test
    void hoeSweepHarvestsTheArcOverLaterTicksWithCooldownTierAndTune() throws Exception {
        // The second use comes 6 ticks after the first, inside the default 10-tick cooldown. The
        // third comes after tier 3 is tuned to 1 by 1, so it sweeps only the clicked cell.
        String out = Start.run(game, FIELD + """
                hold main minecraft:iron_hoe
                use 0 64 0
                tick 1
                block 0 64 0
                tick 5
                block -2 64 1
                block 0 64 2
                put -2 64 0 2 64 3 minecraft:wheat[age=7]
                use 0 64 0
                tick 10
                /harvestsweep tune width.3 1
                /harvestsweep tune depth.3 1
                use 0 64 0
                tick 10
                block 0 64 0 0 64 1
                block 1 64 0
                """);
        // iron hoe, tier 3: width 5, depth 2 from the clicked cell; nothing before contact
        Start.has(out, "block 0 64 0: minecraft:wheat[age=7]", "block -2 64 1: minecraft:wheat[age=0]",
                "block 0 64 2: minecraft:wheat[age=7]", "cells=[Cell{dx=-2, dy=0, dz=0, tick=2}, Cell{dx=-2, dy=0, dz=1, tick=2}",
                "Cell{dx=2, dy=0, dz=1, tick=4}]", "block 0 64 0: minecraft:wheat[age=0]", "block 0 64 1: minecraft:wheat[age=7]",
                "block 1 64 0: minecraft:wheat[age=7]", "cells=[Cell{dx=0, dy=0, dz=0, tick=2}]");
        // Two waves ran, but the advancement is granted only once.
        assertEquals(1, count(out, "has made the advancement [Clean Sweep]"));
        // the second swing came inside the cooldown: taken up, but no wave
        assertEquals(2, count(out, "payload harvestsweep:sweep"));
    }

    @Test
    void plantKindsTallDoubleFruitAndOwnUse() throws Exception {
        // Each plant kind gets its own cell: a three-tall sugar cane clicked at the top, a lone
        // cane, a two-half crop clicked at its upper half, a melon with and without a stem, and a
        // fruiting vine.
        String out = Start.run(game, """
                slot 8
                put 5 63 0 minecraft:sand
                put 5 64 0 5 66 0 minecraft:sugar_cane
                use 5 66 0
                block 5 64 0 5 66 0
                tick 3
                put 6 63 0 minecraft:sand
                put 6 64 0 minecraft:sugar_cane
                use 6 64 0
                put 7 63 0 minecraft:farmland
                put 7 64 0 standin:double_crop[age=7,half=lower]
                put 7 65 0 standin:double_crop[age=7,half=upper]
                use 7 65 0
                block 7 64 0 7 65 0
                tick 3
                put 2 63 0 3 63 0 minecraft:farmland
                put 2 64 0 minecraft:attached_melon_stem[facing=east]
                put 3 64 0 minecraft:melon
                put 4 64 2 minecraft:melon
                use 4 64 2
                use 3 64 0
                block 3 64 0
                tick 3
                put -2 63 0 minecraft:farmland
                put -2 64 0 hsmod:vine[age=7]
                use -2 64 0
                block -2 64 0
                items
                inv
                """, "-Dharvestsweep.testmods=true");
        // Tall plants keep their base and lose what is above. The double crop is replanted in its
        // lower half, the stemless melon passes while the attached one breaks into slices, and the
        // vine drops to age 1 and gives an apple.
        Start.has(out, "block 5 64 0: minecraft:sugar_cane", "block 5 65 0: minecraft:air", "use 6 64 0 main -> pass",
                "block 7 64 0: standin:double_crop[age=0,half=lower]", "block 7 65 0: minecraft:air", "use 4 64 2 main -> pass",
                "block 3 64 0: minecraft:air", "minecraft:melon_slice", "block -2 64 0: hsmod:vine[age=1]",
                "item 1 minecraft:apple", "minecraft:sugar_cane", "standin:double_crop_seeds");
    }

    @Test
    void protectedAndSeedlessCropsShowTheirMessages() throws Exception {
        String out = Start.run(game, FIELD + """
                protect 0 64 0
                use 0 64 0
                block 0 64 0
                tick 200
                rule block_drops false
                use 1 64 0
                block 1 64 0
                hold main minecraft:stone_hoe
                tick 200
                use 1 64 1
                """);
        // The protected cell stays ripe. With block drops off no seed comes back, so 1 64 0 stays
        // ripe and the message shows for the single use and again for the stone hoe sweep; the
        // 200-tick waits clear the cooldown.
        Start.has(out, "client got action bar: 1 crop(s) are protected", "block 0 64 0: minecraft:wheat[age=7]",
                "client got action bar: No seeds to replant", "block 1 64 0: minecraft:wheat[age=7]");
        assertEquals(2, count(out, "No seeds to replant"));
    }

    @Test
    void commandsTuneGrowReloadAndRefuse() throws Exception {
        String out = Start.run(game, """
                put 0 63 0 2 63 1 minecraft:farmland
                put 0 64 0 2 64 1 minecraft:wheat[age=2]
                /harvestsweep tune cooldown 40
                /harvestsweep tune colour 3
                /harvestsweep tune yRange many
                /harvestsweep grow 3
                block 2 64 1
                /harvestsweep grow 40
                """);
        // grow 3 ripens all 6 cells of the 3 by 2 patch; grow 40 is rejected because its argument
        // is capped at 32.
        Start.has(out, "chat: Set cooldown = 40", "chat: unknown key (width.N", "chat: not a number: many",
                "chat: Ripened 6 crops", "block 2 64 1: minecraft:wheat[age=7]", "Integer must not be more than 32, found 40");
        assertTrue(Files.readString(game.resolve("config/harvestsweep.json")).contains("\"cooldownTicks\": 40"));

        Files.writeString(game.resolve("config/harvestsweep.json"), "{\"cooldownTicks\": 77}");
        Start.has(Start.run(game, "/harvestsweep reload\n"), "chat: Config reloaded", "cooldownTicks=77");
        String refused = Start.run(game, "/harvestsweep tune cooldown 5\n", "-Dstandin.op=false");
        // Without operator rights the command is not even known, and the file keeps 77.
        Start.has(refused, "chat: Unknown or incomplete command");
        assertTrue(Files.readString(game.resolve("config/harvestsweep.json")).contains("\"cooldownTicks\": 77"));
    }

    @Test
    void payloadsReachTheClientAndLeavingOrStoppingClearsTheSweepState() throws Exception {
        // The script leaves mid-sweep, rejoins and sweeps again, then restarts the server and lays
        // a fresh field.
        String out = Start.run(game, FIELD + """
                hold main minecraft:iron_hoe
                use 0 64 0
                leave
                tick 2
                join
                hold main minecraft:iron_hoe
                use 0 64 2
                client
                restart
                put -2 63 0 2 63 3 minecraft:farmland
                put -2 64 0 2 64 3 minecraft:wheat[age=7]
                tick 20
                block 0 64 2
                """);
        // one config payload per join, one sweep payload per wave; a rejoin lifts the cooldown
        assertEquals(3, count(out, "payload harvestsweep:config ConfigPayload{sweep=true"));
        assertEquals(2, count(out, "payload harvestsweep:sweep SweepPayload{"));
        // the client forgot the first sweep when it left, so it predicts the second
        Start.has(out, "sweeps: predicted 2");
        // the new world's field is not touched by the old server's pending wave
        Start.has(out, "block 0 64 2: minecraft:wheat[age=7]");
    }

    @Test
    void testModFlaxFieldIsSwept() throws Exception {
        String out = Start.run(game, """
                put -2 63 0 2 63 3 minecraft:farmland
                put -2 64 0 2 64 3 hsmod:flax[growth=3]
                hold main hsmod:bronze_hoe
                use 0 64 0
                tick 10
                block 0 64 1
                inv
                """, "-Dharvestsweep.testmods=true");
        Start.has(out, "block 0 64 1: hsmod:flax[growth=0]", "slot 1: 10 minecraft:string", "(damage 1/400)");
        assertFalse(out.contains("error:"), out);
    }
}
