/*
 * Exercises the two-block Supplementaries flax crop on a test field, first on the server and then
 * through the client harvest animations. The server step looks up the flax block and items by
 * registry id and lays out a 9 by 4 patch with field. It then drives Hook.decide with a hoe, with
 * an empty hand on either half, and against unripe plants, checking the patch with tally and
 * counting drops with have. Failures collect in a StringBuilder and reach the following check
 * through the one-slot FAIL array, which that check clears. For each animation style the client
 * then clicks a grown field, and the Stalks counters are compared with the replanted count.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.client.ClientConfig;
import io.github.evmefen.harvestsweep.client.anim.Stalks;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;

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
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

/**
 * Supplementaries flax, a two-block crop: sweeping with a hoe, picking by hand from either
 * half, leaving unripe plants alone, and the client harvest animations.
 */
final class Flax {

    private Flax() {}

    /**
     * One-slot holder shared by the server lambda, which writes the failure text, and the check
     * lambda, which reads and clears it. Null means passed.
     */
    private static final String[] FAIL = new String[] {null};

    /**
     * Search box for dropped items, spanning x -30..30, y 98..108 and z -10..30. It encloses the
     * whole area field clears (x -10..10, z 1..13, y 100..102).
     */
    private static final class_238 ALL =
            new class_238(-30, 98, -10, 30, 108, 30);
    /**
     * The clicked plant's lower half, at x 0 and z 1 on the patch's front row, one block above the
     * farmland at y 100.
     */
    private static final class_2338 AT = new class_2338(0, 101, 1);

    /**
     * Scans the block registry, comparing each id's string form with path, for example
     * supplementaries:flax. It returns null when nothing matches, and callers read that as the mod
     * being absent.
     */
    private static class_2248 block(String path) {
        for (class_2248 b : class_7923.field_41175) {
            if (class_7923.field_41175.method_10221(b).toString().equals(path)) return b;
        }
        return null;
    }

    /**
     * The same scan over the item registry, returning null for an unregistered id.
     */
    private static class_1792 item(String path) {
        for (class_1792 i : class_7923.field_41178) {
            if (class_7923.field_41178.method_10221(i).toString().equals(path)) return i;
        }
        return null;
    }

    /**
     * Finds the integer property named age among the state's properties, so the crop's property
     * object is never needed. It returns -1 when there is none, as for the air above a replanted
     * plant, and that fails both of tally's age tests.
     */
    private static int age(class_2680 s) {
        for (class_2769<?> p : s.method_28501()) {
            if (p instanceof class_2758 ip && p.method_11899().equals("age")) {
                return s.method_11654(ip);
            }
        }
        return -1;
    }

    /**
     * Sets the half property first, then every integer property named age to the given value; a
     * block without an age property keeps its default.
     */
    private static class_2680 state(class_2248 b, int age, class_2756 half) {
        class_2680 s = b.method_9564().method_11657(class_2741.field_12533, half);
        for (class_2769<?> p : s.method_28501()) {
            if (p instanceof class_2758 ip && p.method_11899().equals("age"))
                s = s.method_11657(ip, age);
        }
        return s;
    }

    /**
     * Clears x -10..10, z 1..13 at y 101 and 102 over fresh farmland at y 100, then plants 36
     * plants at x -4..4, z 1..4. The upper half is placed only from age 4, so an age 2 field is
     * single blocks and an age 5 field is two-high.
     */
    private static void field(class_3218 l, class_2248 b, int age) {
        for (int x = -10; x <= 10; x++) for (int z = 1; z <= 13; z++) {
            l.method_8652(new class_2338(x, 102, z), class_2246.field_10124.method_9564(), 18);
            l.method_8652(new class_2338(x, 101, z), class_2246.field_10124.method_9564(), 18);
            l.method_8652(new class_2338(x, 100, z), Scenarios.farmland(), 18);
        }
        for (int x = -4; x <= 4; x++) for (int z = 1; z <= 4; z++) {
            l.method_8652(new class_2338(x, 101, z),
                    state(b, age, class_2756.field_12607), 18);
            if (age >= 4) {
                l.method_8652(new class_2338(x, 102, z),
                        state(b, age, class_2756.field_12609), 18);
            }
        }
    }

