package io.github.evmefen.harvestsweep.client.anim;

import io.github.evmefen.harvestsweep.net.SweepPayload;

/**
 * Client side of a sweep: predicts a hoe sweep on right-click, shows it at
 * once, and confirms or reverts the predicted cells when the server's reply
 * arrives. The cooldown is checked client-side too, so a refused sweep is not
 * predicted in the first place.
 */
public final class Sweeper {
    /** Whether the first-person sweep pose is in use. */
    private static boolean posing() {
        // Both the system-property switch and the client config must allow the pose.
        return firstPerson && io.github.evmefen.harvestsweep.client.ClientConfig.get().firstPersonSweep;
    }
    /** First-person pose kill-switch: {@code -Dharvestsweep.firstperson=off}. */
    public static boolean firstPerson = !"off".equals(System.getProperty("harvestsweep.firstperson"));

    /** One predicted block: its position, the swept cell it belongs to, its index in that cell's column, the number of column
     *  blocks above it, the tick it fires at, and whether it has fired and been confirmed by the server. */
    private static final class Pred {
        final net.minecraft.class_2338 pos, cell;
        final int segment, above, fire; // fire: the tick it fires at
        boolean fired, confirmed;
        Pred(net.minecraft.class_2338 pos, net.minecraft.class_2338 cell, int segment, int above, int fire) {
            this.pos = pos; this.cell = cell; this.segment = segment; this.above = above; this.fire = fire;
        }
    }
    /** Live predictions. */
    private static final java.util.List<Pred> PRED = new java.util.ArrayList<>();

    private static net.minecraft.class_1268 hand = net.minecraft.class_1268.field_5808;
    /**
     * Half of MIN_VALUE keeps now - startTick and lastStart + cooldown from overflowing before the
     * first sweep.
     */
    private static int startTick = Integer.MIN_VALUE / 2;
    private static int swing, contact;
    /** Tick the last sweep started; the cooldown counts from it. */
    private static int lastStart = Integer.MIN_VALUE / 2;
    /** Tick by which a predicted sweep must be confirmed; unconfirmed predictions are reverted after it. */
    private static int deadline;
    /** True when the current sweep was started by a prediction. */
    private static boolean predicted;
    /** A predicted sweep is waiting for the server's reply. */
    private static boolean pending;
    /** The clicked block and its state, put back on the next tick when the sweep doesn't cut it. */
    private static net.minecraft.class_2338 restorePos;
    private static net.minecraft.class_2680 restoreState;
    /** Direction and side of the current sweep. */
    private static int dir;
    private static boolean fromRight;
    /** Running totals of sweeps and predicted cells. */
    public static int clicks, predictedSweeps, confirmedCells, revertedCells;
    /** Tick of the last predicted click and of its expected contact. */
    public static int lastClickTick = -1, lastContactTick = -1;
    /** Tick the first predicted stalk after the last click started. */
    public static int lastFirstStalkTick = -1;
    public static float lastSwing;

    private Sweeper() {}

    public static void reset() {
        PRED.clear();
        lastStart = startTick = Integer.MIN_VALUE / 2;
        pending = predicted = false;
        restorePos = null;
    }

    /** Swing length in ticks for the held hoe, shortened by haste and lengthened by mining fatigue. */
    public static int swingTicks(net.minecraft.class_746 p, net.minecraft.class_1799 hoe) {
        int d = hoe.method_75218().comp_4976();
        // Haste wins when both effects are present. Base 6 with haste amplifier 1 gives 4, never
        // below 1; with fatigue amplifier 0 it gives 8.
        if (net.minecraft.class_1292.method_5576(p)) {
            return Math.max(1, d - (1 + net.minecraft.class_1292.method_5575(p)));
        }
        if (p.method_6059(net.minecraft.class_1294.field_5901)) {
            return d + (1 + p.method_6112(net.minecraft.class_1294.field_5901).method_5578()) * 2;
        }
        return d;
    }

    /**
     * Use-block hook. On the client, a main-hand click predicts a sweep;
     * the result always passes.
     */
    public static net.minecraft.class_1269 onUse(net.minecraft.class_1657 player, net.minecraft.class_1937 world,
                                                 net.minecraft.class_1268 h, net.minecraft.class_3965 hit) {
        // Only the main-hand call predicts; an off-hand hoe is picked inside predict.
        if (world.method_8608() && h == net.minecraft.class_1268.field_5808 && player instanceof net.minecraft.class_746 lp && world instanceof net.minecraft.class_638 level) {
            // A failed prediction is logged and the click still passes, so the server can still
            // handle it.
            try {
                predict(lp, level, hit.method_17777());
            } catch (RuntimeException e) {
                io.github.evmefen.harvestsweep.HarvestSweep.LOG.warn("sweep prediction failed: {}", e.toString());
            }
            return net.minecraft.class_1269.field_5811;
        }
        return net.minecraft.class_1269.field_5811;
    }

