/*
 * Checks the block-display prototype in two ways. A scripted session prints each tick's displays
 * and blocks, which are parsed into one string per tick for each harvested cell and compared with
 * timeline's expected 16 entries. A direct run against a server object stops the server
 * mid-animation.
 */
package io.github.evmefen.harvestsweep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import io.github.evmefen.harvestsweep.server.ServerHooks;
import io.github.evmefen.harvestsweep.spike.DisplayStalks;

import net.minecraft.class_1299;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import standin.server.commands.Args;

/** Job 11: the display-entity prototype (-Dharvestsweep.approach=B) through the start, driven by vanilla commands. */
class DisplayPrototypeTest {
    @TempDir
    Path game;

    @Test
    void eachSweptCellIsShownByABlockDisplayAlongTheTimeline() throws Exception {
        // Three ripe wheat cells and a stem-attached melon are harvested; then, 22 times over, one
        // tick passes and all displays and the blocks in x -1..1, z 0..1 are printed.
        String out = Start.run(game, """
                put -1 63 0 1 63 0 minecraft:farmland
                put -1 64 0 1 64 0 minecraft:wheat[age=7]
                put 0 64 1 minecraft:melon
                put 0 64 2 minecraft:attached_melon_stem[facing=north]
                hold main minecraft:iron_hoe
                use 0 64 0
                """ + "tick 1\ndisplays\nblock -1 64 0 1 64 1\n".repeat(22), "-Dharvestsweep.approach=B");
        assertFalse(out.contains("DisplayStalks command failed"), out);
        // Splitting on the tick command gives 23 parts; part 0 holds the setup and is skipped
        // below.
        String[] ticks = out.split("> tick 1\n");
        // one display per harvested cell (four at most at once), none left at the end
        assertTrue(out.contains("\n4 block displays\n") && !out.contains("\n5 block displays\n"), out);
        assertTrue(ticks[ticks.length - 1].contains("0 block displays"), ticks[ticks.length - 1]);
        for (String cell : List.of("-1 64 0", "0 64 0", "1 64 0", "0 64 1")) {
            // per tick: the display at the cell (state, rotation z and w, scale, interpolation) on the block there, or the block
            Pattern display = Pattern.compile("block display \\S+ at " + Pattern.quote(cell.replace(" ", ".0 ") + ".0")
                    + ": (\\S+) .* left_rotation \\[.*, ([^,]+, [^\\]]+)\\] scale \\[([^,]+),.* interpolation (\\d+)");
            Pattern block = Pattern.compile("block " + cell + ": (\\S+)");
            List<String> seen = new ArrayList<>();
            for (int t = 1; t < ticks.length; t++) {
                Matcher d = display.matcher(ticks[t]), b = block.matcher(ticks[t]);
                // The printed block range covers all four cells, so a block line is always
                // expected.
                assertTrue(b.find());
                // A tick with a display yields "state z, w scale interpolation on block"; a tick
                // without one yields just the block state.
                seen.add(d.find() ? d.group(1) + " " + d.group(2) + " " + d.group(3) + " " + d.group(4) + " on " + b.group(1) : b.group(1));
            }
            int from = 0;
            while (from < seen.size() && !seen.get(from).contains(" on ")) from++;
            boolean melon = cell.equals("0 64 1");
            // Sixteen ticks are compared; Math.min keeps a short run from overrunning the list.
            assertEquals(timeline(melon ? "minecraft:melon" : "minecraft:wheat[age=7]", melon ? null : "minecraft:wheat[age=0]"),
                    seen.subList(from, Math.min(seen.size(), from + 16)), cell + ": " + seen);
        }
    }

    @Test
    void stoppingTheServerMidAnimationPutsBackTheBlockAndRemovesTheDisplay() {
        MinecraftServer server = new MinecraftServer(false);
        class_3218 level = server.method_30002();
        class_2338 pos = new class_2338(0, 64, 0);
        class_2680 seedling = class_2246.field_10293.method_9564();
        level.method_8652(pos, Args.state("minecraft:wheat[age=7]"), 3);
        DisplayStalks.onSweep(level, 0, false, level.method_75260(), List.of(pos), new int[] {0});
        // the sweep replants, then the level tick sees the change and puts a display in the crop's place
        level.method_8652(pos, seedling, 3);
        ServerHooks.levelTickEnd(level);
        // While the display stands in, the cell itself is air.
        assertTrue(level.method_8320(pos).method_26215());
        ServerHooks.serverStopping();
        assertEquals(seedling, level.method_8320(pos));
        // No entity of the queried type is left anywhere within a million blocks on each axis.
        assertEquals(0, level.method_18023(class_1299.field_42460, new class_238(-1e6, -1e6, -1e6, 1e6, 1e6, 1e6), e -> true).size());
    }

    /** DisplayStalks' timeline from the break (the iron hoe in the right hand, facing south: the top tips toward +x): tilt at 1, fall and shrink at 4, the seedling at 8 growing at 9, the block back at 14. */
    private static List<String> timeline(String old, String seedling) {
        List<String> e = new ArrayList<>();
        e.add(old + " -0.0, 1.0 1.0 0 on minecraft:air");
        e.addAll(Collections.nCopies(3, old + " -0.1779, 0.984 1.0 3 on minecraft:air"));
        e.addAll(Collections.nCopies(4, old + " -0.6561, 0.7547 0.001 3 on minecraft:air"));
        // The melon is not replanted, so the cell stays air for the remaining eight ticks.
        if (seedling == null) {
            e.addAll(Collections.nCopies(8, "minecraft:air"));
            return e;
        }
        // The seedling display starts at scale 0.3 with no interpolation, grows to 1.0 over 4
        // ticks, and then the real block shows alone.
        e.add(seedling + " -0.0, 1.0 0.3 0 on minecraft:air");
        e.addAll(Collections.nCopies(5, seedling + " -0.0, 1.0 1.0 4 on minecraft:air"));
        e.addAll(Collections.nCopies(2, seedling));
        return e;
    }
}
