/*
 * Adds client-side self-test scenes to a Script as ordered steps: server-side setup, client
 * actions, frame captures, and checks that return null on success or a failure message. append
 * picks which scenes to add. Each scene resets the shared Config and the player through arm and
 * zeroes the static counters on Stalks and Sweeper through resetProbes. It then triggers a sweep
 * or hand pick and reads those counters, plus the client's copy of the blocks, in its checks. The
 * probe reset must come after setup and before the click, so each check counts only what its own
 * click produced. multiplayer instead returns a separate Script that changes the world only
 * through commands sent as the local player.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.client.ClientConfig;
import io.github.evmefen.harvestsweep.client.Synced;
import io.github.evmefen.harvestsweep.client.anim.Stalks;
import io.github.evmefen.harvestsweep.client.anim.Sweeper;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.spike.DisplayStalks;
import io.github.evmefen.harvestsweep.sweep.Arc;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;
import io.github.evmefen.profetsettings.Preview;
import io.github.evmefen.profetsettings.ProfetSettings;
import io.github.evmefen.profetsettings.ProfetSettingsScreen;

import java.util.Arrays;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1299;
import net.minecraft.class_1531;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_4587;

/** Scenes that drive the client: animations, poses, stalks, the settings screen. */
final class ClientScenes {
    /**
     * Base layer height: plants puts its bottom blocks at Y, while crops, the click target and the
     * player's feet sit at Y + 1.
     */
    private static final int Y = 100;
    /**
     * Crop cell that sweeps and hand picks aim at; Hook.decide also receives it on the server. It
     * lies at z = 1, ahead of the player's start at z = -2.2.
     */
    private static final class_2338 CLICK = new class_2338(0, Y + 1, 1);
    /**
     * Box used only to count the B-style entities after a sweep; it spans x -20..20, z -10..30 and
     * from two below Y to eight above it.
     */
    private static final class_238 ALL = new class_238(-20, Y - 2, -10, 20, Y + 8, 30);

    /**
     * Holds only static scene builders and is never instantiated.
     */
    private ClientScenes() {
    }

    /**
     * Adds scenes in the fixed order of the list below, not the order given in only, and each
     * scene at most once. For example, only = "ui,stalks" adds stalks first and then ui; names not
     * in the list are ignored.
     */
    static void append(Script s, String only) {
        List<String> want = Arrays.asList(only.split(","));
        for (String name : List.of("stalks", "popstalks", "plants", "single", "ui", "beat", "cutlab")) {
            // "all" selects every scene except cutlab, which runs only when named explicitly. Any
            // other value selects exactly the names in the comma list.
            if (!only.equals("all") || name.equals("cutlab")) {
                if (!want.contains(name)) {
                    continue;
                }
            }
            switch (name) {
                case "stalks" -> stalks(s, "cut");
                case "popstalks" -> stalks(s, "pop");
                case "plants" -> plants(s);
                case "single" -> single(s);
                case "ui" -> ui(s);
                case "beat" -> beat(s);
                case "cutlab" -> cutlab(s);
                default -> {
                }
            }
        }
    }

    /**
     * Puts the shared Config back to a fresh instance's geometry, cooldown and arc settings, with
     * single and sweep forced on. It then resets the level and player to one known start, so every
     * scene begins alike whatever earlier scenes changed.
     */
    private static void arm(class_3222 p, class_3218 l) {
        var c = Config.get();
        var d = new Config();
        // Cloned so the live config does not share its width and depth arrays with the throwaway
        // default instance.
        c.width = d.width.clone();
        c.depth = d.depth.clone();
        c.yRange = d.yRange;
        c.cooldownTicks = d.cooldownTicks;
        c.arcOrigin = d.arcOrigin;
        c.strikeStart = d.strikeStart;
        c.strikeEnd = d.strikeEnd;
        c.single = true;
        c.sweep = true;
        p.method_7336(class_1934.field_9215);
        Scenarios.clean(l);
        // Stands the player at (0.5, Y + 1, -2.2) with yaw 0 and pitch 26. By aim's formula, yaw 0
        // faces +z, toward CLICK.
        p.field_13987.method_14363(0.5, Y + 1, -2.2, 0, 26);
        p.method_31548().method_5448();
        p.method_6122(class_1268.field_5808, new class_1799(class_1802.field_22026));
        // Clearing the cooldown last lets the first click after arming start a sweep at once, even
        // when the previous scene swept only moments before.
        Sweeps.clearCooldown(p);
    }

    /**
     * Triggers an item use through the mixin accessor, as a use-key press would. It always returns
     * true, which lets beat wrap it in an if and log the click.
     */
    private static boolean click(class_310 mc) {
        ((io.github.evmefen.harvestsweep.mixin.MinecraftAccessor) mc).harvestsweep$startUseItem();
        return true;
    }

    /**
     * Turns the player toward a point 0.2 above the block's position vector. Yaw is atan2(-dx, dz)
     * and pitch is -atan2(dy, horizontal distance), both in degrees. For example, dx = 0, dz = 3
     * and dy = -1.5 give yaw 0 and pitch about 26.6, looking down.
     */
    private static void aim(class_310 mc, class_2338 at) {
        class_243 eye = mc.field_1724.method_33571();
        class_243 t = class_243.method_24953(at).method_1031(0, 0.2, 0);
        double dx = t.field_1352 - eye.field_1352, dy = t.field_1351 - eye.field_1351, dz = t.field_1350 - eye.field_1350;
        mc.field_1724.method_36456((float) Math.toDegrees(Math.atan2(-dx, dz)));
        mc.field_1724.method_36457((float) -Math.toDegrees(Math.atan2(dy, Math.hypot(dx, dz))));
    }

    /**
     * Hands the command to the local player's field_3944 handler. The multiplayer script does all
     * its world setup this way and then waits with until for the result to show on the client.
     */
    private static void say(class_310 mc, String command) {
        mc.field_1724.field_3944.method_45730(command);
    }

    /** Resets every probe the stalk and sweep checks read. */
    private static void resetProbes() {
        // The -1 tick values mean nothing has happened yet, which the beat and multiplayer checks
        // detect with click < 0. Stalks.popSounds is not reset here, so single zeroes it itself.
        Stalks.maxDrawn = 0;
        Stalks.seedlingViolations = 0;
        Stalks.drawFrames = 0;
        Stalks.finished = 0;
        Stalks.started = 0;
        Stalks.drawNanos = 0;
        Stalks.lastFinishTick = -1;
        Stalks.firstStartTick = -1;
        Stalks.START_TICKS.clear();
        Stalks.FRAME_NANOS.clear();
        Sweeper.revertedCells = 0;
        Sweeper.confirmedCells = 0;
        Sweeper.predictedSweeps = 0;
        Sweeper.clicks = 0;
        Sweeper.lastFirstStalkTick = -1;
        Sweeper.lastContactTick = -1;
        Sweeper.lastClickTick = -1;
    }

    // --- stalks ---