    /** Predict a sweep from {@code clicked} on the tick it's clicked: schedule the cells to fall, swing the hand, and record what
     *  was predicted so the reply can confirm or revert it. Bails whenever the server would refuse the sweep. */
    private static void predict(net.minecraft.class_746 p, net.minecraft.class_638 level, net.minecraft.class_2338 clicked) {
        var cfg = io.github.evmefen.harvestsweep.client.Synced.get();
        // Nothing is predicted before the server's config has been synced.
        if (cfg == null || !cfg.sweep() || (!Stalks.enabled() && !posing()) || p.method_7325() || p.method_5715()) return;
        var st = level.method_8320(clicked);
        if (!io.github.evmefen.harvestsweep.harvest.CropKind.supported(st) || !io.github.evmefen.harvestsweep.harvest.CropKind.enabled(st, cfg.sugarCane(), cfg.cactus(), cfg.bamboo())) return;
        // The state is read again because the anchor may be a different block of the same crop.
        clicked = io.github.evmefen.harvestsweep.harvest.CropKind.anchor(level, clicked);
        st = level.method_8320(clicked);
        if (!io.github.evmefen.harvestsweep.harvest.CropKind.ripe(level, clicked, st)) return; // unripe: nothing to predict
        // Sweep with the main-hand hoe, or with the off-hand one when the main hand is free for this crop.
        net.minecraft.class_1799 main = p.method_6047(), off = p.method_6079();
        net.minecraft.class_1268 hoeHand = io.github.evmefen.harvestsweep.sweep.Tiers.isHoe(main) ? net.minecraft.class_1268.field_5808
                : (io.github.evmefen.harvestsweep.harvest.CropKind.handFree(main, st, cfg.farmItems()) && io.github.evmefen.harvestsweep.sweep.Tiers.isHoe(off)
                ? net.minecraft.class_1268.field_5810 : null);
        if (hoeHand == null) return;
        int now = Stalks.ticks();
        // The cooldown is checked here too, so a sweep the server would refuse isn't predicted.
        if (now < lastStart + cfg.cooldownTicks()) return;

        var hoe = p.method_5998(hoeHand);
        int tier = io.github.evmefen.harvestsweep.sweep.Tiers.of(hoe);
        // Looking straight down, the body's yaw sets the direction.
        int d = io.github.evmefen.harvestsweep.sweep.Arc.snap(p.method_36455() > 89.0F ? p.field_6283 : p.method_36454());
        boolean feet = cfg.originFeet();
        // right is true when the hoe hand is the right arm: the main hand of a right-handed
        // player, or the off hand of a left-handed one.
        boolean right = (hoeHand == net.minecraft.class_1268.field_5808) == (p.method_6068() == net.minecraft.class_1306.field_6183);

        // Width and depth tables are indexed by tier - 1, so tiers start at 1.
        java.util.List<io.github.evmefen.harvestsweep.sweep.Arc.Cell> band = io.github.evmefen.harvestsweep.sweep.Arc.cells(
                d, cfg.width()[tier - 1], cfg.depth()[tier - 1],
                feet ? p.method_24515().method_10263() : clicked.method_10263(),
                feet ? p.method_24515().method_10260() : clicked.method_10260(), feet ? 1 : 0, right);
        java.util.List<io.github.evmefen.harvestsweep.sweep.Arc.Cell> kept = new java.util.ArrayList<>();
        java.util.List<net.minecraft.class_2338> positions = new java.util.ArrayList<>();
        int yRange = cfg.yRange(), clickedY = clicked.method_10264();
        for (var c : band) {
            int y = io.github.evmefen.harvestsweep.sweep.Arc.pickY(clickedY, yRange, yy -> {
                net.minecraft.class_2338 bp = new net.minecraft.class_2338(c.x(), yy, c.z());
                net.minecraft.class_2680 bs = level.method_8320(bp);
                return io.github.evmefen.harvestsweep.harvest.CropKind.supported(bs) && io.github.evmefen.harvestsweep.harvest.CropKind.enabled(bs, cfg.sugarCane(), cfg.cactus(), cfg.bamboo())
                        && io.github.evmefen.harvestsweep.harvest.CropKind.ripe(level, bp, bs) && !Stalks.holds(bp);
            });
            // Integer.MIN_VALUE is pickY's "none found" result.
            if (y == Integer.MIN_VALUE) continue; // no ripe crop in the reach band here
            net.minecraft.class_2338 pos = new net.minecraft.class_2338(c.x(), y, c.z());
            // Cells out of interaction reach (with a 1.0 margin) are dropped before anything is
            // predicted.
            if (!p.method_56093(pos, 1.0)) continue;
            kept.add(c);
            positions.add(pos);
        }
        if (kept.isEmpty()) return; // nothing ripe & in reach: let the server judge; record nothing

        int s = swingTicks(p, hoe);
        int[] col = io.github.evmefen.harvestsweep.sweep.Arc.columnIndex(kept);
        // The last entry gives the column count; indices 0, 0, 1, 2 make 3 columns.
        int columns = col[col.length - 1] + 1;
        // Earlier predictions are dropped here without being reverted.
        PRED.clear();
        for (int i = 0; i < kept.size(); i++) {
            int fire = now + io.github.evmefen.harvestsweep.sweep.Arc.columnTick(s, cfg.strikeStart(), cfg.strikeEnd(), col[i], columns);
            // Crops cut by harvest get one prediction per block of their column.
            net.minecraft.class_2680 cellState = level.method_8320(positions.get(i));
            if (!io.github.evmefen.harvestsweep.harvest.CropKind.cutByHarvest(cellState)) continue;
            java.util.List<net.minecraft.class_2338> blocks = io.github.evmefen.harvestsweep.harvest.CropKind.column(level, positions.get(i));
            // Each column is walked from top to base. In a 3-block column the top gets segment 2
            // and above 0; the base gets segment 0 and above 2.
            for (int n = blocks.size() - 1; n >= 0; n--)
                PRED.add(new Pred(blocks.get(n), positions.get(i), n, blocks.size() - 1 - n, fire));
        }
        // A clicked block the sweep doesn't cut is put back on the next tick.
        if (!io.github.evmefen.harvestsweep.harvest.CropKind.cutByHarvest(st)) { restorePos = clicked; restoreState = st; }
        begin(hoeHand, s, io.github.evmefen.harvestsweep.sweep.Arc.contactTick(s, cfg.strikeStart()), true, now);
        dir = d; fromRight = right;
        p.method_23667(hoeHand, false); // swing the hoe hand right away
        pending = true;
        // A 120 ms ping is 3 ticks, so the deadline is now + 14.
        deadline = now + 8 + 2 * latencyTicks(); // the reply gets 8 ticks plus a round trip
        clicks++;
        predictedSweeps++;
        lastClickTick = now; lastContactTick = now + contact;
    }

