/*
 * Runs three checks against tomato blocks and a tomato item from another mod, looked up by id,
 * through a Script that alternates server and client steps. The first server step plants a ripe
 * patch, lets Hook.decide sweep from AT with a hoe and finishes the sweeps. It leaves any failure
 * in FAIL for the tomato/server check to read and clear. The client part replants the patch, moves
 * the player, selects the pop animation, zeroes the Stalks counters, clicks the vine at AT and
 * records its age each tick. The tomato/client check then inspects the patch and the counters, and
 * tomato/flicker inspects the recorded ages.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.client.ClientConfig;
import io.github.evmefen.harvestsweep.client.anim.Stalks;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_1937;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2758;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Self-test against Farmer's Delight tomatoes: a server-side sweep of a ripe
 * patch, a client-side harvest with the "pop" animation, and a check that the
 * clicked vine goes from age 3 to age 0 without flickering.
 */
final class Tomato {

    /**
     * One-slot holder that lets the server lambda pass a message to the later check; null means
     * the step passed.
     */
    private static final String[] FAIL = {null};
    // Area searched for dropped items around the field.
    private static final class_238 ALL = new class_238(-30, 98, -10, 30, 108, 30);
    /**
     * The vine where the sweep starts and that the client clicks, in the middle of the patch's z 1
     * row.
     */
    private static final class_2338 AT = new class_2338(0, 101, 1);
    // The client-side age reads, in order, for the single clicked vine.
    private static final List<Integer> AGES = new ArrayList<>();

    private Tomato() {
    }

    /**
     * Scans the block registry and compares each id's string form with path, such as
     * "farmersdelight:tomatoes"; it returns null when nothing matches, and callers take that to
     * mean the mod is not loaded.
     */
    private static class_2248 block(String path) {
        for (var block : class_7923.field_41175) {
            if (class_7923.field_41175.method_10221(block).toString().equals(path)) {
                return block;
            }
        }
        return null;
    }

    /**
     * Same linear scan as block(), over the item registry.
     */
    private static class_1792 item(String path) {
        for (var item : class_7923.field_41178) {
            if (class_7923.field_41178.method_10221(item).toString().equals(path)) {
                return item;
            }
        }
        return null;
    }

    /**
     * Sets every integer property named "age" to the given value; a block without one comes back
     * as its unchanged default state.
     */
    private static class_2680 state(class_2248 block, int age) {
        var state = block.method_9564();
        for (var property : state.method_28501()) {
            if (property instanceof class_2758 ints && property.method_11899().equals("age")) {
                state = state.method_11657(ints, age);
            }
        }
        return state;
    }

    /**
     * Returns the first integer "age" value found; -1 marks a state with none, and tally rejects
     * it because it is neither 0 nor 3.
     */
    private static int age(class_2680 state) {
        for (var property : state.method_28501()) {
            if (property instanceof class_2758 ints && property.method_11899().equals("age")) {
                return state.method_11654(ints);
            }
        }
        return -1;
    }

    /** Positions in the patch planted with the on-rope block instead of the plain vine. */
    private static final class_2338[] ROPE = {
        new class_2338(-3, 101, 2), new class_2338(3, 101, 2)
    };

    /**
     * Both positions lie inside the patch, so the 36 spots split into 34 plain vines and 2 on-rope
     * ones.
     */
    private static boolean rope(class_2338 at) {
        return at.equals(ROPE[0]) || at.equals(ROPE[1]);
    }

    /**
     * Clears the area above a farmland floor and plants a 9x4 patch of vines at
     * the given age, with the rope positions using the on-rope block.
     */
    private static void field(class_3218 level, class_2248 vine, class_2248 onRope, int age) {
        // Resets a 21 by 13 area, wider than the patch: y 102 and y 101 are reset to the same
        // block and y 100 becomes farmland. Every placement uses flag 18.
        for (int x = -10; x <= 10; x++) {
            for (int z = 1; z <= 13; z++) {
                level.method_8652(new class_2338(x, 102, z), class_2246.field_10124.method_9564(), 18);
                level.method_8652(new class_2338(x, 101, z), class_2246.field_10124.method_9564(), 18);
                level.method_8652(new class_2338(x, 100, z), Scenarios.farmland(), 18);
            }
        }
        // The patch is x -4 to 4 by z 1 to 4, which gives 36 spots, the same grid that tally
        // walks.
        for (int x = -4; x <= 4; x++) {
            for (int z = 1; z <= 4; z++) {
                var at = new class_2338(x, 101, z);
                level.method_8652(at, state(rope(at) ? onRope : vine, age), 18);
            }
        }
    }