    /**
     * Puts the shared test player into a known state before each scenario: game mode,
     * Scenarios.clean and Scenarios.stand, an emptied inventory and held in the main hand.
     * Clearing the sweep cooldown and messages stops one scenario's sweep from blocking the next.
     */
    private static void reset(MinecraftServer srv, class_1799 held) {
        class_3222 p = Scenarios.player(srv);
        p.method_7336(class_1934.field_9215);
        Scenarios.clean(srv.method_30002());
        Scenarios.stand(p);
        p.method_31548().method_5448();
        p.method_6122(class_1268.field_5808, held);
        Sweeps.clearCooldown(p);
        Sweeps.clearMessages(p);
    }

    /**
     * Counts the item in the player's inventory plus every item entity of it inside ALL, so drops
     * still lying on the ground are counted too.
     */
    private static int have(class_3218 l, class_3222 p, class_1792 item) {
        int n = Scenarios.count(p, item);
        for (class_1542 e : l.method_18467(class_1542.class, ALL)) {
            if (e.method_6983().method_31574(item)) n += e.method_6983().method_7947();
        }
        return n;
    }

    /**
     * Counts replanted plants (age 0, nothing above) into out[0] and untouched grown plants
     * (age 7 with their upper half) into out[1]; anything else is reported as broken.
     */
    private static String tally(class_1937 l, class_2248 b, int[] out) {
        // Stops at the first position that fits neither pattern, leaving out with the counts
        // gathered so far. A null result means all 36 positions were replanted or untouched.
        for (int x = -4; x <= 4; x++) for (int z = 1; z <= 4; z++) {
            class_2680 low = l.method_8320(new class_2338(x, 101, z));
            class_2680 up = l.method_8320(new class_2338(x, 102, z));
            if (low.method_27852(b) && age(low) == 0 && up.method_26215()) out[0]++;
            else if (low.method_27852(b) && age(low) == 7 && up.method_27852(b)) out[1]++;
            else return "broken plant at " + x + "," + z + ": " + low + " under " + up;
        }
        return null;
    }

