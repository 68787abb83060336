/*
 * Builds the self-test scripts that drive a real game. build() queues steps on a Script: it
 * creates a fresh world, fixes the gamerules, force-loads and lays a stone platform with a
 * farmland field, and then adds the scenes picked by a system property. Client scenes are appended
 * at the end. Each server step leaves either null or a failure message in the shared FAIL slot,
 * and the report() check queued right after it reads and clears that slot, so each step must be
 * followed by its report before the next step writes. multiplayer() builds a separate client-side
 * script that clicks crops on a server and checks what the client sees.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.harvest.CropKind;
import io.github.evmefen.harvestsweep.harvest.Harvester;
import io.github.evmefen.harvestsweep.mixin.MinecraftAccessor;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.function.Supplier;

import net.minecraft.class_1267;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1684;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1893;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_1940;
import net.minecraft.class_2242;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2421;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3830;
import net.minecraft.class_3965;
import net.minecraft.class_418;
import net.minecraft.class_5285;
import net.minecraft.class_5317;
import net.minecraft.class_638;
import net.minecraft.class_7701;
import net.minecraft.class_7712;
import net.minecraft.class_7924;
import net.minecraft.server.MinecraftServer;

/**
 * Runtime scenarios for the self-test script. The platform is built once and
 * every scenario sets up the state it needs on it.
 */
final class Scenarios {
    private Scenarios() {}

    /**
     * Base height of the test area: the stone floor sits at Y - 1, farmland or stone at Y, crops
     * at Y + 1, and air is cleared up to Y + 6.
     */
    static final int Y = 100;
    /** The crop directly in front of the player at {@link #stand(class_3222)}. */
    static final class_2338 CROP = new class_2338(0, Y + 1, 2);
    /**
     * Search box for item and pearl entities. It spans x -20..20, Y-2..Y+8 and z -10..30, which
     * covers the whole platform (x -14..14, z -8..20) with a margin, so drops that scatter a few
     * blocks are still found.
     */
    private static final class_238 ALL = new class_238(-20, Y - 2, -10, 20, Y + 8, 30);

    /**
     * One slot handed from a server step to the check that report() queues after it. An array is
     * used so lambdas can assign to it. Steps that run several checks test FAIL[0] == null before
     * writing, so the first failure is the one reported.
     */
    private static final String[] FAIL = new String[1];

    /**
     * Runs the command through the server's command dispatcher with the server's own source, so it
     * does not depend on the player's permissions or position.
     */
    static void cmd(MinecraftServer server, String c) {
        server.method_3734().method_44252(server.method_3739(), c);
    }

    /**
     * Takes the first entry of the server's player list; any other players are ignored by every
     * scenario that calls this.
     */
    static class_3222 player(MinecraftServer server) {
        return server.method_3760().method_14571().getFirst();
    }