    /**
     * Sets the shared player's game mode, cleans the level, places the player, empties the
     * inventory and puts held in the main hand. It then clears the sweep cooldown and messages so
     * nothing from an earlier step carries over.
     */
    private static void reset(MinecraftServer srv, class_1799 held) {
        var p = Scenarios.player(srv);
        p.method_7336(class_1934.field_9215);
        Scenarios.clean(srv.method_30002());
        Scenarios.stand(p);
        p.method_31548().method_5448();
        p.method_6122(class_1268.field_5808, held);
        Sweeps.clearCooldown(p);
        Sweeps.clearMessages(p);
    }

    /**
     * Adds the inventory count to the item entities inside ALL; for example, 8 held plus a ground
     * stack of 4 gives 12.
     */
    private static int have(class_3218 level, class_3222 p, class_1792 item) {
        int count = Scenarios.count(p, item);
        // Items still lying on the ground near the field count as well.
        for (var e : level.method_18467(class_1542.class, ALL)) {
            if (e.method_6983().method_31574(item)) {
                count += e.method_6983().method_7947();
            }
        }
        return count;
    }

    /**
     * Counts the age-0 vines of the patch into out[0]; returns a failure message
     * if a spot holds anything but a vine at age 0 or 3, otherwise null.
     */
    private static String tally(class_1937 level, class_2248 vine, class_2248 onRope, int[] out) {
        for (int x = -4; x <= 4; x++) {
            for (int z = 1; z <= 4; z++) {
                var at = new class_2338(x, 101, z);
                var state = level.method_8320(at);
                int vineAge = age(state);
                // The block expected at each spot depends on rope(at), and any age other than 0 or
                // 3, including -1, fails the whole tally.
                if (!state.method_27852(rope(at) ? onRope : vine)
                    || (vineAge != 0 && vineAge != 3)) {
                    return "vine gone or wrong at " + x + "," + z + ": " + state;
                }
                if (vineAge == 0) {
                    out[0]++;
                }
            }
        }
        return null;
    }