    /**
     * Three sweeps with one stalk style. Asserts that every stalk started
     * gets cleaned up, that no seedling stays drawn under a stalk, that the
     * shader hooks work, and records the frame and submit times.
     */
    private static void stalks(Script s, String style) {
        // Picks the label used in capture and check names. APPROACH "A" with style "pop" gives
        // "pop", "A" with "cut" gives "A", and "B" gives "B" for either style.
        String approach = Stalks.APPROACH.equals("A") && style.equals("pop") ? "pop" : Stalks.APPROACH;
        s.run(mc -> ClientConfig.get().harvestAnimation = style);
        // One-time setup for all four rounds: the time, an armed player and a ripe field. Sixty
        // ticks then let the client receive it all before the first round.
        s.server(srv -> {
            Scenarios.cmd(srv, "time set 11500");
            arm(Scenarios.player(srv), srv.method_30002());
            Scenarios.ripeField(srv.method_30002(), Scenarios.ripeWheat());
        }).waitTicks(60);
        // i < 0: a warmup sweep; it is not captured and none of its output is read.
        for (int i = -1; i < 3; i++) {
            // Copies for the lambdas; warm marks round -1, whose captures and checks are skipped.
            final int n = i;
            final boolean warm = i < 0;
            // Starting the frame probe and zeroing the counters on the client before the server
            // click keeps each round's numbers separate from the round before.
            s.run(mc -> {
                io.github.evmefen.harvestsweep.client.anim.FrameProbe.begin();
                resetProbes();
            });
            if (!warm) {
                // Capture names run stalks_<approach>_0 to _2, so the two styles under approach B
                // write to the same names.
                s.capture("stalks_" + approach + "_" + n, 150);
            }
            // Clears the cooldown each round so the previous round's sweep cannot stop this one.
            // Hook.decide then starts the sweep from the server side at CLICK, without a client
            // click.
            s.server(srv -> {
                class_3222 p = Scenarios.player(srv);
                Sweeps.clearCooldown(p);
                Hook.decide(p, srv.method_30002(), CLICK);
            }).waitTicks(3).server(srv -> {
                // Three ticks after the sweep, B must have at least ten entities of type
                // field_42460 inside ALL. The spawn and failure counters on DisplayStalks are
                // recorded alongside for diagnosis.
                if (approach.equals("B") && !warm) {
                    int d = srv.method_30002().method_18023(class_1299.field_42460, ALL, e -> true).size();
                    SelfTest.record("stalks/B/" + n + "/displays_alive_at_3_ticks", d >= 10,
                            d + " block_display entities, spawned " + DisplayStalks.spawned
                                    + ", command failures " + DisplayStalks.failures);
                }
            }).each(47, mc -> mc.field_1713.method_48015());
            // The warmup round only replants the field and waits 20 ticks before the real rounds.
            // It reads nothing it produced.
            if (warm) {
                s.server(srv -> Scenarios.ripeField(srv.method_30002(), Scenarios.ripeWheat()))
                        .waitTicks(20);
                continue;
            }
            // Stops the frame probe first, so both medians cover only this round, and records them
            // as a detail whatever the result. Under B the count check itself passes
            // unconditionally.
            s.check("stalks/" + approach + "/" + n + "/count", mc -> {
                io.github.evmefen.harvestsweep.client.anim.FrameProbe.stop();
                SelfTest.record("stalks/" + approach + "/" + n + "/frame_ms_detail", true, String.format(
                        "median frame CPU %.3f ms with stalks (%d frames), %.3f ms without (%d frames)",
                        io.github.evmefen.harvestsweep.client.anim.FrameProbe.medianMs(
                                io.github.evmefen.harvestsweep.client.anim.FrameProbe.WITH),
                        io.github.evmefen.harvestsweep.client.anim.FrameProbe.WITH.size(),
                        io.github.evmefen.harvestsweep.client.anim.FrameProbe.medianMs(
                                io.github.evmefen.harvestsweep.client.anim.FrameProbe.WITHOUT),
                        io.github.evmefen.harvestsweep.client.anim.FrameProbe.WITHOUT.size()));
                if (approach.equals("B")) {
                    return null;
                }
                // Passes when at least ten stalks started, every one of them finished, and none is
                // still live. Otherwise lastPayloadCells is added to help tell a short payload
                // from lost stalks.
                return Stalks.started >= 10 && Stalks.finished == Stalks.started
                        && Stalks.live() == 0
                        ? null
                        : "started " + Stalks.started + " finished " + Stalks.finished
                                + " live " + Stalks.live()
                                + " payload cells " + Stalks.lastPayloadCells;
            });
            // Fails only outside B and only when some draw had a block under a falling stalk.
            s.check("stalks/" + approach + "/" + n + "/no_seedling_under_stalk", mc -> !approach.equals("B")
                    && Stalks.seedlingViolations != 0
                    ? Stalks.seedlingViolations + " draws with a block under a falling stalk"
                    : null);
            // Goes through the cases in order: B is skipped, a shader mod this code cannot hook
            // fails, and no active shader pack passes. With a pack on, crop copies must have been
            // tagged with block ids and drawn in the shadow pass.
            s.check("stalks/" + approach + "/" + n + "/shader_ids", mc -> {
                if (approach.equals("B")) {
                    return null;
                }
                if (io.github.evmefen.harvestsweep.client.compat.Iris.broken()) {
                    return "shader mod installed, but this version of it is not hooked into";
                }
                if (!io.github.evmefen.harvestsweep.client.compat.Iris.shaders()) {
                    return null;
                }
                if (io.github.evmefen.harvestsweep.client.compat.Iris.tagged == 0) {
                    return "shader pack on, but no crop copy got its block id";
                }
                return Stalks.shadowDraws > 0 ? null : "shader pack on, but no crop copy was drawn in the shadow pass";
            });
            s.check("stalks/" + approach + "/" + n + "/submit_ms", mc -> {
                if (approach.equals("B") || Stalks.FRAME_NANOS.isEmpty()) {
                    return null;
                }
                // Sorted copies of the per-frame submit times. With 40 frames, the median is index
                // 20, p95 is index (int) 38.0 = 38, and the max is index 39.
                var f = new java.util.ArrayList<>(Stalks.FRAME_NANOS);
                f.sort(null);
                double med = f.get(f.size() / 2) / 1e6;
                // size * 0.95 is always below size for any non-empty list, so the index stays in
                // range; one frame gives index 0.
                double p95 = f.get((int) (f.size() * 0.95)) / 1e6;
                SelfTest.record("stalks/" + approach + "/" + n + "/submit_ms_detail", true, String.format(
                        "%d frames drew stalks, max %d at once, submit median %.3f ms p95 %.3f ms max %.3f ms",
                        f.size(), Stalks.maxDrawn, med, p95, f.get(f.size() - 1) / 1e6));
                // Fails when the 95th-percentile submit time is over half a millisecond.
                return p95 <= 0.5 ? null : String.format(
                        "submit p95 %.3f ms over 0.5", p95);
            });
                // Replants after the checks so the next round sweeps a full ripe field.
                s.server(srv -> Scenarios.ripeField(
                        srv.method_30002(), Scenarios.ripeWheat())).waitTicks(20);
        }
        // Puts the animation style back to a fresh ClientConfig's value so later scenes are not
        // left in this scene's style.
        s.run(mc -> ClientConfig.get().harvestAnimation = new ClientConfig().harvestAnimation);
    }