    /**
     * Age 7 is the value every check here treats as ripe; a harvested crop reads back as age 0
     * through age().
     */
    static class_2680 ripeWheat() {
        return class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 7);
    }

    static class_2680 farmland() {
        return class_2246.field_10362.method_9564().method_11657(class_2344.field_11009, 7);
    }

    /** Lay the platform: a stone floor with a farmland field, and air above it. */
    static void platform(class_3218 l) {
        // One mutable position is reused for all writes. The loops cover 29 x 29 columns (x
        // -14..14, z -8..20), with 8 writes per column.
        class_2338.class_2339 m = new class_2338.class_2339();
        for (int x = -14; x <= 14; x++) {
            for (int z = -8; z <= 20; z++) {
                l.method_8652(m.method_10103(x, Y - 1, z), class_2246.field_10340.method_9564(), 2);
                // The farmland field is |x| <= 10 and z 1..13, which gives 21 x 13 = 273 cells
                // with a stone ring around them. ripeField() uses the same bounds, so every crop
                // it writes has farmland under it.
                boolean field = Math.abs(x) <= 10 && z >= 1 && z <= 13;
                l.method_8652(m.method_10103(x, Y, z),
                        field ? farmland() : class_2246.field_10340.method_9564(), 2);
                // Clear the space above.
                for (int y = Y + 1; y <= Y + 6; y++) {
                    // Clearing to air every time also wipes crops, decoration and placed blocks
                    // left by earlier scenes, because platform() runs only once per build; later
                    // scenes rewrite what they need.
                    l.method_8652(m.method_10103(x, y, z), class_2246.field_10124.method_9564(), 2);
                }
            }
        }
    }

    /** Fill the whole field with the given crop. */
    static void ripeField(class_3218 l, class_2680 crop) {
        class_2338.class_2339 m = new class_2338.class_2339();
        // Same x and z bounds as the farmland in platform(). Any decoration or harvested crop
        // standing in the field is overwritten, so a scene starts from a full ripe field.
        for (int x = -10; x <= 10; x++) {
            for (int z = 1; z <= 13; z++) {
                l.method_8652(m.method_10103(x, Y + 1, z), crop, 2);
            }
        }
    }

    /** Put the player at the edge of the field, looking into it. */
    static void stand(class_3222 p) {
        // Teleports to (0.5, Y + 1, -0.5) with angles 0 and 35. This is the same spot and rotation
        // the multiplayer rounds send as a tp command, so both paths face the same rows of the
        // field.
        p.field_13987.method_14363(0.5, Y + 1, -0.5, 0, 35);
    }

    /** Remove dropped items and thrown ender pearls from the area. */
    static void clean(class_3218 l) {
        // Both item entities and thrown pearls inside ALL are discarded, so counts of ground items
        // in later checks only see what the current step produced.
        for (class_1542 e : l.method_18467(class_1542.class, ALL)) {
            e.method_31472();
        }
        for (class_1684 e : l.method_18467(class_1684.class, ALL)) {
            e.method_31472();
        }
    }

    static class_3965 hit(class_2338 pos) {
        // Builds the block hit the server-side interaction calls expect. It aims at the block's
        // center lifted by 0.4, with the same face and flag every time, so clicks in the scenarios
        // only differ in position.
        return new class_3965(class_243.method_24953(pos).method_1031(0, 0.4, 0), class_2350.field_11036, pos, false);
    }

    /**
     * Returns -1 when the block at p is not of the crop class that carries this age property. For
     * example stone, air or decoration give -1, so checks for 0 (harvested) or 7 (ripe) fail for
     * them instead of throwing.
     */
    static int age(class_3218 l, class_2338 p) {
        class_2680 s = l.method_8320(p);
        return s.method_26204() instanceof class_2302 ? s.method_11654(class_2302.field_10835) : -1;
    }

    /**
     * Sums stack sizes over every inventory slot holding the item. For example, a stack of 64 in
     * one slot and 5 in another gives 69.
     */
    static int count(class_3222 p, class_1792 item) {
        int n = 0;
        for (int i = 0; i < p.method_31548().method_5439(); i++) {
            var st = p.method_31548().method_5438(i);
            if (st.method_31574(item)) {
                n += st.method_7947();
            }
        }
        return n;
    }

    // --- the runtime script --------------------------------------------

    static Script build() {
        // Steps are only queued here; the lambdas run later in queue order. Values they share
        // across steps (FAIL, the arrays and maps created in each scene) must therefore be holders
        // that the lambdas can mutate.
        Script s = new Script();

        // Create and enter a fresh test world.
        s.run(mc -> mc.method_41735().method_41895("hstest-" + System.currentTimeMillis(),
                new class_1940("hstest", class_1934.field_9215, false, class_1267.field_5801, true,
                        new class_1928(class_7701.field_40183), class_7712.field_40260),
                new class_5285(42L, false, false), class_5317::method_64225, mc.field_1755))
                .until("world to load", 2400, mc -> mc.field_1724 != null && mc.field_1687 != null
                        && mc.field_1755 == null)
                .waitTicks(40).check("world loaded", mc -> mc.field_1724.method_5805() ? null : "player not alive");

        // Random ticks off means no crop grows between a setup step and its check. Fixed time and
        // kept inventory keep conditions the same across scenes. Forceload covers x -16..16 and z
        // -16..24, a superset of the platform.
        s.server(srv -> {
            // No growth, fixed daytime, kept inventory, and the platform chunks forced loaded.
            cmd(srv, "gamerule random_tick_speed 0");
            cmd(srv, "gamerule advance_time false");
            cmd(srv, "gamerule keep_inventory true");
            cmd(srv, "time set 6000");
            cmd(srv, "forceload add -16 -16 16 24");
        })
        // Wait for the platform chunks to be loaded before writing into them.
        .until("platform chunks to be full", 1200, mc -> {
            // Probes the four platform corners and the origin at floor height. Writing into chunks
            // that are not loaded yet would leave parts of the platform missing.
            class_3218 l = mc.method_1576().method_30002();
            for (int[] c : new int[][] {{-14, -8}, {14, -8}, {-14, 20}, {14, 20}, {0, 0}}) {
                if (!l.method_22340(new class_2338(c[0], Y, c[1]))) {
                    return false;
                }
            }
            return true;
        })
        .server(srv -> {
            // The platform is laid once, after the chunks are ready; the player is then placed at
            // the field edge and given 60 ticks to settle.
            platform(srv.method_30002());
            stand(player(srv));
        }).waitTicks(60);

        // Select scenes: "all" runs every scene but smoke, otherwise a
        // comma-separated list of scene names.
        String only = System.getProperty("harvestsweep.selftest.scenes", "all");
        // Scenes run in the order of this list, whatever order the property names them in.
        for (String name : List.of("smoke", "yield", "spam", "decor", "hands", "perf", "crops", "modes", "drops",
                "inventory", "tick", "config", "feedback", "perf20", "modded", "tall", "flax", "tomato")) {
            // With "all", only smoke is skipped; otherwise only listed names run. For example
            // "smoke,perf" runs smoke and then perf, and an unknown name simply matches nothing.
            if (only.equals("all") ? name.equals("smoke") : !Arrays.asList(only.split(",")).contains(name)) {
                continue;
            }
            switch (name) {
                case "smoke" -> smoke(s);
                case "yield" -> yieldScene(s);
                case "spam" -> spam(s);
                case "decor" -> decor(s);
                case "hands" -> hands(s);
                case "perf" -> perf(s);
                // These eight names all go to Breadth, which receives the name and picks its own
                // scene.
                case "crops", "modes", "drops", "inventory", "tick", "config", "feedback", "perf20" -> Breadth.add(s, name);
                case "modded" -> Modded.add(s);
                case "tall" -> Plants.add(s);
                case "flax" -> Flax.add(s);
                case "tomato" -> Tomato.add(s);
                default -> {}
            }
        }

        // Client-side scenes come after every server scene and receive the same selection string.
        ClientScenes.append(s, only);
        return s;
    }

    /** Turns the failure left in {@code FAIL} into a named check and clears it. */
    private static void report(Script s, String name) {
        // The check reads FAIL and clears it in one go, so a later step starts with an empty slot;
        // null means the check passed.
        s.check(name, mc -> {
            String f = FAIL[0];
            FAIL[0] = null;
            return f;
        });
    }

    // --- smoke: one click, one sweep, the commands ---------------------

    private static void smoke(Script s) {
        // A single click harvests one crop and leaves its neighbour ripe.
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            clean(l);
            stand(p);
            // With the inventory cleared the main hand is empty, which is the single-click case
            // rather than a sweep.
            p.method_31548().method_5448();
            ripeField(l, ripeWheat());
            // Hook.decide is called directly with the crop position. It passes only if the result
            // is a success of one specific kind, CROP is back at age 0, and the neighbour stays at
            // 7, which shows a single click took one crop only.
            class_1269 r = Hook.decide(p, l, CROP);
            boolean ok = r instanceof class_1269.class_9860 su
                    && su.comp_2909() == class_1269.class_9861.field_52428
                    && age(l, CROP) == 0 && age(l, CROP.method_10078()) == 7;
            // The message carries the result and both ages, so a failure shows whether nothing
            // happened or both crops went.
            FAIL[0] = ok ? null : "single harvest: result " + r + ", age " + age(l, CROP) + ", neighbour "
                    + age(l, CROP.method_10078());
        }).waitTicks(5);
        report(s, "smoke/single_harvest");

        // Netherite hoe: one sweep takes the whole 7x3 footprint.
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            // The single click above may have started a cooldown; clearing it keeps this sweep
            // from being refused for that reason.
            Sweeps.clearCooldown(p);
            p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_22026));
            int before = Sweeps.sweepsStarted;
            // A click on the front row at z = 1 gives a footprint of x -3..3 by z 1..3, which is
            // 21 crops.
            class_2338 click = new class_2338(0, Y + 1, 1);
            class_1269 r = Hook.decide(p, l, click);
            // The counter must grow by exactly one and the result must count as accepted. A second
            // sweep, or a refused click, both fail here.
            FAIL[0] = Sweeps.sweepsStarted == before + 1 && r.method_23665()
                    ? null : "sweep did not start: " + r;
        })
        .waitTicks(12)
        .server(srv -> {
            class_3218 l = srv.method_30002();
            int taken = 0;
            // Twelve ticks later every cell in the 7x3 footprint should read age 0.
            for (int x = -3; x <= 3; x++) {
                for (int z = 1; z <= 3; z++) {
                    if (age(l, new class_2338(x, Y + 1, z)) == 0) {
                        taken++;
                    }
                }
            }
            // On a miss, the ages are printed row by row for diagnosis. For example, if the back
            // row were untouched the map would read " z1:0000000 z2:0000000 z3:7777777", followed
            // by the player's angles and position.
            if (FAIL[0] == null && taken != 21) {
                StringBuilder map = new StringBuilder();
                for (int z = 1; z <= 3; z++) {
                    map.append(" z").append(z).append(':');
                    for (int x = -3; x <= 3; x++) {
                        map.append(age(l, new class_2338(x, Y + 1, z)));
                    }
                }
                class_3222 pp = player(srv);
                FAIL[0] = "sweep took " + taken + " of 21 crops" + map
                        + " yaw " + pp.method_36454() + " pos " + pp.method_73189() + " pitch " + pp.method_36455();
            }
            class_3222 p = player(srv);
            // At least 20 wheat must reach the inventory.
            if (FAIL[0] == null && count(p, class_1802.field_8861) < 20) {
                int ground = 0;
                for (class_1542 e : srv.method_30002().method_18467(class_1542.class, ALL)) {
                    ground += e.method_6983().method_7947();
                }
                FAIL[0] = "only " + count(p, class_1802.field_8861) + " wheat arrived; ground items "
                        + ground + "; inventory " + p.method_31548().method_67533();
            }
            // Waves must be finished after 12 ticks; a leftover wave would run on into the next
            // scene.
            if (FAIL[0] == null && Sweeps.pendingWaves(l) != 0) {
                FAIL[0] = "wave still pending";
            }
        });
        report(s, "smoke/netherite_sweep");

        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            StringBuilder bad = new StringBuilder();
            // Two young crops for the grow command.
            class_2338 a = new class_2338(0, Y + 1, 1);
            class_2338 b = new class_2338(2, Y + 1, 1);
            // One wheat at age 2 and one carrot-kind crop in its default state, both below ripe,
            // so the grow command has to raise each of them to 7.
            l.method_8652(a, class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 2), 2);
            l.method_8652(b, class_2246.field_10609.method_9564(), 2);
            // Unlike cmd(), this passes a command source taken from the player rather than the
            // server's own source.
            srv.method_3734().method_44252(p.method_64396(), "harvestsweep grow 3");
            if (age(l, a) != 7 || age(l, b) != 7) {
                bad.append("grow left ").append(age(l, a)).append('/').append(age(l, b)).append("; ");
            }
            // Tune key width.N is stored at index N - 1, so width.5 reads back from width[4].
            cmd(srv, "harvestsweep tune width.5 9");
            if (Config.get().width[4] != 9) {
                bad.append("tune width.5 9 -> ").append(Config.get().width[4]).append("; ");
            }
            cmd(srv, "harvestsweep tune width.5 4");
            if (Config.get().width[4] != 3) { // odd widths only: 4 clamps to 3
                bad.append("tune width.5 4 not clamped to 3: ").append(Config.get().width[4]).append("; ");
            }
            // 77 is inside the accepted range and must be stored unchanged, in contrast with the
            // 999 case next.
            cmd(srv, "harvestsweep tune cooldown 77");
            if (Config.get().cooldownTicks != 77) {
                bad.append("tune cooldown; ");
            }
            // The cooldown is clamped to 200 ticks.
            cmd(srv, "harvestsweep tune cooldown 999");
            if (Config.get().cooldownTicks != 200) {
                bad.append("cooldown not clamped to 200: ").append(Config.get().cooldownTicks).append("; ");
            }
            // reload reads the file back rather than resetting: every tune
            // made above was saved, and is expected to survive it.
            cmd(srv, "harvestsweep reload");
            // Expected values are the last tuned ones (3 and 200), not defaults, because each tune
            // is saved before the reload reads the file.
            if (Config.get().width[4] != 3 || Config.get().cooldownTicks != 200) {
                bad.append("reload lost the tuned values (they are saved); ");
            }
            // Leave the config sane for the scenarios that follow.
            cmd(srv, "harvestsweep tune width.5 7");
            cmd(srv, "harvestsweep tune cooldown 10");
            if (Config.get().width[4] != 7 || Config.get().cooldownTicks != 10) {
                bad.append("reset failed; ");
            }
            // All problems in this step are collected into one message instead of stopping at the
            // first, so a single run shows every broken command.
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
        report(s, "smoke/commands");
    }

    // --- yield: 1000 replicate harvests per crop, compared against loot ---

    /** A crop kind: its ripe state and the block it stands on. */
    record Kind(String name, Supplier<class_2680> ripe, Supplier<class_2680> floor) {}

    /** The crops whose yield is compared against vanilla loot. */
    static final List<Kind> KINDS = List.of(
            new Kind("wheat", Scenarios::ripeWheat, Scenarios::farmland),
            new Kind("carrots", () -> class_2246.field_10609.method_9564()
                    .method_11657(class_2302.field_10835, 7), Scenarios::farmland),
            new Kind("potatoes", () -> class_2246.field_10247.method_9564()
                    .method_11657(class_2302.field_10835, 7), Scenarios::farmland),
            new Kind("beetroots", () -> class_2246.field_10341.method_9564()
                    .method_11657(class_2242.field_9962, 3), Scenarios::farmland),
            new Kind("nether_wart", () -> class_2246.field_9974.method_9564()
                    .method_11657(class_2421.field_11306, 3), () -> class_2246.field_10114.method_9564()),
            new Kind("cocoa", () -> class_2246.field_10302.method_9564()
                    .method_11657(class_2282.field_10779, 2)
                    .method_11657(class_2383.field_11177, class_2350.field_11043),
                    () -> class_2246.field_10306.method_9564()),
            new Kind("melon", class_2246.field_46283::method_9564, Scenarios::farmland),
            new Kind("pumpkin", class_2246.field_46282::method_9564, Scenarios::farmland));

    /**
     * Replicates per crop and tool. With 1000 samples the standard error used by compare() is
     * small enough to catch modest shifts in mean yield.
     */
    private static final int N = 1000;
    /** Test spots outside the field. */
    static final class_2338 PAD = new class_2338(6, Y + 1, -4);
    /**
     * PAD and PAD2 sit at z = -4, on the stone ring in front of the field, so the blocks that
     * set() writes never touch field crops.
     */
    private static final class_2338 PAD2 = new class_2338(-6, Y + 1, -4);

    private static void yieldScene(Script s) {
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            // The inventory is cleared once; later harvests in this step go straight to
            // Harvester.harvest and are not delivered, so it stays empty.
            p.method_31548().method_5448();
            StringBuilder bad = new StringBuilder();
            StringBuilder means = new StringBuilder();

            // Fortune at level 3, looked up through the world's enchantment registry, is applied
            // to a netherite hoe.
            class_1799 fortune = new class_1799(class_1802.field_22026);
            fortune.method_7978(l.method_30349().method_30530(class_7924.field_41265)
                    .method_46747(class_1893.field_9130), 3);

            // Every kind with an empty hand; wheat, carrots and melon also
            // with Fortune III.
            for (Kind k : KINDS) {
                for (class_1799 tool : new class_1799[] {class_1799.field_8037, fortune}) {
                    // All 8 kinds run with an empty hand, and only wheat, carrots and melon also
                    // run with the Fortune hoe. That gives 11 sample sets, each of 1000 harvests
                    // plus 1000 baseline rolls.
                    if (tool != fortune || k.name().equals("wheat") || k.name().equals("carrots")
                            || k.name().equals("melon")) {
                        String name = k.name() + (tool.method_7960() ? "" : "+fortune3");
                        List<Map<String, Integer>> ours = new ArrayList<>();
                        List<Map<String, Integer>> base = new ArrayList<>();
                        // Every replicate reuses PAD; set() rebuilds the crop and the blocks it
                        // needs each time.
                        class_2338 pos = PAD;
                        for (int i = 0; i < N; i++) {
                            set(l, pos, k);
                            Harvester.Result r = Harvester.harvest(l, p, pos, tool);
                            // The first non-OK outcome is recorded and stops the replicates for
                            // this crop and tool; comparison then runs on what was collected.
                            if (r.outcome() != Harvester.Outcome.OK) {
                                bad.append(name).append(" harvest ").append(i).append(" -> ").append(r.outcome()).append("; ");
                                break;
                            }
                            ours.add(tally(r.items()));
                            // The replant check is made only on the first replicate. The block
                            // must still be the same crop and must no longer count as ripe.
                            if (i == 0 && CropKind.replants(k.ripe().get())) {
                                class_2680 after = l.method_8320(pos);
                                if (after.method_26204() != k.ripe().get().method_26204()
                                        || CropKind.ripe(l, pos, after)) {
                                    bad.append(name).append(" not replanted unripe; ");
                                }
                            }
                            // The vanilla loot roll for the same crop and tool.
                            set(l, pos, k);
                            // The baseline is taken from a freshly set ripe crop at the same spot
                            // with the same player and tool, but passes null where a block entity
                            // would go.
                            List<class_1799> drops = new ArrayList<>(
                                    class_2248.method_9609(k.ripe().get(), l, pos, null, p, tool));
                            // A replanted crop keeps one seed, so take one
                            // seed out of the baseline as well.
                            if (CropKind.replants(k.ripe().get())) {
                                // The seed item comes from the ripe state's own item stack at that
                                // spot. One unit is taken from the first non-empty stack of it,
                                // matching the seed the harvest keeps for replanting.
                                class_1792 seed = k.ripe().get().method_65171(l, pos, false).method_7909();
                                for (class_1799 d : drops) {
                                    if (d.method_31574(seed) && !d.method_7960()) {
                                        d.method_7934(1);
                                        break;
                                    }
                                }
                            }
                            base.add(tally(drops));
                        }
                        // Means per item type more than four standard errors
                        // apart fail.
                        String d = compare(name, ours, base);
                        // compare() returns null when every per-item mean and the total agree
                        // within z = 4. Otherwise its text is added to the failures.
                        if (d != null) {
                            bad.append(d).append("; ");
                        }
                        // The "*" key gives the mean total items per harvest. This number is
                        // logged for every set, and a mean of zero fails on its own.
                        double[] mean = stats(ours, "*");
                        means.append(String.format("%s %.2f ", name, mean[0]));
                        if (mean[0] <= 0) {
                            bad.append(name).append(" yields nothing; ");
                        }
                    }
                }
            }
            HarvestSweep.LOG.info("[yield] mean items per harvest: {}", means);
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
        report(s, "yield/within_4_sigma");

        // Everything harvested must land somewhere: inventory plus the item
        // entities around.
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            clean(l);
            p.method_31548().method_5448();
            // PAD2 keeps this check away from PAD; the entity search still uses the whole ALL box.
            class_2338 pos = PAD2;
            set(l, pos, KINDS.getFirst());
            class_2680 pre = l.method_8320(pos);
            Harvester.Result r = Harvester.harvest(l, p, pos, class_1799.field_8037);
            // The expected total is the sum of stack sizes the harvest returned, before delivery.
            int expected = 0;
            for (class_1799 it : r.items()) {
                expected += it.method_7947();
            }
            // Delivery puts these items either in the inventory or on the ground. The inventory
            // was emptied above, so every counted item comes from this delivery.
            Harvester.deliver(l, p, pos, r.items(), true);
            int got = 0;
            for (int i = 0; i < p.method_31548().method_5439(); i++) {
                got += p.method_31548().method_5438(i).method_7947();
            }
            for (class_1542 e : l.method_18467(class_1542.class, ALL)) {
                got += e.method_6983().method_7947();
            }
            // It must balance exactly and be above zero, so a harvest that returned nothing cannot
            // pass trivially. The failure text includes the outcome and the block states before,
            // after and below.
            FAIL[0] = got == expected && expected > 0 ? null
                    : "delivered " + got + " of " + expected + " (" + r.outcome() + ", before " + pre
                    + ", now " + l.method_8320(pos) + ", below " + l.method_8320(pos.method_10074())
                    + ", ripe " + CropKind.ripe(l, pos, pre) + ")";
            p.method_31548().method_5448();
            clean(l);
        });
        report(s, "yield/delivery_complete");

        // With block_drops off the replant seed has to come from the
        // inventory; without one the crop stays.
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            p.method_31548().method_5448();
            class_2338 pos = PAD2;
            StringBuilder bad = new StringBuilder();
            set(l, pos, KINDS.getFirst()); // ripe wheat
            // With block_drops off, the harvest returns no drops, so the seed for replanting has
            // to come from the inventory.
            cmd(srv, "gamerule block_drops false");
            // No drops and no seed in the inventory: nothing is taken.
            Harvester.Result none = Harvester.harvest(l, p, pos, class_1799.field_8037);
            // With no drops and no seed, the outcome must be NO_SEED and the crop must still read
            // as ripe, so no empty spot is left.
            if (none.outcome() != Harvester.Outcome.NO_SEED) {
                bad.append("block_drops false and no seed -> ").append(none.outcome()).append("; ");
            } else if (!CropKind.ripe(l, pos, l.method_8320(pos))) {
                bad.append("crop taken without a seed to replant; ");
            }
            // With seeds in the inventory: one is used and nothing drops.
            p.method_31548().method_7394(new class_1799(class_1802.field_8317, 3));
            // The same ripe crop is harvested again, now with 3 seeds available; the outcome must
            // be OK with an empty item list.
            Harvester.Result inv = Harvester.harvest(l, p, pos, class_1799.field_8037);
            if (inv.outcome() != Harvester.Outcome.OK || !inv.items().isEmpty()) {
                bad.append("block_drops false with seeds: ").append(inv.outcome()).append(inv.items()).append("; ");
            }
            // Exactly one seed must be used: 3 - 1 = 2.
            if (count(p, class_1802.field_8317) != 2) {
                bad.append("seed not taken from inventory (").append(count(p, class_1802.field_8317)).append("); ");
            }
            // block_drops goes back to true inside the same step, so later scenes see normal
            // drops.
            cmd(srv, "gamerule block_drops true");
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
        report(s, "yield/no_hole_without_seed");
    }

    /** Place the kind's ripe crop at {@code pos}, with the blocks it needs
     *  under or beside it. */
    static void set(class_3218 l, class_2338 pos, Kind k) {
        // The kind's floor block is placed first; cocoa then overwrites it with stone.
        l.method_8652(pos.method_10074(), k.floor().get(), 2);
        // Names are matched as strings, so a new Kind that needs special support blocks must also
        // be added here under its name.
        if (k.name().equals("cocoa")) {
            // Cocoa on a stone base, hanging on the log to its north.
            l.method_8652(pos.method_10074(), class_2246.field_10340.method_9564(), 2);
            l.method_8652(pos.method_10095(), class_2246.field_10306.method_9564(), 2);
            l.method_8652(pos, k.ripe().get(), 2);
        } else if (k.name().equals("melon") || k.name().equals("pumpkin")) {
            // An attached stem west of the fruit, facing it, on its own farmland.
            boolean melon = k.name().equals("melon");
            // The stem state is chosen by fruit kind and turned to face east, toward the fruit at
            // pos. With the stem at pos.west(), that makes it attached to the fruit.
            var fruit = melon ? class_2246.field_46285 : class_2246.field_46284;
            l.method_8652(pos.method_10067(),
                    fruit.method_9564().method_11657(class_2383.field_11177, class_2350.field_11034),
                    2);
            // The stem gets its own farmland. Otherwise the block under it would be whatever stood
            // at PAD - 1 west, which is stone.
            l.method_8652(pos.method_10067().method_10074(), farmland(), 2);
            l.method_8652(pos, k.ripe().get(), 2);
        } else {
            l.method_8652(pos, k.ripe().get(), 2);
        }
    }

    /**
     * Counts are summed per item, keyed by the item's string form, and empty stacks are skipped.
     * For example stacks of 2 wheat and 1 wheat give {wheat=3}.
     */
    private static Map<String, Integer> tally(List<class_1799> items) {
        Map<String, Integer> m = new HashMap<>();
        for (class_1799 it : items) {
            if (!it.method_7960()) {
                m.merge(it.method_7909().toString(), it.method_7947(), Integer::sum);
            }
        }
        return m;
    }

    /** Null when every item type's mean, and the total's, is within z = 4
     *  of the baseline. */
    private static String compare(String name, List<Map<String, Integer>> a, List<Map<String, Integer>> b) {
        // The keys are the union over both sides, so an item seen only in one list is compared
        // against mean 0 on the other. A TreeSet keeps messages in a stable sorted order.
        Set<String> keys = new TreeSet<>();
        a.forEach(map -> keys.addAll(map.keySet()));
        b.forEach(map -> keys.addAll(map.keySet()));
        keys.add("*"); // total per harvest
        StringBuilder out = new StringBuilder();
        for (String k : keys) {
            double[] sa = stats(a, k);
            double[] sb = stats(b, k);
            // This is the standard error of the difference of two means. For example, with
            // variance 0.5 on each side and 1000 samples each, se = sqrt(0.0005 + 0.0005) ≈
            // 0.0316. A mean gap of 0.1 then gives z ≈ 3.2 and passes, while a gap of 0.13 gives z
            // ≈ 4.1 and fails.
            double se = Math.sqrt(sa[1] / a.size() + sb[1] / b.size());
            double diff = Math.abs(sa[0] - sb[0]);
            // With zero spread on both sides, any difference at all is treated as a clear failure
            // (z = 99), and equal means as z = 0.
            double z = se == 0 ? (diff == 0 ? 0 : 99) : diff / se;
            if (z > 4) {
                out.append(String.format("%s %s mean %.3f vs vanilla %.3f (z %.1f) ", name, k, sa[0], sb[0], z));
            }
        }
        return out.isEmpty() ? null : out.toString();
    }

    /** Mean and variance of one item count (or {@code *} for the total)
     *  across the harvests. */
    private static double[] stats(List<Map<String, Integer>> list, String key) {
        // Accumulates the sum and the sum of squares in one pass; maps without the key count as 0.
        double sum = 0;
        double sq = 0;
        for (Map<String, Integer> m : list) {
            // For "*" the whole map is summed, so a harvest of 1 wheat and 2 seeds counts as 3.
            double v = key.equals("*") ? m.values().stream().mapToInt(Integer::intValue).sum()
                    : m.getOrDefault(key, 0);
            sum += v;
            sq += v * v;
        }
        double n = list.size();
        double mean = sum / n;
        // The variance is E[v^2] - mean^2, clamped at 0 against rounding. For example, values 1
        // and 3 give sq/n = 5 and mean 2, so the variance is 5 - 4 = 1.
        return new double[] {mean, Math.max(0, sq / n - mean * mean)};
    }

    // --- spam: many clicks at once, and death mid-wave -----------------

    private static void spam(Script s) {
        // 20 clicks in one tick: exactly one sweep, every crop taken once.
        final int[] base = new int[2]; // harvestedTotal, sweepsStarted
        // base keeps the two global counters from before the clicks, because the check runs in a
        // later step and only compares differences.
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            clean(l);
            stand(p);
            p.method_31548().method_5448();
            ripeField(l, ripeWheat());
            // No cooldown for this scenario; restored at the end.
            cmd(srv, "harvestsweep tune cooldown 0");
            // With cooldown tuned to 0 and cleared before each click, nothing but the sweep's own
            // handling can stop the extra clicks from starting more sweeps.
            Sweeps.clearCooldown(p);
            class_1799 hoe = new class_1799(class_1802.field_22026);
            p.method_6122(class_1268.field_5808, hoe);
            base[0] = Sweeps.harvestedTotal;
            base[1] = Sweeps.sweepsStarted;
            // All 20 clicks go through the player's interaction handler within this one step,
            // aimed at the front row z = 1.
            for (int i = 0; i < 20; i++) {
                Sweeps.clearCooldown(p);
                p.field_13974.method_14262(p, l, hoe, class_1268.field_5808, hit(new class_2338(0, Y + 1, 1)));
            }
        }).waitTicks(14)
        .server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            int taken = 0;
            // Every field cell is classified. Inside the 7x3 band it must be age 0; outside it
            // must be age 7. Any other value is listed with its coordinates.
            int wrong = 0; // cells that are neither harvested in the band nor ripe outside it
            StringBuilder where = new StringBuilder();
            for (int x = -10; x <= 10; x++) {
                for (int z = 1; z <= 13; z++) {
                    // The band is the same footprint as in smoke: |x| <= 3, z 1..3.
                    boolean inBand = Math.abs(x) <= 3 && z >= 1 && z <= 3;
                    int a = age(l, new class_2338(x, Y + 1, z));
                    if (inBand && a == 0) {
                        taken++;
                    } else if (inBand || a != 7) {
                        wrong++;
                        where.append(x).append(',').append(z).append('=').append(a).append(' ');
                    }
                }
            }
            String f = null;
            // Checks run in order of severity: sweep count first, then the block layout, then the
            // harvest counter, then tool damage. Only the first failing check is reported.
            if (Sweeps.sweepsStarted - base[1] != 1) {
                f = (Sweeps.sweepsStarted - base[1]) + " sweeps started for 20 clicks";
            } else if (taken != 21 || wrong != 0) {
                f = taken + " of 21 taken, " + wrong + " cells wrong: " + where;
            } else if (Sweeps.harvestedTotal - base[0] != 21) {
                f = (Sweeps.harvestedTotal - base[0]) + " harvests for 21 crops";
            } else if (p.method_6047().method_7919() != 1) {
                f = "hoe damage " + p.method_6047().method_7919() + " for one sweep";
            }
            FAIL[0] = f;
            // Restore the cooldown.
            cmd(srv, "harvestsweep tune cooldown 10");
        });
        report(s, "spam/each_crop_once");

        // Death mid-wave: the wave finishes anyway and its items drop.
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            clean(l);
            p.method_31548().method_5448();
            ripeField(l, ripeWheat());
            Sweeps.clearCooldown(p);
            class_1799 hoe = new class_1799(class_1802.field_22026);
            p.method_6122(class_1268.field_5808, hoe);
            // The click starts the sweep and the player is killed in the same step, so the death
            // happens while the wave is still in progress.
            p.field_13974.method_14262(p, l, hoe, class_1268.field_5808, hit(new class_2338(0, Y + 1, 1)));
            p.method_5768(l);
        }).waitTicks(12)
        .server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            int ground = 0;
            int taken = 0;
            // Ground items are counted over the whole ALL box, because the dead player's delivery
            // lands on the floor.
            for (class_1542 e : l.method_18467(class_1542.class, ALL)) {
                ground += e.method_6983().method_7947();
            }
            for (int x = -3; x <= 3; x++) {
                for (int z = 1; z <= 3; z++) {
                    if (age(l, new class_2338(x, Y + 1, z)) == 0) {
                        taken++;
                    }
                }
            }
            String f = null;
            // Order of checks: drops first, then the footprint, then pending waves.
            if (ground == 0) {
                f = "no ground items after the player died mid-wave";
            } else if (taken != 21) {
                f = "wave left " + (21 - taken) + " crops standing";
            } else if (Sweeps.pendingWaves(l) != 0) {
                f = "wave still pending";
            }
            FAIL[0] = f;
            // The loot is removed so item counts in later scenes start at zero.
            clean(l); // clear the dropped loot
        });
        report(s, "spam/death_mid_wave");

        // Respawn before the next scenario.
        s.run(mc -> {
            // This runs on the client: it requests a respawn when the player is dead or the death
            // screen is open, and then waits until the player is alive with no screen open.
            if (mc.field_1724.method_29504() || mc.field_1755 instanceof class_418) {
                mc.field_1724.method_7331();
            }
        }).until("respawn", 400, mc -> mc.field_1724 != null && mc.field_1724.method_5805()
                && mc.field_1755 == null)
        .waitTicks(20)
        .server(srv -> {
            // The respawned player is emptied and put back at the field edge, as the next scene
            // expects.
            player(srv).method_31548().method_5448();
            stand(player(srv));
        }).waitTicks(10);
    }

    // --- decor: ripe wheat among decoration, the decoration untouched --

    private static void decor(Script s) {
        // Block states around the footprint are captured in the setup step and compared in the
        // check step; the map is shared by both lambdas.
        Map<class_2338, class_2680> before = new HashMap<>();
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            clean(l);
            stand(p);
            p.method_31548().method_5448();
            ripeField(l, ripeWheat());
            // Each decoration stands on grass instead of farmland, so whatever the block needs
            // underneath is there.
            class_2680 grass = class_2246.field_10219.method_9564();
            List<class_2680> decor = List.of(
                    class_2246.field_46282.method_9564(),
                    class_2246.field_10147.method_9564(),
                    class_2246.field_46283.method_9564(),
                    class_2246.field_10009.method_9564(),
                    class_2246.field_10449.method_9564(),
                    class_2246.field_16999.method_9564().method_11657(class_3830.field_17000, 2),
                    class_2246.field_16999.method_9564().method_11657(class_3830.field_17000, 1),
                    class_2246.field_42734.method_9564(),
                    class_2246.field_42749.method_9564(),
                    class_2246.field_10293.method_9564().method_11657(class_2302.field_10835, 4), // unripe
                    class_2246.field_10609.method_9564().method_11657(class_2302.field_10835, 6),
                    class_2246.field_10479.method_9564(),
                    class_2246.field_10112.method_9564(),
                    class_2246.field_10211.method_9564());
            // The 14 decorations fill two rows of seven: x = -3 + i % 7 and z = 3 + i / 7. So i =
            // 0..6 lands on z = 3 and i = 7..13 on z = 4, both fully inside the sweep's x range.
            int i = 0;
            for (class_2680 d : decor) {
                int x = -3 + (i % 7);
                int z = 3 + (i / 7);
                class_2338 pos = new class_2338(x, Y + 1, z);
                l.method_8652(pos.method_10074(), grass, 2);
                l.method_8652(pos, d, 2);
                i++;
            }
            // The snapshot covers x -6..6, z 0..8 at crop height and one below. That is wider than
            // the footprint, so spill-over outside the sweep is caught too.
            for (int x = -6; x <= 6; x++) {
                for (int z = 0; z <= 8; z++) {
                    class_2338 pos = new class_2338(x, Y + 1, z);
                    before.put(pos, l.method_8320(pos));
                    before.put(pos.method_10074(), l.method_8320(pos.method_10074()));
                }
            }
            // A sweep across the decorated rows.
            class_1268 hand = class_1268.field_5808;
            Sweeps.clearCooldown(p);
            class_1799 hoe = new class_1799(class_1802.field_22026);
            p.method_6122(hand, hoe);
            // A click at z = 2 gives a footprint of |x| <= 3, z 2..4. Rows 3 and 4 are all
            // decoration, so only the 7 wheat cells at z = 2 are ripe targets.
            p.field_13974.method_14262(p, l, hoe, hand, hit(new class_2338(0, Y + 1, 2)));
        }).waitTicks(14)
        .server(srv -> {
            class_3218 l = srv.method_30002();
            StringBuilder bad = new StringBuilder();
            int taken = 0;
            for (var e : before.entrySet()) {
                class_2680 was = e.getValue();
                class_2680 now = l.method_8320(e.getKey());
                // Only age-7 wheat inside that footprint must be harvested. The age-4 wheat and
                // age-6 carrots among the decorations are not ripe and must stay as they are.
                boolean ripeWas = was.method_27852(class_2246.field_10293)
                        && was.method_11654(class_2302.field_10835) == 7
                        && Math.abs(e.getKey().method_10263()) <= 3 && e.getKey().method_10260() >= 2
                        && e.getKey().method_10260() <= 4;
                if (ripeWas) {
                    // Ripe wheat in the footprint must be harvested.
                    if (now.method_27852(class_2246.field_10293)
                            && now.method_11654(class_2302.field_10835) == 0) {
                        taken++;
                    } else {
                        bad.append(e.getKey().method_23854()).append(" ripe wheat is ").append(now).append("; ");
                    }
                } else if (now != was) {
                    bad.append(e.getKey().method_23854()).append(' ').append(was).append(" -> ").append(now).append("; ");
                }
            }
            // Without at least one harvest the untouched check could pass trivially.
            if (taken == 0) {
                bad.append("nothing was harvested; ");
            }
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
        report(s, "decor/untouched");
    }

    // --- hands: every main hand and offhand pair against vanilla -------

    private enum H {
        /**
         * Each constant builds its stack on demand. Stackable items start at 8, so click() can
         * read back whether one was used from the hand.
         */
        EMPTY(() -> class_1799.field_8037),
        HOE(() -> new class_1799(class_1802.field_8609)),
        BREAD(() -> new class_1799(class_1802.field_8229, 8)),
        SHIELD(() -> new class_1799(class_1802.field_8255)),
        PEARL(() -> new class_1799(class_1802.field_8634, 8)),
        COBBLE(() -> new class_1799(class_1802.field_20412, 8)),
        TORCH(() -> new class_1799(class_1802.field_8810, 8)),
        BONE_MEAL(() -> new class_1799(class_1802.field_8324, 8)),
        SEEDS(() -> new class_1799(class_1802.field_8317, 8)),
        CARROT(() -> new class_1799(class_1802.field_8179, 8));

        final Supplier<class_1799> make;
        H(Supplier<class_1799> make) {
            this.make = make;
        }
    }

    /**
     * One interaction's visible effects: crop harvested, swing reported by the main-hand result,
     * item in use, pearl thrown, block placed above the crop, remaining hand counts, and food
     * level. As a record it compares field by field, which is how rounds are matched against the
     * vanilla table.
     */
    private record Obs(boolean harvested, boolean swing, boolean using, boolean pearl,
            boolean placed, int offCount, int mainCount, int food) {}

    /**
     * Runs one fully reset interaction and returns what it observed. Every call rebuilds the same
     * crop and player state first, so results from different calls can be compared.
     */
    private static Obs click(MinecraftServer srv, H main, H off, boolean sneak,
            class_1934 mode) {
        class_3218 l = srv.method_30002();
        class_3222 p = player(srv);
        clean(l);
        // Clear status effects left by earlier rounds.
        p.method_6021();
        p.method_31548().method_5448();
        p.method_7336(mode);
        stand(p);
        p.method_5660(sneak);
        // Food is set to 10, below full, so eating can raise it. food() == 10 then means nothing
        // was eaten.
        p.method_7344().method_7580(10);
        // Air above the crop, so a placed block shows up.
        l.method_8652(CROP.method_10084(), class_2246.field_10124.method_9564(), 2);
        // The crop is placed fresh as ripe wheat on every call, because the previous round may
        // have harvested it.
        l.method_8652(CROP, ripeWheat(), 2);
        p.method_6122(class_1268.field_5808, main.make.get());
        p.method_6122(class_1268.field_5810, off.make.get());
        // The cooldown is cleared so that a harvest in the previous round cannot block this one.
        Sweeps.clearCooldown(p);

        // Use each hand on the crop as the server handles the packets, then
        // use the held item if there is one.
        var interaction = p.field_13974;
        class_3965 hit = hit(CROP);
        // Only the main-hand result is kept; it is the one the swing field is read from.
        class_1269 r1 = interaction.method_14262(p, l, p.method_6047(), class_1268.field_5808, hit);
        if (!p.method_6047().method_7960()) {
            // The item-use call follows the block click in the same order as packet handling, and
            // only for a non-empty hand.
            interaction.method_14256(p, l, p.method_6047(), class_1268.field_5808);
        }
        interaction.method_14262(p, l, p.method_6079(), class_1268.field_5810, hit);
        if (!p.method_6079().method_7960()) {
            interaction.method_14256(p, l, p.method_6079(), class_1268.field_5810);
        }
        // Waves are finished at once so the observation below includes every harvest the click
        // started.
        Sweeps.finishAll(l); // finish any pending waves
        Obs o = new Obs(
                age(l, CROP) == 0,
                r1 instanceof class_1269.class_9860 su && su.comp_2909() == class_1269.class_9861.field_52428,
                p.method_6115(),
                !l.method_18467(class_1684.class, ALL).isEmpty(),
                !l.method_8320(CROP.method_10084()).method_26215(),
                p.method_6079().method_7947(),
                p.method_6047().method_7947(),
                p.method_7344().method_7586());
        // Effects, sneaking and game mode are restored to the mode the test world was created
        // with, so the next caller starts clean.
        p.method_6021();
        p.method_5660(false);
        p.method_7336(class_1934.field_9215);
        return o;
    }

    private static void hands(Script s) {
        // Record every pair with the mod off, then compare: the mod must not
        // change what happens with the hands it does not handle.
        s.server(srv -> {
            // Here cfg is the live config object. Switching single and sweep off makes the mod
            // stand aside while the vanilla outcome of every pair is recorded.
            class_3218 l = srv.method_30002();
            StringBuilder bad = new StringBuilder();
            int cases = 0;
            Map<String, Obs> vanilla = new HashMap<>();
            var cfg = Config.get();
            cfg.single = false;
            cfg.sweep = false;
            // 10 x 10 = 100 hand pairs, keyed "MAIN/OFF" by enum name.
            for (H m : H.values()) {
                for (H o : H.values()) {
                    vanilla.put(m + "/" + o, click(srv, m, o, false, class_1934.field_9215));
                }
            }
            // Sneaking and spectator references are recorded with the mod off, for the comparisons
            // further down.
            Obs vSneak = click(srv, H.EMPTY, H.BREAD, true, class_1934.field_9215);
            Obs vSpec = click(srv, H.EMPTY, H.BREAD, false, class_1934.field_9219);
            cfg.single = true;
            cfg.sweep = true;

            // 100 combinations of the two hands.
            for (H m : H.values()) {
                for (H o : H.values()) {
                    cases++;
                    Obs got = click(srv, m, o, false, class_1934.field_9215);
                    // Seeds and carrots are the farm items; together with an empty hand and the
                    // hoe they are 4 of the 10 main-hand rows, so 40 pairs must harvest and 60
                    // must match vanilla.
                    boolean farm = m == H.SEEDS || m == H.CARROT;
                    boolean ours = m == H.EMPTY || m == H.HOE || farm;
                    String id = m + "/" + o;
                    if (ours) {
                        // A handled pair must harvest and swing, with no item use, no pearl, no
                        // block placed above the crop and no food eaten. The offhand count must
                        // also be unchanged, except when the offhand holds seeds.
                        boolean ok = got.harvested() && got.swing() && !got.using() && !got.pearl()
                                // nothing placed
                                && !got.placed()
                                // offhand count kept, except offhand seeds
                                && (o == H.SEEDS || got.offCount() == o.make.get().method_7947())
                                // no food eaten
                                && got.food() == 10;
                        if (!ok) {
                            bad.append(id).append(" should harvest, swing, and leave the offhand alone: ").append(got).append("; ");
                        }
                    } else if (!got.equals(vanilla.get(id))) {
                        // Every other row is exactly the vanilla outcome.
                        bad.append(id).append(" differs from vanilla: ").append(got)
                                .append(" vs ").append(vanilla.get(id)).append("; ");
                    }
                }
            }

            // Farm items off: seeds and carrots behave like any other item.
            cfg.farmItems = false;
            // With farmItems off, seeds and carrots in an otherwise empty pair must not harvest
            // and must match the recorded vanilla outcome.
            for (H m : new H[] {H.SEEDS, H.CARROT}) {
                cases++;
                Obs got = click(srv, m, H.EMPTY, false, class_1934.field_9215);
                if (got.harvested() || !got.equals(vanilla.get(m + "/" + H.EMPTY))) {
                    bad.append("farm items off, ").append(m).append(": ").append(got).append("; ");
                }
            }
            cfg.farmItems = true;

            // These items never count as a free hand on these blocks.
            for (class_1799 held : new class_1799[] {
                    new class_1799(class_1802.field_8317),
                    new class_1799(class_1802.field_17531)}
            ) {
                // Each of the two held items is tested against the melon block and one more plant
                // state, and must not count as a free hand on either.
                for (class_2680 plant : new class_2680[] {
                        class_2246.field_46283.method_9564(),
                        class_2246.field_10424.method_9564()}) {
                    cases++;
                    // This asks the rule directly, without clicking; the true argument is passed
                    // in every case.
                    if (CropKind.handFree(held, plant, true)) {
                        bad.append(held).append(" counts as a free hand on ").append(plant).append("; ");
                    }
                }
            }

            // Sneaking never harvests, whatever is held; spectators and
            // adventure mode neither.
            cases += 3;
            // Sneaking with bread in the offhand must match the vanilla sneaking result and must
            // not harvest.
            Obs sneak = click(srv, H.EMPTY, H.BREAD, true, class_1934.field_9215);
            if (!sneak.equals(vSneak) || sneak.harvested()) {
                bad.append("sneak: ").append(sneak).append(" vs ").append(vSneak).append("; ");
            }
            Obs sneakHoe = click(srv, H.HOE, H.EMPTY, true, class_1934.field_9215);
            // Sneaking with a hoe is compared only on harvesting, since the mod would harvest with
            // a hoe if it were not sneaking.
            if (sneakHoe.harvested()) { // the hoe would have, sneaking must not
                bad.append("sneak with a hoe harvested; ");
            }
            // Spectator mode must match the recorded spectator reference exactly.
            Obs spec = click(srv, H.EMPTY, H.BREAD, false, class_1934.field_9219);
            if (!spec.equals(vSpec) || spec.harvested()) {
                bad.append("spectator: ").append(spec).append(" vs ").append(vSpec).append("; ");
            }
            // Adventure mode has no recorded reference; it only has to avoid harvesting and item
            // use.
            Obs adv = click(srv, H.EMPTY, H.BREAD, false, class_1934.field_9216);
            if (adv.harvested() || adv.using()) {
                bad.append("adventure: ").append(adv).append("; ");
            }

            // Creative harvests without dropping items.
            class_3222 p = player(srv);
            // In creative mode with both hands empty the crop must be harvested, and no item
            // entity may appear.
            Obs cre = click(srv, H.EMPTY, H.EMPTY, false, class_1934.field_9220);
            if (!cre.harvested() || !l.method_18467(class_1542.class, ALL).isEmpty()) {
                bad.append("creative: ").append(cre).append(" ground items ")
                        .append(l.method_18467(class_1542.class, ALL).size()).append("; ");
            }
            p.method_7336(class_1934.field_9215);

            // An unripe crop is never touched.
            l.method_8652(CROP, class_2246.field_10293.method_9564()
                    .method_11657(class_2302.field_10835, 3), 2);
            // A click on an age-3 crop with an empty hand must be refused, and the crop's age must
            // stay 3.
            p.method_6122(class_1268.field_5808, class_1799.field_8037);
            class_1269 r = p.field_13974.method_14262(p, l, class_1799.field_8037,
                    class_1268.field_5808, hit(CROP));
            if (r.method_23665() || age(l, CROP) != 3) {
                bad.append("unripe crop was touched: ").append(r).append("; ");
            }

            Sweeps.clearCooldown(p);
            clean(l);
            p.method_31548().method_5448();
            // The case total is 100 + 2 + 4 + 3 = 109; it is put in front of the failure text.
            FAIL[0] = bad.isEmpty() ? null : cases + " cases: " + bad;
            // HANDS_CASES is written from inside the lambda, which is why it is an array.
            HANDS_CASES[0] = cases;
        }).waitTicks(5);
        report(s, "hands/table");
    }

    /**
     * Holds the number of cases counted by the last hands run; it starts at 0.
     */
    private static final int[] HANDS_CASES = {0};

    // --- perf: time per wave tick of real sweeps -----------------------

    private static void perf(Script s) {
        // Filled by the measurement steps and sorted in the final step; it is shared only through
        // the lambdas.
        List<Double> samples = new ArrayList<>();
        // 80 sweeps in total, of which the first 20 are warm-up and are not sampled, which leaves
        // at most 60 samples.
        final int TOTAL = 80;
        final int WARM = 20;
        // Counts the setup steps that have run. Each setup increments it, so the paired measuring
        // step sees the number of its own sweep.
        final int[] done = {0};
        s.server(srv -> {
            class_3218 l = srv.method_30002();
            class_3222 p = player(srv);
            clean(l);
            stand(p);
            p.method_31548().method_5448();
            // With drops off, the timing covers the sweep work rather than spawning item entities.
            // The seeds given here and refilled each round supply the replants.
            cmd(srv, "gamerule block_drops false"); // measure the sweep, not the spawns
            // Seeds for replanting.
            p.method_31548().method_7394(new class_1799(class_1802.field_8317, 64));
        });
        // Two queued steps per iteration, with 6 ticks between them for the sweep to finish.
        for (int i = 0; i < TOTAL; i++) {
            s.server(srv -> {
                class_3218 l = srv.method_30002();
                class_3222 p = player(srv);
                clean(l);
                // Refill the 7x3 footprint with ripe wheat so every sweep does the same work.
                for (int x = -3; x <= 3; x++) {
                    for (int z = 1; z <= 3; z++) {
                        l.method_8652(new class_2338(x, Y + 1, z), ripeWheat(), 2);
                    }
                }
                p.method_31548().method_5448();
                class_1799 hoe = new class_1799(class_1802.field_22026);
                p.method_6122(class_1268.field_5808, hoe);
                // The 64 seeds are given again after the inventory clear, so every round has seeds
                // for its 21 replants.
                p.method_31548().method_7394(new class_1799(class_1802.field_8317, 64));
                Sweeps.clearCooldown(p);
                // Every round clicks the same front-row crop with a fresh netherite hoe and a
                // cleared cooldown, so each sweep does the same work.
                class_1269 pr = p.field_13974.method_14262(p, l, hoe,
                        class_1268.field_5808, hit(new class_2338(0, Y + 1, 1)));
                // Only the first round logs the click's details, including Harvester.check for the
                // clicked crop, to help explain a sweep that never started.
                if (done[0] == 0) { // log the first click
                    HarvestSweep.LOG.info("[perf] click -> {} check {} state {} pos {} shift {} mode {}",
                            pr, Harvester.check(l, p, new class_2338(0, Y + 1, 1)),
                            l.method_8320(new class_2338(0, Y + 1, 1)), p.method_73189(),
                            p.method_5715(), p.method_68876());
                }
                // The counters are reset right after the click, so what is read in the next step
                // is only what built up after this click.
                Sweeps.lastWaveNanos = 0;
                Sweeps.totalWaveNanos = 0;
                Sweeps.waveTicks = 0;
                done[0]++;
            }).waitTicks(6) // the sweep completes
            .server(srv -> {
                // A sample is milliseconds per wave tick: total nanoseconds / 1e6 / ticks. For
                // example, 600,000 ns over 3 ticks gives 0.2 ms. Rounds with no wave ticks add no
                // sample.
                if (done[0] > WARM && Sweeps.waveTicks > 0) {
                    // total work / ticks spent = mean cost per wave tick
                    samples.add(Sweeps.totalWaveNanos / 1e6
                            / Sweeps.waveTicks);
                }
                if (done[0] == 1) {
                    HarvestSweep.LOG.info("[perf] first sweep: started {} waveTicks {} pending {} wheat {}",
                            Sweeps.sweepsStarted, Sweeps.waveTicks,
                            Sweeps.pendingWaves(srv.method_30002()),
                            age(srv.method_30002(), new class_2338(0, Y + 1, 1)));
                }
            });
        }
        s.server(srv -> {
            cmd(srv, "gamerule block_drops true");
            // After sorting, with 60 samples the median is index 30 and p95 is index (int)(60 *
            // 0.95) = 57. With no samples both read 99, which fails the 0.2 ms limit.
            samples.sort(null);
            double median = samples.isEmpty() ? 99 : samples.get(samples.size() / 2);
            double p95 = samples.isEmpty() ? 99 : samples.get((int) (samples.size() * 0.95));
            // Only the median decides pass or fail; p95 and the sample count are reported in the
            // text.
            SelfTest.record("perf/netherite_sweep_ms_per_wave_tick", median <= 0.2,
                    String.format("median %.3f ms, p95 %.3f ms over %d sweeps (limit 0.2)",
                            median, p95, samples.size()));
        });
    }

    // --- multiplayer: a real client clicking on a server ---------------

    /** The crop clicked in the multiplayer rounds. */
    private static final class_2338 MP_CROP = new class_2338(0, Y + 1, 1);

    /**
     * Triggers the client's own use-item path through the accessor, the same as a real right
     * click, so the client sends its packets normally.
     */
    private static boolean click(class_310 mc) {
        // The client's own right-click path.
        ((MinecraftAccessor) mc).harvestsweep$startUseItem();
        return true;
    }

    /**
     * Sends the text as a command from the client's player through its network handler, so it runs
     * on the server as that player.
     */
    private static void say(class_310 mc, String command) {
        mc.field_1724.field_3944.method_45730(command);
    }

    /**
     * Aims the player's eyes at the top of the target block, 0.2 above its center. The first
     * setter gets atan2(-dx, dz) in degrees and the second -atan2(dy, horizontal distance). For
     * example, a target straight ahead in +z gives 0, and a target below eye level gives a
     * positive value.
     */
    private static void aim(class_310 mc, class_2338 at) {
        class_243 eye = mc.field_1724.method_33571();
        class_243 t = class_243.method_24953(at).method_1031(0, 0.2, 0);
        double dx = t.field_1352 - eye.field_1352;
        double dy = t.field_1351 - eye.field_1351;
        double dz = t.field_1350 - eye.field_1350;
        mc.field_1724.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mc.field_1724.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
    }

    /**
     * The multiplayer client's script: one round per held item combination,
     * each clicking a crop and checking the result as the client sees it.
     */
    static Script multiplayer(String role) {
        // The "modded" role has a script of its own, so none of the rounds below apply to it.
        if (role.equals("modded")) {
            return ClientScenes.multiplayer();
        }
        Script s = new Script();
        // Holders shared by a round's steps: swung is set by the per-tick watcher and read by the
        // check, and fed keeps the food level seen just before the click.
        int[] ticks = {0};
        boolean[] swung = {false};
        int[] fed = {20};

        // After joining, the script waits until the server's stone floor and the wheat at MP_CROP
        // are visible, because the client cannot check blocks it has not received.
        s.until("join", 2400, mc -> mc.field_1724 != null && mc.field_1687 != null
                && mc.field_1755 == null)
        .waitTicks(40)
        .run(mc -> HarvestSweep.LOG.info("HS-MP {} ready", role));

        // Wait until the server's platform is visible to the client.
        s.until("platform", 2400, mc -> mc.field_1687.method_8320(new class_2338(0, Y - 1, 0))
                .method_27852(class_2246.field_10340)
                && mc.field_1687.method_8320(MP_CROP).method_27852(class_2246.field_10293));

        // Each round: name, setup commands, and whether it is a single click
        // or a sweep. The last round makes the player hungry first.
        List<String[]> rounds = List.of(
                new String[] {"single_offhand_block",
                    "item replace entity @s weapon.mainhand with minecraft:air"
                    + "|item replace entity @s weapon.offhand with minecraft:cobblestone 8",
                    "single"},
                new String[] {"single_offhand_food",
                    "item replace entity @s weapon.mainhand with minecraft:air"
                    + "|item replace entity @s weapon.offhand with minecraft:bread 8"
                    + "|effect give @s minecraft:hunger 1 0 true",
                    "single"},
                new String[] {"sweep_offhand_pearl",
                    "item replace entity @s weapon.mainhand with minecraft:netherite_hoe"
                    + "|item replace entity @s weapon.offhand with minecraft:ender_pearl 8",
                    "sweep"},
                new String[] {"single_offhand_shield",
                    "item replace entity @s weapon.mainhand with minecraft:air"
                    + "|item replace entity @s weapon.offhand with minecraft:shield",
                    "single"},
                new String[] {"single_main_beetroot",
                    "item replace entity @s weapon.mainhand with minecraft:beetroot 8"
                    + "|item replace entity @s weapon.offhand with minecraft:air"
                    + "|difficulty easy"
                    + "|effect give @s minecraft:hunger 4 255 true",
                    "single"}
            );

        // Each round queues setup, aim, click, watch and check steps. sweep and crop are fixed per
        // round before its lambdas capture them.
        for (String[] r : rounds) {
            boolean sweep = r[2].equals("sweep");
            // Both branches yield MP_CROP's position, so every round aims at the front-row crop at
            // z = 1.
            class_2338 crop = sweep ? MP_CROP.method_10089(0) : MP_CROP;
            s.run(mc -> {
                // Setup commands are stored as one string joined by '|' and are sent one by one.
                for (String c : r[1].split("\\|")) {
                    say(mc, c);
                }
                // Same position and angles as stand(), then the whole 21 x 13 field is refilled
                // with ripe wheat so each round starts full.
                say(mc, "tp @s 0.5 " + (Y + 1) + " -0.5 0 35");
                say(mc, "fill -10 " + (Y + 1) + " 1 10 " + (Y + 1) + " 13 minecraft:wheat[age=7]");
                // swung is reset per round so that a swing from the previous round cannot satisfy
                // this round's check.
                swung[0] = false;
            })
            // The beetroot round waits longer, for the hunger to take effect.
            .waitTicks(r[0].equals("single_main_beetroot") ? 100 : 20)
            .run(mc -> aim(mc, crop))
            .waitTicks(4)
            .run(mc -> {
                // Logs what the client is targeting and holding at the moment of the click, so a
                // failure can be traced to aim or held items.
                HarvestSweep.LOG.info("HS-MP click: hit {} crop {} pos {} rot {}/{} main {} off {}",
                        mc.field_1765 instanceof class_3965 bh
                                ? bh.method_17777() + " " + mc.field_1687.method_8320(bh.method_17777())
                                : String.valueOf(mc.field_1765),
                        mc.field_1687.method_8320(MP_CROP), mc.field_1724.method_73189(),
                        mc.field_1724.method_36454(), mc.field_1724.method_36455(),
                        mc.field_1724.method_6047(), mc.field_1724.method_6079());
                // Food is read before the click; the beetroot check compares against this value.
                fed[0] = mc.field_1724.method_7344().method_7586();
                // Keep the key held through the beetroot round.
                if (r[0].equals("single_main_beetroot")) {
                    // The use key is held during the beetroot round, so a held key that would eat
                    // the beetroot is part of the test; the check releases it.
                    mc.field_1690.field_1904.method_23481(true);
                }
                // The click is made once. The following 24 ticks, or 42 for beetroot, give the
                // server time to answer and the client time to show it.
                click(mc);
            })
            .each(r[0].equals("single_main_beetroot") ? 42 : 24, mc -> {
                // This flag is watched every tick during the window, since the swing may begin and
                // end between two ticks of the check.
                if (mc.field_1724.field_6252) { // the client's own arm swinging
                    swung[0] = true;
                }
            })
            .check("mp/" + role + "/" + r[0], mc -> {
                // All checks read the client's copy of the world, so a harvest the server did but
                // never sent counts as a failure.
                class_638 l = mc.field_1687;
                if (sweep) {
                    // The sweep's footprint as the client sees it.
                    int gone = 0;
                    int total = 0;
                    // The sweep must show all 21 footprint cells at age 0, here as wheat of age 0.
                    for (int x = -3; x <= 3; x++) {
                        for (int z = 1; z <= 3; z++) {
                            total++;
                            class_2680 st = l.method_8320(new class_2338(x, Y + 1, z));
                            if (st.method_27852(class_2246.field_10293)
                                    && st.method_11654(class_2302.field_10835) == 0) {
                                gone++;
                            }
                        }
                    }
                    if (gone < 21) {
                        return "sweep took only " + gone + "/" + total;
                    }
                } else if (l.method_8320(MP_CROP).method_11654(class_2302.field_10835) != 0) {
                    // A single round needs only MP_CROP at age 0.
                    return "crop not harvested (" + l.method_8320(MP_CROP) + ")";
                }
                // The swing must come from the client's own player, not just from the server's
                // response.
                if (!swung[0]) {
                    return "own arm never swung";
                }
                // The offhand block must not be placed.
                if (!l.method_8320(MP_CROP.method_10084()).method_26215()) {
                    // Rounds with a block in the offhand must leave the cell above the crop empty.
                    return "offhand block was placed above the crop";
                }
                // The key is released here, and only for the beetroot round.
                boolean held = r[0].equals("single_main_beetroot");
                if (held) {
                    mc.field_1690.field_1904.method_23481(false);
                }
                // The beetroot round is exempt from this check because its key was held.
                if (!held && mc.field_1724.method_6115()) {
                    return "client is using the offhand item";
                }
                // Only the round whose name contains "food" requires food to stay at 20.
                if (mc.field_1724.method_7344().method_7586() != 20
                        && (r[0].contains("food"))) {
                    return "food changed " + mc.field_1724.method_7344().method_7586();
                }
                // A hungry player holding beetroot on a crop must not eat it.
                if (r[0].equals("single_main_beetroot")) {
                    class_1799 beets = mc.field_1724.method_6047();
                    // If food was still 20 before the click the hunger effect never took hold, and
                    // the round is failed as proving nothing.
                    if (fed[0] >= 20) {
                        return "the player was not hungry, the round proves nothing";
                    }
                    // Food must not rise above the level read before the click; eating the
                    // beetroot would raise it.
                    if (mc.field_1724.method_7344().method_7586() > fed[0]) {
                        return "ate the held beetroot: food " + fed[0] + " -> "
                                + mc.field_1724.method_7344().method_7586();
                    }
                    // The main hand must still hold all 8 beetroot.
                    if (!beets.method_31574(class_1802.field_8186) || beets.method_7947() != 8) {
                        return "main hand is " + beets + ", expected 8 beetroot";
                    }
                }
                class_1799 off = mc.field_1724.method_6079();
                // The offhand stack must come back whole.
                if (!off.method_7960() && off.method_7947() != 8
                        && !off.method_31574(class_1802.field_8255)) {
                    // A non-empty offhand must still hold 8, except a shield, which is a single
                    // item.
                    return "offhand stack is " + off.method_7947() + ", expected 8";
                }
                return null;
            });
        }

        // This log line marks that the client reached the end of its rounds.
        s.run(mc -> HarvestSweep.LOG.info("HS-MP {} done", role));

        return s;
    }
}