    /** One-way latency in whole ticks, for {@link #deadline}; 0 when no ping is known. */
    private static int latencyTicks() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        if (mc.method_1562() == null || mc.field_1724 == null) return 0;
        net.minecraft.class_640 info = mc.method_1562().method_2871(mc.field_1724.method_5667());
        // Rounds up: 1 to 50 ms is 1 tick, 51 ms is 2.
        return info == null ? 0 : (info.method_2959() + 49) / 50; // ping in ms → whole ticks
    }

    private static void begin(net.minecraft.class_1268 h, int s, int c, boolean pred, int now) {
        hand = h;
        swing = s;
        contact = c;
        startTick = now;
        lastStart = now;
        predicted = pred;
        lastSwing = s;
    }

    /** The server's reply. Sweeps by others, and single cells, are only registered. For our own predicted sweep, cells in the
     *  reply are confirmed and the rest reverted; an unpredicted sweep of ours starts the pose from the reply. */
    public static void onPayload(SweepPayload p) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        boolean itsMine = mc.field_1724 != null && p.sweeper() == mc.field_1724.method_5628();
        if (p.single() || !itsMine) { Stalks.registerAll(p); return; }

        int now = Stalks.ticks();
        pending = false;
        // A reply more than 40 ticks after the start is handled as an unpredicted sweep, and the
        // pose is begun again.
        if (predicted && now - startTick <= 40) {
            var it = PRED.iterator();
            while (it.hasNext()) {
                var pr = it.next();
                boolean listed = false;
                for (var c : p.cells()) if (p.pos(c).equals(pr.cell)) { listed = true; break; }
                if (listed) { pr.confirmed = true; confirmedCells++; Stalks.confirm(pr.pos);
                    // Only the base block of a prediction that hasn't fired yet registers the cell.
                    if (pr.fired || pr.segment != 0) continue;
                    for (var c : p.cells()) if (p.pos(c).equals(pr.cell)) Stalks.register(p, c); }
                else { revertedCells++; Stalks.revert(pr.pos); it.remove(); } // not in the reply: revert it
            }
            // Cells the server swept but this client did not predict are still registered.
            for (var c : p.cells()) { // reply cells that weren't predicted
                net.minecraft.class_2338 pos = p.pos(c);
                boolean had = false;
                for (Pred pr : PRED) if (pr.cell.equals(pos)) { had = true; break; }
                if (!had) Stalks.register(p, c);
            }
            return; // pose already running from predict()
        }
        // Not predicted: start the sweep from the reply.
        begin(p.mainHand() ? net.minecraft.class_1268.field_5808 : net.minecraft.class_1268.field_5810, p.swing(), p.contact(), false, now);
        dir = p.dir(); fromRight = p.fromRight();
        Stalks.registerAll(p);
    }

    /** Per tick: puts back the clicked block if needed, fires predictions whose tick has come, drops old confirmed ones, and
     *  reverts the unconfirmed ones once the reply is overdue. */
    public static void tick(net.minecraft.class_310 mc) {
        // Without a level, all sweep state is dropped.
        if (mc.field_1687 == null) { reset(); return; }
        int now = Stalks.ticks();
        net.minecraft.class_638 level = mc.field_1687;
        // The block is put back once and only if it changed, then forgotten.
        if (restorePos != null) {
            if (!level.method_8320(restorePos).equals(restoreState)) level.method_8652(restorePos, restoreState, 18);
            restorePos = null;
        }
        if (PRED.isEmpty() && !pending) return;
        var it = PRED.iterator();
        while (it.hasNext()) {
            var pr = it.next();
            // Fire each column at its own moment.
            if (!pr.fired && now >= pr.fire) {
                pr.fired = true;
                net.minecraft.class_2680 old = level.method_8320(pr.pos);
                // Air always drops the prediction. An unsupported state drops it only for a base
                // segment. A start that Stalks refuses also drops it.
                if (old.method_26215() || pr.segment <= 0 && !io.github.evmefen.harvestsweep.harvest.CropKind.supported(old)
                        || !Stalks.startPredicted(level, pr.pos, old, io.github.evmefen.harvestsweep.harvest.CropKind.replant(old),
                        dir, fromRight, pr.segment, pr.above)) { it.remove(); continue; }
                if (pr.confirmed) Stalks.confirm(pr.pos);
                // Records the first stalk to fall after the latest click.
                if (lastFirstStalkTick < 0 || lastFirstStalkTick < lastClickTick) lastFirstStalkTick = now;
            }
            // Drop confirmed predictions some time after they fired.
            if (pr.confirmed && pr.fired && now > pr.fire + 40) it.remove();
        }
        // Unconfirmed predictions are reverted together, once the deadline has passed with no
        // reply.
        if (pending && now > deadline) { // server never replied: revert what wasn't confirmed
            pending = false;
            for (Pred pr : PRED) if (!pr.confirmed) { revertedCells++; Stalks.revert(pr.pos); }
            PRED.removeIf(pr -> !pr.confirmed); // keep only what it confirmed
        }
    }

    /** Development override of the pose time; {@link #tau} advances it by {@code devStep} after each read when that is positive. */
    public static float devTau = Float.NaN, devStep;

    /** Whether the sweep pose should be drawn: while the dev override is set, or while the first-person pose is on and the
     *  sweep is still running. */
    public static boolean poseActive() {
        if (!Float.isNaN(devTau)) return true; // dev override
        // Held 2 ticks past the swing.
        return posing() && Stalks.ticks() - startTick < swing + 2; // hold slightly past the swing so the last frame is drawn
    }
    public static net.minecraft.class_1268 hand() { return hand; }
    /** Pose time in ticks since the sweep started, including the partial tick, or the dev override when set. */
    public static float tau(float pt) {
        if (!Float.isNaN(devTau)) {
            float t = devTau;
            // Each read advances the override, so successive frames step through the pose.
            if (devStep > 0) devTau += devStep;
            return t;
        }
        return Stalks.ticks() + pt - startTick;
    }
    /**
     * With the dev override set, fixed timings are used: swing 6, contact 2.
     */
    public static int swing() { return Float.isNaN(devTau) ? swing : 6; }
    public static int contact() { return Float.isNaN(devTau) ? contact : 2; }

    /** Whether a swing of {@code entityId} is the server's echo of our own predicted sweep and should be ignored. */
    public static boolean swallowEcho(int entityId) {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        // The echo window for swing 6 and a 3-tick latency is 6 + 6 + 4 = 16 ticks from the start.
        // Swings of our own player later than that are not swallowed.
        return predicted && mc.field_1724 != null && mc.field_1724.method_5628() == entityId
                && Stalks.ticks() - startTick <= Math.max(swing, 6) + 2 * latencyTicks() + 4;
    }

}
