/*
 * Registers self-test cases that check how the sweep hook treats tall plants, berries and a mixed
 * field. Each case goes through step, which on the server thread rebuilds the test area, turns
 * every plant toggle on, runs the case body and leaves any failure text in FAIL; after a short
 * wait, a check step on the client reads and clears that text. Case bodies build plants with row,
 * run the hook through click, then verify blocks with column and expect and drops with have. A
 * final server step restores the default toggles and the platform.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_238;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3830;
import net.minecraft.class_5803;

/** Self-test cases for tall plants and berry bushes. */
final class Plants {
    /**
     * Single slot that carries the failure text from the server task in step to its later check,
     * where null means the case passed. Clearing it on read keeps a stale message from reaching
     * the next case.
     */
    private static final String[] FAIL = {null};
    /**
     * Box that have searches for dropped item entities; it reaches well past the rows at x -3..3,
     * z 2..3 and heights 101..105 that the cases build, so a stray drop is still counted.
     */
    private static final class_238 ALL = new class_238(-30, 98, -10, 30, 108, 30);

    private Plants() {}

    static void add(Script s) {
        s.waitTicks(20);

        step(s, "tall/cane", (l, p, bad) -> {
            // Seven canes three blocks tall; cutting each down to one block yields 7 × 2 = 14
            // items, the count have expects below.
            row(l, class_2246.field_10102, class_2246.field_10424.method_9564(), 2, 3);
            for (int x = -4; x <= 4; x++)
                l.method_8652(new class_2338(x, 100, 3), class_2246.field_10382.method_9564(), 2);

            hold(p, new class_1799(class_1802.field_22026));
            // Clicks the top block of the middle cane, and the sweep must reach all seven.
            class_1269 r = click(l, p, new class_2338(0, 103, 2));

            if (!r.method_23665()) bad.append("click ").append(r).append("; ");
            // Every cane in the row keeps its bottom block.
            for (int x = -3; x <= 3; x++) {
                column(l, bad, x, 2, class_2246.field_10424, 1, 3);
            }
            have(l, p, bad, class_1802.field_17531, 14, 14);
            // Cutting the whole row must leave the held item's wear value at exactly 1, not one
            // point per cane.
            if (p.method_6047().method_7919() != 1)
                bad.append("wear ").append(p.method_6047().method_7919()).append("; ");
        });

        step(s, "tall/one_block_stays", (l, p, bad) -> {
            // Cane only one block tall is never cut.
            row(l, class_2246.field_10102, class_2246.field_10424.method_9564(), 2, 1);

            hold(p, new class_1799(class_1802.field_22026));
            class_1269 r = click(l, p, new class_2338(0, 101, 2));
            // field_5811 is the result the berry case treats as leaving the click to vanilla; here
            // the hook must return it because there is nothing above the bottom block to cut.
            if (r != class_1269.field_5811) bad.append("click ").append(r).append("; ");

            for (int x = -3; x <= 3; x++) {
                column(l, bad, x, 2, class_2246.field_10424, 1, 1);
            }
        });

        step(s, "tall/empty_hand", (l, p, bad) -> {
            row(l, class_2246.field_10219, class_2246.field_10211.method_9564(), 2, 5);

            hold(p, class_1799.field_8037);
            // Clicks the lowest plant block of the stalk at x=0 in a row five blocks high.
            class_1269 r = click(l, p, new class_2338(0, 101, 2));
            if (!r.method_23665()) bad.append("click ").append(r).append("; ");

            // The clicked stalk keeps 1 of its 5 blocks, giving 4 items, and the neighbour at x=1
            // must stay whole.
            column(l, bad, 0, 2, class_2246.field_10211, 1, 5);
            column(l, bad, 1, 2, class_2246.field_10211, 5, 5);

            // An empty hand cuts only the clicked stalk.
            have(l, p, bad, class_1802.field_8648, 4, 4);
        });

        step(s, "tall/bamboo_sweep", (l, p, bad) -> {
            row(l, class_2246.field_10219, class_2246.field_10211.method_9564(), 2, 5);

            hold(p, new class_1799(class_1802.field_22026));
            click(l, p, new class_2338(0, 103, 2));

            for (int x = -3; x <= 3; x++) column(l, bad, x, 2, class_2246.field_10211, 1, 5);
            // Seven stalks five high, each cut down to one block, give 7 × 4 = 28 items.
            have(l, p, bad, class_1802.field_8648, 28, 28);
        });

        step(s, "tall/cactus_and_flower", (l, p, bad) -> {
            // Cacti at x -2, 0 and 2, with gaps between them, each three blocks tall on a soil
            // block.
            for (int x = -2; x <= 2; x += 2) {
                l.method_8652(new class_2338(x, 100, 2), class_2246.field_10102.method_9564(), 2);
                for (int h = 1; h <= 3; h++)
                    l.method_8652(new class_2338(x, 100 + h, 2), class_2246.field_10029.method_9564(), 2);
            }
            l.method_8652(new class_2338(0, 104, 2), class_2246.field_56564.method_9564(), 2);

            hold(p, new class_1799(class_1802.field_22026));
            click(l, p, new class_2338(0, 102, 2));

            // Checking up to height 4 also requires the flower's spot on top of the middle cactus
            // to be empty.
            for (int x = -2; x <= 2; x += 2)
                column(l, bad, x, 2, class_2246.field_10029, 1, 4);

            // Each cactus loses two blocks and the flower on top is collected too.
            have(l, p, bad, class_1802.field_17520, 6, 6);
            have(l, p, bad, class_1802.field_56556, 1, 1);
        });

        step(s, "tall/switched_off", (l, p, bad) -> {
            // With bamboo switched off nothing is cut.
            Config.get().bamboo = false;

            row(l, class_2246.field_10219, class_2246.field_10211.method_9564(), 2, 4);

            hold(p, new class_1799(class_1802.field_22026));
            class_1269 r = click(l, p, new class_2338(0, 102, 2));

            // All four blocks of every stalk must stay; the toggle is only off for this case,
            // because the next step's setup turns every toggle back on.
            if (r != class_1269.field_5811) bad.append("click ").append(r).append("; ");
            for (int x = -3; x <= 3; x++) {
                column(l, bad, x, 2, class_2246.field_10211, 4, 4);
            }
        });

        step(s, "tall/defaults", (l, p, bad) -> {
            // Lays the fresh-config toggle values over the all-on setup that step has just
            // applied.
            defaults();

            row(l, class_2246.field_10219, class_2246.field_10211.method_9564(), 2, 4);
            for (int h = 1; h <= 3; h++) {
                // A cactus column three high at x=5, outside the bamboo row.
                l.method_8652(new class_2338(5, 100, 2), class_2246.field_10102.method_9564(), 2);
                l.method_8652(new class_2338(5, 100 + h, 2), class_2246.field_10029.method_9564(), 2);
            }

            hold(p, new class_1799(class_1802.field_22026));
            // With the default settings neither bamboo nor cactus is swept.
            for (class_2338 at : new class_2338[]{new class_2338(0, 102, 2), new class_2338(5, 102, 2)}) {
                // Both clicks hit height 2 of their column, one on a bamboo stalk and one on the
                // cactus, and each must return the result that leaves the click to vanilla.
                class_1269 r = click(l, p, at);
                if (r != class_1269.field_5811) bad.append("click ").append(at.method_23854()).append(' ').append(r).append("; ");
            }
            for (int x = -3; x <= 3; x++) {
                column(l, bad, x, 2, class_2246.field_10211, 4, 4);
            }
            // Here left equals was, so all three cactus blocks must still stand.
            column(l, bad, 5, 2, class_2246.field_10029, 3, 3);
            // Sugar cane is on by default.
            if (!Config.get().sugarCane) bad.append("sugar cane is off by default; ");
        });

        step(s, "tall/berries_left_to_vanilla", (l, p, bad) -> {
            // A row of ripe sweet berry bushes and glow berries hanging from stone.
            row(l, class_2246.field_10219, bush(3), 2, 1);
            // The stone at height 5 holds the glow berries that hang below it at height 4, in the
            // row behind the bushes.
            l.method_8652(new class_2338(0, 105, 3), class_2246.field_10340.method_9564(), 2);
            l.method_8652(new class_2338(0, 104, 3),
                    class_2246.field_28675.method_9564().method_11657(class_5803.field_28688, true), 2);

            // Both are left to vanilla, with an empty hand and with a hoe.
            for (class_1799 held : new class_1799[]{class_1799.field_8037, new class_1799(class_1802.field_22026)}) {
                hold(p, held);
                // Two held items times two targets make four clicks, and every one must return
                // field_5811.
                for (class_2338 at : new class_2338[]{new class_2338(0, 101, 2), new class_2338(0, 104, 3)}) {
                    class_1269 r = click(l, p, at);
                    if (r != class_1269.field_5811)
                        bad.append(held.method_7960() ? "hand " : "hoe ").append(at.method_23854())
                                .append(' ').append(r).append(" (vanilla picks it); ");
                }
            }

            // Each bush must keep its exact age-3 state, and the glow berries must keep their
            // property set to true.
            for (int x = -3; x <= 3; x++) expect(l, bad, new class_2338(x, 101, 2), bush(3));
            if (!l.method_8320(new class_2338(0, 104, 3)).method_11654(class_5803.field_28688))
                bad.append("glow berries picked; ");
        });

        step(s, "tall/mixed_field", (l, p, bad) -> {
            // Ripe wheat at x -3..-1, with an empty column at x=0 before the cane at x 1..2.
            for (int x = -3; x <= -1; x++) l.method_8652(new class_2338(x, 101, 2), Scenarios.ripeWheat(), 2);
            for (int x = 1; x <= 2; x++) {
                l.method_8652(new class_2338(x, 100, 2), class_2246.field_10102.method_9564(), 2);
                for (int h = 1; h <= 3; h++)
                    l.method_8652(new class_2338(x, 100 + h, 2), class_2246.field_10424.method_9564(), 2);
                // Water beside the cane.
                l.method_8652(new class_2338(x, 100, 3), class_2246.field_10382.method_9564(), 2);
            }

            hold(p, new class_1799(class_1802.field_22026));
            // A click on the wheat at x=-1 must also reach the cane across the empty column at
            // x=0.
            click(l, p, new class_2338(-1, 101, 2));

            // The wheat is replanted at age zero and the cane cut down to one block.
            for (int x = -3; x <= -1; x++)
                expect(l, bad, new class_2338(x, 101, 2),
                        class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 0));
            for (int x = 1; x <= 2; x++)
                column(l, bad, x, 2, class_2246.field_10424, 1, 3);
        });