    // --- plants: tall plants, both styles ---

    private static void plants(Script s) {
        for (String style : List.of("pop", "cut")) {
            for (String take : List.of("tall")) {
                // One take for now, so the names are plants_tall_pop and plants_tall_cut.
                String name = "plants_" + take + "_" + style;
                // Aim target: the second block of the x = 0 bamboo column, one above the crop
                // layer.
                class_2338 at = new class_2338(0, Y + 2, 2);
                s.run(mc -> ClientConfig.get().harvestAnimation = style);
                s.server(srv -> {
                    var l = srv.method_30002();
                    Scenarios.cmd(srv, "time set 6000");
                    Scenarios.platform(l);
                    arm(Scenarios.player(srv), l);
                    // These two switches go to the client through the broadcast, so the client can
                    // also predict bamboo and cactus harvests.
                    Config.get().bamboo = true;
                    Config.get().cactus = true;
                    ConfigPayload.broadcast(srv);
                    // Clear the layer above the platform first.
                    for (int x = -10; x <= 10; x++) {
                        for (int z = 1; z <= 13; z++) {
                            l.method_8652(new class_2338(x, Y + 1, z),
                                    class_2246.field_10124.method_9564(), 2);
                        }
                    }
                    // Sugar cane, three high, with water beside it.
                    for (int x = -3; x <= -1; x++) {
                        l.method_8652(new class_2338(x, Y, 2), class_2246.field_10102.method_9564(), 2);
                        for (int h = 1; h <= 3; h++) {
                            l.method_8652(new class_2338(x, Y + h, 2), class_2246.field_10424.method_9564(), 2);
                        }
                        l.method_8652(new class_2338(x, Y, 3), class_2246.field_10382.method_9564(), 2);
                    }
                    // Bamboo, five high.
                    for (int x = 0; x <= 1; x++) {
                        l.method_8652(new class_2338(x, Y, 2), class_2246.field_10219.method_9564(), 2);
                        for (int h = 1; h <= 5; h++) {
                            l.method_8652(new class_2338(x, Y + h, 2), class_2246.field_10211.method_9564(), 2);
                        }
                    }
                    // Cactus, three high, with one more block on top.
                    l.method_8652(new class_2338(3, Y, 2), class_2246.field_10102.method_9564(), 2);
                    for (int h = 1; h <= 3; h++) {
                        l.method_8652(new class_2338(3, Y + h, 2), class_2246.field_10029.method_9564(), 2);
                    }
                    // This extra block at Y + 4 on the cactus column counts toward the 17 expected
                    // stalks.
                    l.method_8652(new class_2338(3, Y + 4, 2),
                            class_2246.field_56564.method_9564(), 2);
                    // Moves the player closer than arm does, to z = -1.2 with pitch 22, so the
                    // tall columns are in reach and in view.
                    Scenarios.player(srv).field_13987.method_14363(0.5, Y + 1, -1.2, 0, 22);
                }).waitTicks(60);
                // Reset and aim happen after the 60-tick build, so the block changes above are not
                // counted.
                s.run(mc -> {
                    resetProbes();
                    aim(mc, at);
                }).waitTicks(5);
                s.capture(name, 90);
                // Eighty ticks after the click give all 17 stalks time to finish before the check.
                s.run(ClientScenes::click).waitTicks(80);
                s.check("plants/" + take + "/" + style, mc -> {
                    // Seventeen is every block above the bottom one: 3 cane columns of 2 (6), 2
                    // bamboo columns of 4 (8), and the cactus column's 2 plus its top block (3).
                    int want = 17;
                    boolean ok = Stalks.started == want && Stalks.finished == want
                            && Stalks.live() == 0
                            && Sweeper.revertedCells == 0
                            && Stalks.seedlingViolations == 0;
                    // Each plant column keeps its bottom block and loses everything above it.
                    for (int x = -3; x <= 3 && ok; x++) {
                        // The x = 2 column was never planted, so only its Y + 2 cell is checked;
                        // in every other column Y + 1 must be occupied and Y + 2 empty.
                        ok = (x == 2 || !mc.field_1687.method_8320(new class_2338(x, Y + 1, 2)).method_26215())
                                && mc.field_1687.method_8320(new class_2338(x, Y + 2, 2)).method_26215();
                    }
                    return ok ? null
                            : "stalks " + Stalks.started + "/" + Stalks.finished
                                    + " (want " + want + ") live " + Stalks.live()
                                    + " reverted " + Sweeper.revertedCells
                                    + " under " + Stalks.seedlingViolations
                                    + ", or the client's blocks differ";
                });
            }
        }
        // Undoes this scene's changes: the default animation, bamboo and cactus off on both sides,
        // and a rebuilt platform.
        s.run(mc -> ClientConfig.get().harvestAnimation = new ClientConfig().harvestAnimation);
        s.server(srv -> {
            Config.get().bamboo = false;
            Config.get().cactus = false;
            ConfigPayload.broadcast(srv);
            Scenarios.platform(srv.method_30002());
        }).waitTicks(5);
    }

    // --- single: a hand pick of one crop ---

    private static void single(Script s) {
        // Runs one hand pick for each style; "off" must harvest without any stalk.
        for (String style : List.of("pop", "cut", "off")) {
            s.server(srv -> {
                class_3222 p = Scenarios.player(srv);
                Scenarios.cmd(srv, "time set 11500");
                arm(p, srv.method_30002());
                // Empties the main hand after arm, so the click is a hand pick rather than a
                // sweep.
                p.method_6122(class_1268.field_5808, class_1799.field_8037);
                Scenarios.ripeField(srv.method_30002(), Scenarios.ripeWheat());
            }).waitTicks(30).run(mc -> {
                ClientConfig.get().harvestAnimation = style;
                aim(mc, CLICK);
                resetProbes();
                Stalks.popSounds = 0;
            }).waitTicks(3);
            s.capture("single_" + style, 40);
            s.run(mc -> {
                // Sets the hit result to CLICK directly before the use, so the pick does not
                // depend on where the crosshair actually lands.
                mc.field_1765 = new class_3965(
                        class_243.method_24953(CLICK), class_2350.field_11036, CLICK, false);
                click(mc);
            }).waitTicks(30).check("single/" + style, mc -> {
                // Expects one stalk unless the style is off, and one pop sound only for pop. The
                // block must be the same crop back at age 0, and the hoe pose must not show.
                int want = style.equals("off") ? 0 : 1;
                int pops = style.equals("pop") ? 1 : 0;
                var b = mc.field_1687.method_8320(CLICK);
                if (Stalks.started != want || Stalks.finished != want || Stalks.live() != 0) {
                    return "stalks started " + Stalks.started + " finished "
                            + Stalks.finished + ", wanted " + want;
                }
                if (Stalks.popSounds != pops) {
                    return "pop sounds " + Stalks.popSounds + ", wanted " + pops;
                }
                if (Sweeper.poseActive()) {
                    return "hoe pose active on a hand pick";
                }
                return b.method_27852(class_2246.field_10293)
                        && b.method_11654(class_2302.field_10835) == 0
                        ? null : "block is " + b;
            });
        }
        s.run(mc -> ClientConfig.get().harvestAnimation = new ClientConfig().harvestAnimation);
    }