    static void add(Script s) {
        s.waitTicks(20);
        // Server-side sweep of a ripe patch with a hoe.
        s.server(srv -> {
            var vine = block("farmersdelight:tomatoes");
            var onRope = block("farmersdelight:tomatoes_on_rope");
            var tomato = item("farmersdelight:tomato");
            // If any id is missing, the step stops after storing the message that the server check
            // then reports.
            if (vine == null || onRope == null || tomato == null) {
                FAIL[0] = "Farmer's Delight is not loaded";
                return;
            }
            var level = srv.method_30002();
            var p = Scenarios.player(srv);
            var bad = new StringBuilder();

            reset(srv, new class_1799(class_1802.field_8609));
            field(level, vine, onRope, 3);
            // Starts the sweep from AT, and the result must report method_23665 for the step to
            // pass.
            var result = Hook.decide(p, level, AT);
            // Finishes the sweeps within this same step, before tally and have read the level.
            Sweeps.finishAll(level);

            var n = new int[1];
            var broken = tally(level, vine, onRope, n);
            if (broken != null) {
                bad.append("hoe: ").append(broken).append("; ");
            }
            int got = have(level, p, tomato);
            // Passes only if the sweep succeeded, at least 10 of the 36 vines are back at age 0,
            // and at least one tomato was found per reset vine. For example, 12 picked vines with
            // 11 tomatoes fails.
            if (!result.method_23665() || n[0] < 10 || got < n[0]) {
                bad.append("hoe gave ").append(got).append(" tomatoes (").append(result).append("); ");
            }
            // An empty builder stores null, which means the step passed.
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
        s.check("tomato/server", mc -> {
            // Reads FAIL and then clears it, so the message is reported once and is not left for a
            // later read.
            String failure = FAIL[0];
            FAIL[0] = null;
            return failure;
        });

        // Client-side harvest of a fresh ripe patch with the "pop" animation.
        s.server(srv -> {
            var vine = block("farmersdelight:tomatoes");
            var onRope = block("farmersdelight:tomatoes_on_rope");
            if (vine == null || onRope == null) {
                return;
            }
            Scenarios.cmd(srv, "time set 6000");
            reset(srv, new class_1799(class_1802.field_22026));
            field(srv.method_30002(), vine, onRope, 3);
            // Moves the player to 0.5, 101, -1.8 with angles 0 and 36, just outside the patch's z
            // 1 edge near AT.
            Scenarios.player(srv).field_13987.method_14363(0.5, 101, -1.8, 0, 36);
        }).waitTicks(60).run(mc -> {
            // Selects pop and zeroes every Stalks counter and list that the client check reads, so
            // only events from this harvest are counted.
            ClientConfig.get().harvestAnimation = "pop";
            Stalks.reset();
            Stalks.finished = 0;
            Stalks.started = 0;
            Stalks.pickupGaps = 0;
            Stalks.hopsOnRipe = 0;
            Stalks.fruitFlights = 0;
            Stalks.fruitPops = 0;
            Stalks.releasedAt.clear();
            Stalks.releaseVy.clear();
        });
        s.capture("tomato_sweep", 90);

        // Click the vine at AT and record its age every tick afterwards.
        s.waitTicks(6).run(mc -> {
            AGES.clear();
            // The first entry is the age before the click, expected to be 3, so the flicker check
            // can see the change from 3 to 0.
            AGES.add(age(mc.field_1687.method_8320(AT)));
            // Uses the main hand on AT, with a hit at the centre of that block on face
            // field_11036.
            mc.field_1761.method_2896(mc.field_1724, class_1268.field_5808,
                new class_3965(class_243.method_24953(AT), class_2350.field_11036, AT, false));
        });
        // After 2 more ticks, adds 98 reads, one per run, which gives 99 entries in AGES in total.
        s.waitTicks(2).each(98, mc -> AGES.add(age(mc.field_1687.method_8320(AT))));

        s.check("tomato/client", mc -> {
            var vine = block("farmersdelight:tomatoes");
            var onRope = block("farmersdelight:tomatoes_on_rope");
            if (vine == null || onRope == null) {
                return "Farmer's Delight is not loaded";
            }
            var n = new int[1];
            var broken = tally(mc.field_1687, vine, onRope, n);
            if (broken != null) {
                return broken;
            }
            // Uses the same threshold of 10 picked vines as the server check.
            if (n[0] < 10) {
                return "only " + n[0] + " vines picked";
            }
            // Vines harvested here must not start any stalk animation, and none may still be live.
            if (Stalks.started != 0 || Stalks.live() != 0) {
                return "stalks started for own-harvest vines: " + Stalks.started
                    + " live " + Stalks.live();
            }
            // Each picked vine needs at least one fruit pop and one pickup flight.
            if (Stalks.fruitPops < n[0]) {
                return "fruit popped for " + Stalks.fruitPops + " of " + n[0] + " picked vines";
            }
            if (Stalks.fruitFlights < n[0]) {
                return "pickup flights after the hop: " + Stalks.fruitFlights
                    + " of " + n[0] + " picked vines";
            }
            if (Stalks.hopsOnRipe != 0) {
                return Stalks.hopsOnRipe + " fruit hopped while its vine still showed ripe fruit";
            }
            // Every pickup flight must start exactly 6 ticks after its hop.
            for (var t : Stalks.releasedAt) {
                if (t != 6) {
                    return "pickup flight " + t + " ticks after the hop started (want 6): "
                        + Stalks.releasedAt;
                }
            }
            if (Stalks.pickupGaps != 0) {
                return Stalks.pickupGaps
                    + " fruit had no entity when its pickup particle had to take over (a blink)";
            }
            // A flight has to start with the fruit nearly at rest, at the top of the hop.
            for (var vy : Stalks.releaseVy) {
                if (Math.abs(vy) > 0.06) {
                    return "pickup flight starts while the fruit still moves (vy "
                        + vy + "), not at the top of the hop: " + Stalks.releaseVy;
                }
            }
            return null;
        });

        // The clicked vine's age must change exactly once, from 3 to 0.
        s.check("tomato/flicker", mc -> {
            var changes = new ArrayList<Integer>();
            // Collapses runs of equal reads, so [3, 3, 0, 0] becomes [3, 0], while [3, 0, 3, 0]
            // stays as it is and fails.
            for (int i : AGES) {
                if (changes.isEmpty() || changes.get(changes.size() - 1) != i) {
                    changes.add(i);
                }
            }
            // Passes only for exactly [3, 0]; an empty list, a -1 read or a return to 3 all fail.
            return changes.size() == 2 && changes.get(0) == 3 && changes.get(1) == 0
                ? null : "clicked vine flickered, ages over time " + changes + " (want [3, 0])";
        });
    }
}