    /**
     * Queues one server step read by flax/server. Then, for each style, it queues a setup, a
     * capture, a click and a client check, and finally restores the pop setting.
     */
    static void add(Script s) {
        s.waitTicks(20);

        s.server(srv -> {
            class_2248 flax = block("supplementaries:flax");
            // Without the mod this text is the check's result, and the remaining server cases are
            // skipped.
            if (flax == null) { FAIL[0] = "Supplementaries is not loaded"; return; }
            class_1792 crop = item("supplementaries:flax");
            class_1792 seeds = item("supplementaries:flax_seeds");
            class_3218 l = srv.method_30002();
            class_3222 p = Scenarios.player(srv);
            StringBuilder bad = new StringBuilder();

            // Hoe case on a fully grown field. Sweeps.finishAll runs before the tally, so the
            // sweep's final state is what gets counted.
            reset(srv, new class_1799(class_1802.field_8609));
            field(l, flax, 7);
            class_1269 r = Hook.decide(p, l, AT);
            Sweeps.finishAll(l);
            int[] n = new int[2];
            String broken = tally(l, flax, n);
            if (broken != null) bad.append("hoe: ").append(broken).append("; ");
            // The hoe must replant exactly 10 of the 36 plants, each at age 0 with nothing above,
            // and leave the other 26 grown. A result whose method_23665 is false also fails.
            if (!r.method_23665() || n[0] != 10)
                bad.append("hoe took ").append(n[0]).append(" (").append(r).append("); ");
            /* Ten flax, and no more than 30 seeds. */
            int got = have(l, p, crop);
            // Seeds only have an upper bound: 30 over 10 harvested plants is at most three each.
            int sd = have(l, p, seeds);
            if (got != 10 || sd > 30)
                bad.append("hoe gave ").append(got).append(" flax, ").append(sd).append(" seeds; ");

            /* By hand only the clicked plant is taken, whether its lower or its upper half
             * is clicked. */
            for (int up = 0; up < 2; up++) {
                // up 0 clicks AT and up 1 the upper half one block above it. Each must replant
                // only that plant and yield exactly one flax.
                reset(srv, class_1799.field_8037);
                field(l, flax, 7);
                r = Hook.decide(p, l, AT.method_10086(up));
                n = new int[2];
                broken = tally(l, flax, n);
                if (broken != null) bad.append("hand: ").append(broken).append("; ");
                if (!r.method_23665() || n[0] != 1 || have(l, p, crop) != 1)
                    bad.append(up == 0 ? "hand on lower" : "hand on upper").append(" took ")
                            .append(n[0]).append(", flax ").append(have(l, p, crop))
                            .append(" (").append(r).append("); ");
            }

            /* Unripe flax is passed and left as it was. */
            for (int young : new int[] {2, 5}) {
                // Ages 2 and 5 cover a young field without upper halves and one with them. The
                // state at AT is compared by reference, which works because each block state is a
                // single shared instance.
                reset(srv, new class_1799(class_1802.field_8609));
                field(l, flax, young);
                class_2680 before = l.method_8320(AT);
                r = Hook.decide(p, l, AT);
                Sweeps.finishAll(l);
                if (r != class_1269.field_5811 || l.method_8320(AT) != before)
                    bad.append("unripe age ").append(young).append(" touched (").append(r)
                            .append("); ");
            }

            // An empty buffer hands null, meaning passed, to the check.
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
        // Clearing the slot after reading keeps a later run of this check from seeing a stale
        // failure.
        s.check("flax/server", mc -> { String f = FAIL[0]; FAIL[0] = null; return f; });

        /* Render both animations against a grown field and check the client's stalk
         * counters afterwards. */
        for (String style : List.of("pop", "cut")) {
            s.server(srv -> {
                class_2248 flax = block("supplementaries:flax");
                // Skips the setup silently; the client check below reports the missing mod.
                if (flax == null) return;
                Scenarios.cmd(srv, "time set 6000");
                reset(srv, new class_1799(class_1802.field_22026));
                field(srv.method_30002(), flax, 7);
                /* Stand south of the field, looking down at it. */
                Scenarios.player(srv).field_13987.method_14363(0.5, 101.0, -1.2, 0, 30f);
            }).waitTicks(60)
            .run(mc -> {
                // Runs after the 60-tick wait, so counters zeroed here only see stalks from the
                // click below.
                ClientConfig.get().harvestAnimation = style;
                Stalks.reset();
                Stalks.finished = 0;
                Stalks.started = 0;
            });
            s.capture("flax_" + style, 90);

            // Six ticks after the capture starts, the client makes a main-hand use on AT through
            // field_1761, with a hit result built from AT.
            s.waitTicks(6).run(mc -> mc.field_1761.method_2896(mc.field_1724, class_1268.field_5808,
                    new class_3965(class_243.method_24953(AT), class_2350.field_11036, AT, false)));

            /* Two stalks per replanted plant have to have started, all of them finished and
             * none still live. */
            s.waitTicks(100).check("flax/client_" + style, mc -> {
                class_2248 flax = block("supplementaries:flax");
                if (flax == null) return "Supplementaries is not loaded";
                int[] n = new int[2];
                String broken = tally(mc.field_1687, flax, n);
                if (broken != null) return broken;
                if (n[0] != 0 && Stalks.started == n[0] * 2 && Stalks.finished == Stalks.started
                        && Stalks.live() == 0) return null;
                return "replanted " + n[0] + ", stalks " + Stalks.started + "/" + Stalks.finished
                        + " live " + Stalks.live();
            });
        }
        // Leaves the animation setting at pop once both styles have run.
        s.run(mc -> ClientConfig.get().harvestAnimation = "pop");
    }
}