    // --- ui: the previews against the picture ---

    private static ProfetSettingsScreen hub(class_310 mc) {
        // Valid only while the settings screen opened by preview is the current screen; any other
        // screen makes the cast throw.
        return (ProfetSettingsScreen) mc.field_1755;
    }

    /**
     * Starts a one-frame capture and waits three ticks before the next step.
     */
    private static void shot(Script s, String name) {
        // One frame per shot.
        s.run(mc -> SelfTest.startCapture(name, 1)).waitTicks(3);
    }

    /**
     * Opens the settings, hovers one row, checks which preview it shows,
     * and captures that preview at each of the given times.
     */
    private static void preview(Script s, String key, String kind,
            String suffix, int... times) {
        // times must hold at least one value, since its first entry is set before the screen
        // opens. The row is revealed and hovered with pauses between the steps. The check requires
        // the preview kind to match kind, and the loop captures a frame at every time, the first
        // one included.
        s.run(mc -> {
            mc.method_1507(ProfetSettings.screen(null, "harvestsweep"));
            Preview.debugTime = times[0];
        }).waitTicks(20)
                .run(mc -> hub(mc).debugRevealRow(key))
                .waitTicks(4)
                .run(mc -> {
                    // Rows starting with depth, and popStrength, pass 0.5f as debugPoint's second
                    // argument; every other row passes -1f.
                    int[] p = hub(mc).debugPoint(key, key.startsWith("depth")
                            || key.equals("popStrength") ? 0.5f : -1f);
                    hub(mc).debugHover(p[0], p[1]);
                })
                .waitTicks(12).check("ui/" + key + "_shows_" + kind + suffix,
                        mc -> kind.equals(hub(mc).debugPreviewKind()) ? null
                                : "preview " + hub(mc).debugPreviewKind());
        for (int t : times) {
            s.run(mc -> Preview.debugTime = t).waitTicks(3);
            // Shot names look like ui-harvestAnimation-cut-850.
            shot(s, "ui-" + key + suffix + "-" + t);
        }
    }

    private static void ui(Script s) {
        // Arms the player first so the preview scenes start from the default config.
        s.server(srv -> arm(Scenarios.player(srv), srv.method_30002()))
                .waitTicks(10);
        // Harvest: one sweep sampled across its time line, then each other mode.
        preview(s, "harvestAnimation", "harvest", "", 0,
                650, 850, 880, 920, 950, 980, 1010, 1040, 1080, 1150, 1250, 2600, 3150);
        // Each later preview sees the settings left by the steps before it; the animation style
        // goes back to pop once the harvest previews are done.
        s.run(mc -> ClientConfig.get().harvestAnimation = "cut");
        preview(s, "harvestAnimation", "harvest", "-cut", 850, 950, 1050, 1200);
        s.run(mc -> ClientConfig.get().harvestAnimation = "off");
        preview(s, "harvestAnimation", "harvest", "-off", 850, 950, 1050);
        s.run(mc -> ClientConfig.get().harvestAnimation = "pop");
        // Pop strength: the same times at two slider values.
        preview(s, "popStrength", "pop", "", 920, 1000);
        // Sets the slider to 150 for the second pass, then back to 100 after it.
        s.run(mc -> ClientConfig.get().popStrength = 150);
        preview(s, "popStrength", "pop", "-150", 920, 1000);
        s.run(mc -> ClientConfig.get().popStrength = 100);
        // Single: the hand pick preview.
        preview(s, "single", "hand", "", 0, 760, 840, 900, 1100);
        // Single off.
        s.run(mc -> Config.get().single = false);
        preview(s, "single", "hand", "-off", 900);
        // Single comes back on and sweep goes off, so the next two previews show the sweep-off
        // state.
        s.run(mc -> {
            Config.get().single = true;
            Config.get().sweep = false;
        });
        // Sweep off, and a width row while the sweep is off.
        preview(s, "sweep", "harvest", "-off", 880);
        preview(s, "width5", "reach5", "-sweepoff", 900);
        s.run(mc -> Config.get().sweep = true);
        preview(s, "width5", "reach5", "", 0, 920, 1000, 1500);
        // Arc origin, for each origin setting.
        preview(s, "arcOrigin", "origin", "", 100, 600, 880, 1500);
        // arcOrigin ends as "clicked" and stays that way for the depth and width previews that
        // follow.
        s.run(mc -> Config.get().arcOrigin = "feet");
        preview(s, "arcOrigin", "origin", "-feet", 880, 1500);
        s.run(mc -> Config.get().arcOrigin = "clicked");
        preview(s, "depth1", "reach1", "", 0, 1000);
        preview(s, "width6", "reach6", "", 1500);
        preview(s, "width7", "reach7", "", 1500);
        // Takes the preview off its fixed time and stores 4 in the width5 entry through the
        // settings mod. onChange must then reach Synced, where index 4 of the width must read 9
        // after ten ticks.
        s.run(mc -> {
            Preview.debugTime = -1f;
            var mod = hub(mc).debugSelected();
            mod.find("width5").put(4);
            mod.onChange.run();
        }).waitTicks(10).check("ui/change_syncs", mc ->
                Synced.get() != null && Synced.get().width()[4] == 9 ? null
                        : "synced width " + (io.github.evmefen.harvestsweep.client
                                        .Synced.get() == null ? "none" : String.valueOf(
                                        io.github.evmefen.harvestsweep.client
                                                .Synced.get().width()[4])));
        // resetAll followed by onChange must bring index 4 of the synced width back to 7, and the
        // screen is closed for the scenes after it.
        s.run(mc -> {
            var mod = hub(mc).debugSelected();
            mod.resetAll();
            mod.onChange.run();
            mc.method_1507(null);
        }).waitTicks(10).check("ui/reset_restores", mc ->
                io.github.evmefen.harvestsweep.client
                        .Synced.get().width()[4] == 7 ? null
                        : "synced width " + io.github.evmefen.harvestsweep.client
                                .Synced.get().width()[4]);
    }

    // --- cutlab: the sweep poses, and the cut from three views ---