        // After the last case, restores the default toggles and rebuilds the platform, so later
        // steps do not inherit the all-on setting.
        s.server(srv -> {
            defaults();
            Scenarios.platform(srv.method_30002());
        }).waitTicks(5);
    }

    // Resets the plant toggles to the values of a fresh config.
    private static void defaults() {
        // Copies only the three plant toggles from a new Config and leaves every other setting in
        // the live config as it is.
        var c = Config.get();
        var d = new Config();
        c.sugarCane = d.sugarCane;
        c.cactus = d.cactus;
        c.bamboo = d.bamboo;
    }

    /**
     * Adds two Script steps for each case: a server task that prepares the area and runs the case,
     * then, 8 ticks later, a check that records the case under name using the text left in FAIL.
     */
    private static void step(Script s, String name, Case c) {
        s.server(srv -> {
            var l = srv.method_30002();
            var p = Scenarios.player(srv);
            // Every case starts with all plant toggles on.
            var cfg = Config.get();
            cfg.sugarCane = cfg.cactus = cfg.bamboo = true;
            Scenarios.platform(l);
            p.method_7336(class_1934.field_9215);
            Scenarios.clean(l);
            Scenarios.stand(p);
            p.method_31548().method_5448();
            // Clear the layer above the platform.
            for (int x = -10; x <= 10; x++)
                for (int z = 1; z <= 13; z++)
                    l.method_8652(new class_2338(x, 101, z), class_2246.field_10124.method_9564(), 2);
            // Cases append one message ending in "; " for each failed check, so an empty builder
            // means the case passed.
            var bad = new StringBuilder();
            c.run(l, p, bad);
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        }).waitTicks(8);
        // Runs on the client after the server task has finished, so FAIL already holds this case's
        // outcome; reading it also resets the slot to null.
        s.check(name, mc -> {
            String f = FAIL[0];
            FAIL[0] = null;
            return f;
        });
    }

    /**
     * Berry bush state with its age property set to the given value; the berry case uses age 3.
     */
    private static class_2680 bush(int age) {
        return class_2246.field_16999.method_9564()
                .method_11657(class_3830.field_17000, age);
    }

    /**
     * Fills x -3..3 of row z with soil at height 100 and stacks the plant from 101 up to 100 +
     * height.
     */
    private static void row(class_3218 l, class_2248 soil, class_2680 plant, int z, int height) {
        for (int x = -3; x <= 3; x++) {
            l.method_8652(new class_2338(x, 100, z), soil.method_9564(), 2);
            for (int h = 1; h <= height; h++)
                l.method_8652(new class_2338(x, 100 + h, z), plant, 2);
        }
    }

    private static void hold(class_3222 p, class_1799 held) {
        p.method_6122(class_1268.field_5808, held);
        // Every click in the cases is preceded by this, so the player's cooldown in Sweeps is
        // cleared before each click, including the four clicks of the berry case.
        Sweeps.clearCooldown(p);
    }

    // Runs the hook for one click and finishes every sweep it started.
    private static class_1269 click(class_3218 l, class_3222 p, class_2338 at) {
        // Finishing every sweep at once lets the checks that follow in the same server task read
        // the final world, not a sweep still in progress.
        var r = Hook.decide(p, l, at);
        Sweeps.finishAll(l);
        return r;
    }

    // The lowest `left` blocks must still be the plant, the rest up to `was` must be air.
    private static void column(class_3218 l, StringBuilder bad, int x, int z, class_2248 plant, int left, int was) {
        // Heights run from 1 to was above the soil at y=100; with left 1 and was 3, height 1 must
        // be the plant and heights 2 and 3 must be empty.
        for (int h = 1; h <= was; h++) {
            class_2680 state = l.method_8320(new class_2338(x, 100 + h, z));
            if (h <= left ? !state.method_27852(plant) : !state.method_26215())
                bad.append(x).append(',').append(h).append(" is ").append(state.method_26204()).append("; ");
        }
    }

    private static void expect(class_3218 l, StringBuilder bad, class_2338 at, class_2680 want) {
        // Records the position and the actual state whenever it is not the wanted state.
        if (l.method_8320(at) != want) bad.append(at.method_23854()).append(" is ").append(l.method_8320(at)).append("; ");
    }

    // The inventory count must lie in range and nothing of the item may lie on the ground.
    private static void have(class_3218 l, class_3222 p, StringBuilder bad, class_1792 item, int min, int max) {
        int got = Scenarios.count(p, item);
        // Sums the stack sizes of every matching item entity inside ALL, not just how many
        // entities there are.
        int ground = l.method_8390(class_1542.class, ALL, e -> e.method_6983().method_31574(item)).stream()
                .mapToInt(e -> e.method_6983().method_7947()).sum();
        // Any matching item left on the ground fails the check even when the inventory count is
        // right, since every drop is expected to reach the inventory.
        if (got < min || got > max || ground != 0) {
            bad.append(item).append(": ").append(got).append(" in inventory, ").append(ground)
                    .append(" on the ground, want ").append(min).append('-').append(max).append("; ");
        }
    }

    /**
     * Body of one case; it reports problems by appending text to bad, not by throwing.
     */
    private interface Case {
        void run(class_3218 l, class_3222 p, StringBuilder bad);
    }
}