    private static void cutlab(Script s) {
        // Arms the player, aims at CLICK and calls method_1808(true) on field_1705's method_1743
        // before any capture.
        s.server(srv -> arm(Scenarios.player(srv), srv.method_30002()))
                .waitTicks(10)
                .run(mc -> {
                    aim(mc, CLICK);
                    mc.field_1705.method_1743().method_1808(true);
                });
        // Poses: the pose steps forward on its own while this is captured.
        s.run(mc -> {
            // A non-zero devStep advances the pose by itself while the 30-frame capture runs;
            // devStep goes back to 0 twelve ticks after the capture starts.
            io.github.evmefen.harvestsweep.client.anim.Sweeper.devStep = 0.25f;
            io.github.evmefen.harvestsweep.client.anim.Sweeper.devTau = 0f;
        });
        s.capture("poses", 30);
        s.waitTicks(12);
        s.run(mc -> io.github.evmefen.harvestsweep.client.anim.Sweeper.devStep = 0f);
        // Cut: first person, from the side and from above.
        s.run(mc -> io.github.evmefen.harvestsweep.client.anim.Sweeper.devTau = Float.NaN);
        // The first-person take views from the player; side and top view from a marker stand
        // placed at fixed coordinates near the field.
        for (String take : List.of("fp", "side", "top")) {
          s.server(srv -> {
            Scenarios.cmd(srv, "time set 11500");
            // Remove the camera stand of the last take before placing a new one.
            Scenarios.cmd(srv, "kill @e[type=armor_stand]");
            arm(Scenarios.player(srv), srv.method_30002());
            Scenarios.ripeField(srv.method_30002(), Scenarios.ripeWheat());
            // Third-person takes view from an invisible marker armor stand.
            if (!take.equals("fp")) {
                // Side is at (-3.0, 103.0, -3.4) with rotation -30, 20; top is at (0.5, 105.2,
                // -1.6) with rotation 0, 58. These are absolute, so they assume Y is 100.
                String pos = take.equals("side")
                        ? "-3.0 103.0 -3.4 {Rotation:[-30f,20f],"
                        : "0.5 105.2 -1.6 {Rotation:[0f,58f],";
                Scenarios.cmd(srv, "summon armor_stand " + pos
                        + "Invisible:1b,NoGravity:1b,Marker:1b}");
            }
          }).waitTicks(30).run(mc -> {
            // Switches the view back to the player before each take, so the fp take does not
            // inherit the stand from an earlier take.
            mc.field_1705.method_1743().method_1808(true);
            mc.method_1504(mc.field_1724);
            aim(mc, CLICK);
            resetProbes();
            // Every class_1531 entity in turn becomes the view entity; since older stands were
            // killed first, the last one set is this take's stand.
            if (!take.equals("fp")) {
                mc.field_1690.field_1842 = true;
                for (var e : mc.field_1687.method_18112()) {
                    if (e instanceof class_1531) {
                        mc.method_1504(e);
                    }
                }
            }
          }).waitTicks(10);
            s.capture("cut_" + take, 90);
            // The hit result is forced to CLICK, as in single, because the player's view may be
            // the stand's rather than the player's own.
            s.waitTicks(2).run(mc -> {
                mc.field_1765 = new class_3965(
                        class_243.method_24953(CLICK), class_2350.field_11036, CLICK, false);
                click(mc);
            }).waitTicks(32).run(mc -> {
                // Returns the view to the player and clears field_1842 after each take.
                mc.method_1504(mc.field_1724);
                mc.field_1690.field_1842 = false;
            });
      }
    }

    // --- beat: each cadence, the camera, the moment ---

    /** Sideways over forward motion just before the contact tick, the
     *  worst of three points on the hoe. */
    static double sidewaysOverForward(float swing, float contact) {
        // Returns the smallest ratio over the three points, so the check is as strict as its
        // weakest point.
        double worst = Double.MAX_VALUE;
        for (var point : new org.joml.Vector3f[] {
                new org.joml.Vector3f(0, 0.35f, 0),
                new org.joml.Vector3f(0, -0.10f, 0),
                new org.joml.Vector3f(0.20f, 0.30f, 0) }) {
            // Positions at 0.09 and 0.01 ticks before contact give the motion just before the hoe
            // meets the crop.
            var a = at(swing, contact, contact - 0.09f, point);
            var b = at(swing, contact, contact - 0.01f, point);
            double vx = Math.abs(b.x - a.x), vz = Math.abs(b.z - a.z);
            // For example, vx = 0.03 and vz = 0.005 give 6. A zero vz is clamped to 1e-6, which
            // yields a huge ratio instead of dividing by zero.
            worst = Math.min(worst, vx / Math.max(vz, 1e-6));
        }
        return worst;
    }

    /**
     * Computes the six pose values at tau into v and applies them to a fresh matrix stack with 1
     * as the second argument. It returns where point lands under the stack's top matrix; point
     * itself is copied and not changed.
     */
    private static org.joml.Vector3f at(float swing, float contact, float tau,
            org.joml.Vector3f point) {
        var v = new float[6];
        io.github.evmefen.harvestsweep.client.anim.SweepPose.at(tau, swing, contact, v);
        var ps = new class_4587();
        io.github.evmefen.harvestsweep.client.anim.SweepPose.apply(ps, 1, v);
        return ps.method_23760().method_23761().transformPosition(
                new org.joml.Vector3f(point), new org.joml.Vector3f());
    }

    /**
     * Checks that the hoe is visible in the frozen pose by comparing two screen grabs that differ
     * only in whether the main hand holds the hoe.
     */
    private static void hoeDrawn(Script s) {
        // Two shots of the same held pose, with and without the hoe in hand.
        int[][] shots = new int[2][];
        // A long wait after setup lets the view settle before the first grab.
        s.server(srv -> {
            Scenarios.cmd(srv, "time set 6000");
            arm(Scenarios.player(srv), srv.method_30002());
            Scenarios.ripeField(srv.method_30002(), Scenarios.ripeWheat());
        }).waitTicks(80);
        // Shot 0 is taken with the hoe from arm, and shot 1 after the hand is emptied.
        for (int i = 0; i < 2; i++) {
            final int n = i;
                s.run(mc -> {
                aim(mc, CLICK);
                io.github.evmefen.harvestsweep.client.anim.Sweeper.devStep = 0f;
                // devStep 0 and devTau 2.5 hold one fixed pose for both grabs.
                io.github.evmefen.harvestsweep.client.anim.Sweeper.devTau = 2.5f;
                mc.field_1713.method_48015();
            }).waitTicks(10).run(mc -> SelfTest.grab(mc, img -> {
                try (img) {
                    int w = img.method_4307(), h = img.method_4323();
                    // The part of the view the hoe is drawn in.
                    int x0 = w * 3 / 20, x1 = w * 19 / 20;
                    // For an 854 by 480 frame, the region is x 128..811 and y 168..384, which is
                    // 683 * 216 = 147528 pixels.
                    int y0 = h * 7 / 20, y1 = h * 4 / 5;
                    int[] out = new int[(x1 - x0) * (y1 - y0)];
                    int k = 0;
                    for (int y = y0; y < y1; y++) {
                        for (int x = x0; x < x1; x++) {
                            out[k++] = img.method_61940(x, y);
                        }
                    }
                    shots[n] = out;
                }
            })).until("hoe shot " + n, 200, mc -> shots[n] != null);
            // Empty the hand for the second shot.
            if (i == 0) {
                s.server(srv -> Scenarios.player(srv)
                                .method_6122(class_1268.field_5808, class_1799.field_8037))
                        .waitTicks(20);
            }
        }
        // A pixel counts as changed when any of its three low 8-bit channels differs by more than
        // 24. The check passes when at least 1% of the region changed, and it puts devTau back to
        // NaN for the scenes after it.
        s.check("beat/hoe_drawn", mc -> {
            int changed = 0;
            for (int k = 0; k < shots[0].length; k++) {
                int a = shots[0][k], b = shots[1][k];
                if (Math.abs((a & 255) - (b & 255)) > 24
                        || Math.abs((a >> 8 & 255) - (b >> 8 & 255)) > 24
                        || Math.abs((a >> 16 & 255) - (b >> 16 & 255)) > 24) {
                    changed++;
                }
            }
            double part = (double) changed / shots[0].length;
            io.github.evmefen.harvestsweep.client.anim.Sweeper.devTau
                    = Float.NaN;
            SelfTest.record("beat/hoe_drawn/detail", part >= 0.01, String.format(
                    "%.2f%% of the view changes with the hoe in hand (limit 1%%)",
                    part * 100));
            return part >= 0.01 ? null : String.format(
                    "the hoe is not on screen (%.2f%% of the view changes)", part * 100);
        });
    }

    private static void beat(Script s) {
        var combos = new java.util.ArrayList<String[]>();
        for (int h = 0; h <= 5; h++) {
            // haste0 applies no effect, and hasteN uses amplifier N - 1, so six cadences run from
            // normal speed to haste amplifier 4.
            combos.add(new String[] { "haste" + h, h == 0 ? "" : "haste " + (h - 1) });
        }
        // fatigue1..3 use mining fatigue amplifiers 0..2.
        for (int f = 1; f <= 3; f++) {
            combos.add(new String[] { "fatigue" + f, "mining_fatigue " + (f - 1) });
        }
        // The hoe check runs first, since it leaves the pose controls in their normal state for
        // the timing runs.
        hoeDrawn(s);
        s.server(srv -> {
            Scenarios.cmd(srv, "time set 11500");
            arm(Scenarios.player(srv), srv.method_30002());
        }).waitTicks(40);
        for (String[] combo : combos) {
            // A one-element array lets the server step write the expected swing length and the
            // later check read it.
            int[] expected = { 0 };
            s.server(srv -> {
                class_3222 p = Scenarios.player(srv);
                Scenarios.cmd(srv, "effect clear @a");
                // With combo[1] = "haste 2", this gives "effect give @a minecraft:haste 999 2
                // true".
                if (!combo[1].isEmpty()) {
                    Scenarios.cmd(srv, "effect give @a minecraft:"
                            + combo[1].split(" ")[0] + " 999 " + combo[1].split(" ")[1] + " true");
                }
                arm(p, srv.method_30002());
                Scenarios.ripeField(srv.method_30002(), Scenarios.ripeWheat());
                // S is taken from the server's own swing-length calculation after the effect is
                // applied, and the client's value must match it.
                expected[0] = Sweeps.swingTicks(p, p.method_6047());
            }).waitTicks(14).run(mc -> {
                aim(mc, CLICK);
                resetProbes();
            }).waitTicks(2);
            // Film two of the cadences.
            if (combo[0].equals("haste0") || combo[0].equals("fatigue2")) {
                s.capture("beat_" + combo[0], 60);
            }
            s.run(mc -> {
                // Logs the click with the client tick Stalks reports, so the log can be matched
                // with the check's tick-based numbers.
                if (click(mc)) {
                        HarvestSweep.LOG.info("beat {} click at client tick {}",
                                combo[0], Stalks.ticks());
                    }
            }).each(44, mc -> mc.field_1713.method_48015());
            s.check("beat/" + combo[0], mc -> {
                // Every later number is taken relative to the client tick of the click. A negative
                // value means no predicted sweep happened.
                int S = expected[0];
                int click = Sweeper.lastClickTick;
                if (click < 0) {
                    return "no predicted sweep (clicks " + Sweeper.clicks
                            + ", synced " + (Synced.get() != null) + ")";
                }
                // Contact and wave length come from Arc with the same 0.4 and 0.7 fractions that
                // the pose checks below use.
                int contact = Arc.contactTick(S, 0.4);
                int len = Arc.waveTicks(S, 0.4, 0.7);
                // First and last stalk start, relative to the click.
                var st = new java.util.ArrayList<>(Stalks.START_TICKS);
                st.sort(null);
                // Needs at least ten stalk starts, and exactly as many as the last payload had
                // cells.
                if (st.size() < 10 || st.size() != Stalks.lastPayloadCells) {
                    return "only " + st.size() + " stalks started, payload had "
                            + Stalks.lastPayloadCells;
                }
                int first = st.getFirst() - click;
                int last = st.getLast() - click;
                var bad = new StringBuilder();
                // The client's swing length, truncated to int, must equal the server's S.
                if ((int) Sweeper.lastSwing != S) {
                    bad.append("client swing ").append(Sweeper.lastSwing)
                            .append(" != server ").append(S).append("; ");
                }
                // Contact must round 0.4 S; for S = 10 that means 4 only. A contact of 1 is also
                // accepted, which covers short swings such as S = 3, where 0.4 S is 1.2.
                if (Math.abs(contact - 0.4 * S) > 0.5 && contact != 1) {
                    bad.append("contact ").append(contact)
                            .append(" not 0.4 S of ").append(S).append("; ");
                }
                // The first stalk may start at most one tick away from contact.
                if (Math.abs(first - contact) > 1) {
                    bad.append("first stalk ").append(first)
                            .append(" ticks after the click, contact ")
                            .append(contact).append("; ");
                }
                if (len < 3) {
                    bad.append("wave ").append(len).append(" ticks (<3); ");
                }
                // One tick of rounding allowed on the wave's span.
                if (last - first + 1 > len + 1) {
                    // For example, a first stalk at +4 and a last at +9 span 6 ticks, which passes
                    // for len 5 but fails for len 4.
                    bad.append("wave spans ").append(last - first + 1)
                            .append(" > ").append(len).append(" ticks; ");
                }
                // Every stalk must be done within 30 ticks, 1.5 s, of the click.
                int done = Stalks.lastFinishTick - click;
                if (done > 30) {
                    bad.append("stalks finished ").append(done)
                            .append(" ticks after the click (>30); ");
                }
                // The remaining checks collect all failures into one message instead of stopping
                // at the first.
                if (Stalks.finished != Stalks.started || Stalks.live() != 0) {
                    bad.append("started ").append(Stalks.started)
                            .append(" finished ").append(Stalks.finished).append("; ");
                }
                if (Stalks.seedlingViolations != 0) {
                    bad.append(Stalks.seedlingViolations)
                            .append(" seedling draws under a stalk; ");
                }
                if (Sweeper.revertedCells != 0) {
                    bad.append(Sweeper.revertedCells).append(" stalks reverted; ");
                }
                SelfTest.record("beat/" + combo[0] + "/detail", bad.length() == 0,
                        String.format("S=%d contact=%d (0.4S=%.1f) wave %d ticks, stalks started +%d..+%d, "
                                + "all done +%d ticks (%.2f s), %d stalks, %d confirmed",
                                S, contact, 0.4 * S, len, first, last, done, done / 20.0,
                                st.size(), Sweeper.confirmedCells));
                return bad.length() == 0 ? null : bad.toString();
            });
        }
        // Clears the effects once all cadences are done, so later scenes swing at normal speed.
        s.run(mc -> { }).server(srv -> Scenarios.cmd(srv, "effect clear @a"));
        // Pure pose checks with no world needed: at each swing length, sideways motion before
        // contact must be at least three times forward motion.
        for (int S : new int[] { 1, 2, 3, 4, 5, 6, 7, 8, 10, 12 }) {
            final int contact = Arc.contactTick(S, 0.4);
            s.check("beat/pose_sideways_over_forward_S" + S, mc -> {
                double r = sidewaysOverForward(S, contact);
                SelfTest.record("beat/pose_sideways_over_forward_S" + S + "/detail",
                        r >= 3, String.format("%.1f x at contact tick %d", r, contact));
                return r >= 3 ? null : String.format("sideways/forward %.2f < 3", r);
            });
        }
        // The blade must keep moving through the wave; a still blade would
        // pass the ratio test above.
        s.check("beat/pose_blade_moves_through_wave", mc -> {
            // Walks the hoe head from contact to end in 0.1-tick steps; any step shorter than
            // 0.004 counts as a still blade.
            for (int S : new int[] { 1, 2, 3, 4, 6, 8, 12 }) {
                final int contact = Arc.contactTick(S, 0.4);
                // end is 0.7 S but at least contact + 0.3. For S = 12 with a contact tick of 5,
                // that is max(8.4, 5.3) = 8.4.
                float end = Math.max(0.7f * S, contact + 0.3f);
                var head = new org.joml.Vector3f(0, 0.35f, 0);
                var prev = at(S, contact, contact, head);
                // The float step accumulates rounding, so 1e-3 is added to end to keep the final
                // sample.
                for (float t = contact + 0.1f; t <= end + 1e-3f; t += 0.1f) {
                    var p = at(S, contact, t, head);
                    if (p.distance(prev) < 0.004f) {
                        return String.format("S=%d: blade still at tick %.1f "
                                + "(contact %d, last column %.1f)",
                                S, t, contact, end);
                    }
                    prev = p;
                }
            }
            return null;
        });
    }

    // --- multiplayer ---

    private static final class_2338 MP_CROP = new class_2338(0, Y + 1, 1);

    /**
     * Runs against a real modded server: three sweeps that must succeed,
     * then one the server refuses, which must revert on the client.
     */
    static Script multiplayer() {
        // One-element arrays hold state that the per-tick step writes and the check reads, since
        // lambdas cannot assign local variables.
        Script s = new Script();
        // minHeight starts at 9 so that any real hand height reading replaces it.
        float[] minHeight = { 9f };
        float[] swingProgress = { 0f };
        boolean[] restarted = { false };
        // Camera rotation at the click; the sweep must not move it.
        float[] rot = { 0f, 0f };
        boolean[] rotMoved = { false };

        // Waits up to 2400 ticks for the world to load with no screen open, then 40 more ticks
        // before the first command.
        s.until("join", 2400, mc -> mc.field_1724 != null && mc.field_1687 != null
                && mc.field_1755 == null).waitTicks(40);
        s.run(mc -> HarvestSweep.LOG.info("HS-MP modded ready"));
        // Waits until the server's platform and crop are visible on the client, then until the
        // synced config has arrived.
        s.until("platform", 2400, mc -> mc.field_1687.method_8320(new class_2338(0, Y - 1, 0))
                .method_27852(class_2246.field_10340)
                && mc.field_1687.method_8320(MP_CROP).method_27852(class_2246.field_10293));
        s.until("config sync", 600, mc -> Synced.get() != null);

        // -- three successful sweeps --
        for (int n = 0; n < 3; n++) {
            final int round = n;
            // Each round uses a different yaw (0.5, 1.5, 2.5) so the setup wait can tell this
            // round's teleport from the previous one.
            final float yaw = 0.5f + round;
            // Refills x -10..10, z 1..13 with ripe wheat through commands. The until step waits
            // for the yaw, the hoe in hand and a ripe MP_CROP before going on.
            s.run(mc -> {
                // Hoe in the main hand, nothing in the off hand.
                say(mc, "item replace entity @s weapon.mainhand with minecraft:netherite_hoe");
                say(mc, "item replace entity @s weapon.offhand with minecraft:air");
                say(mc, "fill -10 " + (Y + 1) + " 1 10 " + (Y + 1) + " 13 minecraft:wheat[age=7]");
                say(mc, "tp @s 0.5 " + (Y + 1) + " -0.5 " + yaw + " 35");
            }).until("round " + round + " setup", 600, mc -> Math.abs(
                            mc.field_1724.method_36454() - yaw) < 0.01f
                            && mc.field_1724.method_6047().method_31574(class_1802.field_22026)
                            && mc.field_1687.method_8320(MP_CROP).method_27852(class_2246.field_10293)
                            && mc.field_1687.method_8320(MP_CROP)
                            .method_11654(class_2302.field_10835) == 7)
                    .waitTicks(10).run(mc -> aim(mc, MP_CROP)).waitTicks(6).run(mc -> {
                        // Zeroes the probes and per-round state and records both rotation angles
                        // right before the click, so all later comparisons start from the click.
                        resetProbes();
                        minHeight[0] = 9f;
                        swingProgress[0] = 0f;
                        restarted[0] = false;
                        rot[0] = mc.field_1724.method_36455();
                        rot[1] = mc.field_1724.method_36454();
                        rotMoved[0] = false;
                        click(mc);
                    })
                    .each(50, mc -> {
                        // Tracks the lowest main-hand height the renderer reports over 50 ticks;
                        // the check needs it to stay at 0.999 or more.
                        minHeight[0] = Math.min(minHeight[0],
                                ((io.github.evmefen.harvestsweep.mixin.HandHeightAccessor)
                                        mc.field_1773.field_4012).harvestsweep$mainHandHeight());
                        // The player's own swing must not start over.
                        float p = mc.field_1724.method_6055(0f);
                        // A fall in swing progress counts as a restart unless the previous value
                        // was 0.9 or more, where a normal swing ends and starts over. For example,
                        // 0.5 then 0.1 is a restart, while 0.95 then 0.0 is not.
                        if (p + 1e-3f < swingProgress[0] && swingProgress[0] < 0.9f) {
                            restarted[0] = true;
                        }
                        swingProgress[0] = p;
                        // A change of more than 0.01 in either angle since the click means the
                        // sweep moved the camera.
                        if (Math.abs(mc.field_1724.method_36455() - rot[0]) > 0.01f
                                || Math.abs(mc.field_1724.method_36454() - rot[1]) > 0.01f) {
                            rotMoved[0] = true;
                        }
                        mc.field_1713.method_48015();
                    })
                    .check("mp/modded/sweep" + round, mc -> {
                        int click = Sweeper.lastClickTick;
                        if (click < 0) {
                            return "no prediction ran (clicks " + Sweeper.clicks + ")";
                        }
                        // Contact is read from the Sweeper probe here, not computed through Arc as
                        // in beat.
                        int contact = Sweeper.lastContactTick - click;
                        var st = new java.util.ArrayList<>(Stalks.START_TICKS);
                        st.sort(null);
                        // With no stalks, first is -99, which fails the first < contact test
                        // below.
                        int first = st.isEmpty() ? -99 : st.getFirst() - click;
                        // Harvested cells are wheat at age 0.
                        int gone = 0;
                        // Counts age-0 wheat over x -3..3 and z 1..3, 7 * 3 = 21 cells. This is
                        // the area every count in this check expects to be swept.
                        for (int x = -3; x <= 3; x++) {
                            for (int z = 1; z <= 3; z++) {
                                var b = mc.field_1687.method_8320(new class_2338(x, Y + 1, z));
                                if (b.method_27852(class_2246.field_10293)
                                        && b.method_11654(class_2302.field_10835) == 0) {
                                    gone++;
                                }
                            }
                        }
                        var bad = new StringBuilder();
                        // The first stalk must start at contact or one tick after it, never
                        // before.
                        if (first - contact > 1 || first < contact) {
                            bad.append("first stalk +").append(first)
                                    .append(" ticks vs contact +").append(contact).append("; ");
                        }
                        // All 21 cells must be confirmed by the server and none reverted, with 21
                        // stalks started and all finished.
                        if (Sweeper.confirmedCells < 21) {
                            bad.append("confirmed ").append(Sweeper.confirmedCells)
                                    .append("/21; ");
                        }
                        if (Sweeper.revertedCells != 0) {
                            bad.append("reverted ").append(Sweeper.revertedCells).append("; ");
                        }
                        if (Stalks.started != 21 || Stalks.finished != 21 || Stalks.live() != 0) {
                            bad.append("stalks started ").append(Stalks.started)
                                    .append(" finished ").append(Stalks.finished).append("; ");
                        }
                        if (gone != 21) {
                            bad.append("field has ").append(gone).append("/21 seedlings; ");
                        }
                        if (Stalks.seedlingViolations != 0) {
                            bad.append(Stalks.seedlingViolations)
                                    .append(" seedling draws under a stalk; ");
                        }
                        // The held item must not dip, the own swing must not restart, and the
                        // camera must not move.
                        if (minHeight[0] < 0.999f) {
                            bad.append("held item dipped to ").append(minHeight[0]).append("; ");
                        }
                        if (restarted[0]) {
                            bad.append("own swing restarted; ");
                        }
                        if (rotMoved[0]) {
                            bad.append("camera moved; ");
                        }
                        SelfTest.record("mp/modded/sweep" + round + "/detail",
                                bad.length() == 0, String.format(
                                "click tick %d, contact +%d, first stalk +%d, %d confirmed, "
                                        + "%d reverted, min hand height %.3f, %d stalks",
                                click, contact, first, Sweeper.confirmedCells,
                                Sweeper.revertedCells, minHeight[0], st.size()));
                        return bad.length() == 0 ? null : bad.toString();
                    });
        }

        // -- a sweep the server refuses --
        s.run(mc -> {
            // Turns sweeping off on the server, so the client predicts a sweep that the server
            // will refuse. The yaw of 9.5 differs from all earlier rounds.
            say(mc, "harvestsweep tune sweep false");
            say(mc, "item replace entity @s weapon.mainhand with minecraft:netherite_hoe");
            say(mc, "fill -10 " + (Y + 1) + " 1 10 " + (Y + 1) + " 13 minecraft:wheat[age=7]");
            say(mc, "tp @s 0.5 " + (Y + 1) + " -0.5 9.5 35");
        }).until("refused round setup", 600, mc -> Math.abs(
                        mc.field_1724.method_36454() - 9.5f) < 0.01f
                        && mc.field_1724.method_6047().method_31574(class_1802.field_22026)
                        && mc.field_1687.method_8320(MP_CROP).method_27852(class_2246.field_10293)
                        && mc.field_1687.method_8320(MP_CROP)
                        .method_11654(class_2302.field_10835) == 7)
                .waitTicks(10).run(mc -> aim(mc, MP_CROP)).waitTicks(6).run(mc -> {
                    resetProbes();
                    click(mc);
                })
                .each(60, mc -> mc.field_1713.method_48015())
                .check("mp/modded/refused_sweep_reverts", mc -> {
                    int ripe = 0;
                    for (int x = -3; x <= 3; x++) {
                        for (int z = 1; z <= 3; z++) {
                            var b = mc.field_1687.method_8320(new class_2338(x, Y + 1, z));
                            if (b.method_27852(class_2246.field_10293)
                                    && b.method_11654(class_2302.field_10835) == 7) {
                                ripe++;
                            }
                        }
                    }
                    var bad = new StringBuilder();
                    // Exactly one prediction must run, and all 21 predicted cells must revert and
                    // show ripe wheat again with no stalk left live.
                    if (Sweeper.predictedSweeps != 1) {
                        bad.append("no prediction (").append(Sweeper.predictedSweeps).append("); ");
                    }
                    if (Sweeper.revertedCells != 21) {
                        bad.append("reverted ").append(Sweeper.revertedCells).append("/21; ");
                    }
                    if (ripe != 21) {
                        bad.append("only ").append(ripe).append("/21 ripe crops are back; ");
                    }
                    if (Stalks.live() != 0) {
                        bad.append(Stalks.live()).append(" stalks still live; ");
                    }
                    SelfTest.record("mp/modded/refused_sweep_reverts/detail",
                            bad.length() == 0, ripe + "/21 ripe again, "
                                    + Sweeper.revertedCells + " reverted, "
                                    + Stalks.started + " stalks started");
                    return bad.length() == 0 ? null : bad.toString();
                });
        // Turns sweeping back on and waits 30 ticks before the closing log line.
        s.run(mc -> say(mc, "harvestsweep tune sweep true")).waitTicks(30);
        s.run(mc -> HarvestSweep.LOG.info("HS-MP modded done"));
        return s;
    }
}
