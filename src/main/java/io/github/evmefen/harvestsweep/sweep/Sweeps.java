package io.github.evmefen.harvestsweep.sweep;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.harvest.CropKind;
import io.github.evmefen.harvestsweep.harvest.Harvester;
import io.github.evmefen.harvestsweep.net.SweepPayload;

import java.util.Iterator;

/**
 * Sweep orchestration. A swing only BEGINS a wave: the crops, the hoe durability and the cooldown are
 * committed right away, and the actual harvesting happens on later ticks, each column of the fan at
 * its own tick of the strike.
 */
public final class Sweeps {
    private Sweeps() {}

    /** Idempotency guards. */
    private static final int GUARD_TICKS = 2;
    /**
     * Ticks a dropped item keeps its owner before tick() clears it; releaseLater adds this to the
     * current level tick.
     */
    private static final int OWNER_TICKS = 40;

    /** Quiet period between two action-bar messages for the same player. */
    private static final int MESSAGE_GAP = 100;

    /**
     * One scheduled harvest. The tick is an offset from the wave's start, not a level tick. The
     * block is recorded so run() skips the cell if something else stands there by then.
     */
    private static final class Cell {
        final net.minecraft.class_2338 pos;
        final net.minecraft.class_2248 block;
        final int tick;
        Cell(net.minecraft.class_2338 pos, net.minecraft.class_2248 block, int tick) {
            this.pos = pos;
            this.block = block;
            this.tick = tick;
        }
    }

    /**
     * The cells are consumed in list order through next. A cell that is not yet due holds back
     * every cell after it, even those whose own tick has passed.
     */
    private static final class Wave {
        final java.util.UUID player;
        final long start;
        final net.minecraft.class_1799 tool;
        final java.util.List<Cell> cells;
        final int contact;
        /** The clicked cell — where the sweep's game event is emitted. */
        final net.minecraft.class_2338 centre;
        int next;
        int harvested;
        int denied;
        int noSeed;
        int broken;
        boolean sounded;
        boolean full;
        Wave(java.util.UUID player, long start, net.minecraft.class_1799 tool,
                java.util.List<Cell> cells, int contact, net.minecraft.class_2338 centre) {
            this.player = player;
            this.start = start;
            this.tool = tool;
            this.cells = cells;
            this.contact = contact;
            this.centre = centre;
        }
    }

    /**
     * One per level key. A cell stays in claimed from the moment its wave is scheduled until the
     * wave is removed in tick() or finishAll().
     */
    private static final class LevelState {
        final java.util.List<Wave> waves = new java.util.ArrayList<>();
        /** Cells owned by a pending wave — two waves must never draw from the same plant. */
        final java.util.Set<Long> claimed = new java.util.HashSet<>();
        /** Dropped item entity id -> level tick its owner is cleared (see {@link #releaseLater}). */
        final java.util.Map<java.util.UUID, Long> releases = new java.util.HashMap<>();
    }

    private static final java.util.Map<net.minecraft.class_5321<net.minecraft.class_1937>, LevelState>
            LEVELS = new java.util.HashMap<>();
    /**
     * The first level tick a new swing is accepted. sweep() refuses while now < value, so the
     * swing at exactly that tick passes.
     */
    private static final java.util.Map<java.util.UUID, Long> COOLDOWN = new java.util.HashMap<>();
    private static final java.util.Map<java.util.UUID, Long> GUARD = new java.util.HashMap<>();
    private static final java.util.Map<java.util.UUID, Long> MESSAGE = new java.util.HashMap<>();

    // Cost instrumentation.
    public static long lastWaveNanos;
    public static long maxWaveNanos;
    public static long totalWaveNanos;
    public static long waveTicks;
    public static int harvestedTotal;

    // --- Feedback instrumentation ----------------------------------------------------------
    // How many times each kind of feedback has been emitted, and what was last said.

    public static int sweepsStarted;
    public static int messagesSent;
    public static int sweepSounds;
    public static int breakSounds;
    public static int gameEvents;
    public static String lastMessageKey;
    public static net.minecraft.class_2561 lastMessage;

    /** Drops the per-player state of a departing player. */
    public static void forget(java.util.UUID id) {
        // Pending waves are left alone. They end on their next run() because the player lookup
        // returns null.
        COOLDOWN.remove(id);
        GUARD.remove(id);
        MESSAGE.remove(id);
    }

    /**
     * Only the swing and wave state and the timing counters are zeroed. harvestedTotal and the
     * feedback counters keep counting.
     */
    public static void reset() {
        LEVELS.clear();
        COOLDOWN.clear();
        GUARD.clear();
        MESSAGE.clear();
        waveTicks = 0;
        totalWaveNanos = 0;
        maxWaveNanos = 0;
        lastWaveNanos = 0;
    }

    public static int pendingWaves(net.minecraft.class_3218 level) {
        LevelState state = LEVELS.get(level.method_27983());
        return state == null ? 0 : state.waves.size();
    }

    /** Lets the next message through immediately, whatever the gap says. */
    public static void clearMessages(net.minecraft.class_3222 player) {
        MESSAGE.remove(player.method_5667());
    }

    /** Lifts the swing cooldown and the owner guard so the next swing is judged on its own merits. */
    public static void clearCooldown(net.minecraft.class_3222 player) {
        COOLDOWN.remove(player.method_5667());
        GUARD.remove(player.method_5667());
    }

    /** Marks the player as just having acted (or just pressed): guards against owner double-fire. */
    public static void claim(net.minecraft.class_3222 player, long now) {
        // Claiming at tick 100 guards ticks 100, 101 and 102, since guarded() compares
        // inclusively.
        GUARD.put(player.method_5667(), now + GUARD_TICKS);
    }

    public static boolean guarded(net.minecraft.class_3222 player, long now) {
        Long until = GUARD.get(player.method_5667());
        return until != null && now <= until;
    }

    /** At most one action-bar feedback message per player per {@link #MESSAGE_GAP} ticks. */
    private static void message(net.minecraft.class_3222 player, long now, String key, String fallback,
            Object... args) {
        Long last = MESSAGE.get(player.method_5667());
        // A message at tick 0 blocks others until tick 100. A suppressed message does not move the
        // timestamp, so it cannot extend the quiet period.
        if (last != null && now - last < MESSAGE_GAP) {
            return;
        }
        MESSAGE.put(player.method_5667(), now);
        messagesSent++;
        lastMessageKey = key;
        lastMessage = net.minecraft.class_2561.method_48322(key, fallback, args);
        player.method_7353(lastMessage, true);
    }

    /**
     * What the player sees when nothing got gathered. A protected crop outranks the other two reasons,
     * a missing seed outranks "nothing ripe".
     */
    private static void reasonMessage(net.minecraft.class_3222 player, long now, int denied, int noSeed) {
        if (denied > 0) {
            message(player, now, "harvestsweep.message.protected",
                    denied == 1 ? "1 crop is protected" : "%s crops are protected", denied);
        } else if (noSeed > 0) {
            message(player, now, "harvestsweep.message.no_seed", "No seeds to replant");
        } else {
            message(player, now, "harvestsweep.message.nothing_ripe", "Nothing ripe in reach");
        }
    }

    /**
     * Swing duration in ticks of the held hoe, shortened by Haste (never below one tick) and lengthened
     * by Mining Fatigue.
     */
    public static int swingTicks(net.minecraft.class_3222 player, net.minecraft.class_1799 hoe) {
        // With base 6, Haste amplifier 1 gives 6 - 2 = 4. Fatigue amplifier 0 gives 6 + 2 = 8.
        // Haste returns first, so Fatigue is ignored when both are active.
        int base = hoe.method_75218().comp_4976();
        if (net.minecraft.class_1292.method_5576(player)) {
            return Math.max(1, base - (1 + net.minecraft.class_1292.method_5575(player)));
        }
        if (player.method_6059(net.minecraft.class_1294.field_5901)) {
            return base + (1 + player.method_6112(net.minecraft.class_1294.field_5901).method_5578()) * 2;
        }
        return base;
    }

    // --- Single harvest -------------------------------------------------------------------------

    public static net.minecraft.class_1269 single(net.minecraft.class_3222 player, net.minecraft.class_3218 level,
            net.minecraft.class_2338 pos) {
        long now = level.method_75260();
        // The guard is set before any outcome, so even a refused single harvest counts as having
        // acted.
        claim(player, now);

        // Check BEFORE telling the clients: a refused cell must mean no visual effect at all.
        if (Harvester.check(level, player, pos) == Harvester.Outcome.OK) {
            SweepPayload.sendSingle(level, player, pos);
        }

        Harvester.Result r = Harvester.harvest(level, player, pos, net.minecraft.class_1799.field_8037);
        if (r.outcome() != Harvester.Outcome.OK) {
            // The outcome is turned into 1/0 counts so a single harvest gets the same message
            // priority as a sweep.
            reasonMessage(player, now, r.outcome() == Harvester.Outcome.PROTECTED ? 1 : 0,
                    r.outcome() == Harvester.Outcome.NO_SEED ? 1 : 0);
            return net.minecraft.class_1269.field_21466;
        }
        deliver(level, player, pos, r, true);

        // One break sound for a single harvest.
        level.method_8396(null, pos, r.old().method_26231().method_10595(),
                net.minecraft.class_3419.field_15245, 0.8f, 0.9f + level.method_8409().method_43057() * 0.2f);
        breakSounds++;
        level.method_43275(player, net.minecraft.class_5712.field_28165, net.minecraft.class_243.method_24953(pos));
        gameEvents++;
        harvestedTotal++;
        return net.minecraft.class_1269.field_52422;
    }

    /**
     * Hands the drops to the harvester, which may give them to the player only while they are alive, in
     * this level and close to the cell. Reports "inventory full" (rate-limited) when it says so.
     */
    private static boolean deliver(net.minecraft.class_3218 level, net.minecraft.class_3222 player,
            net.minecraft.class_2338 pos, Harvester.Result r, boolean playerHere) {
        // The drops always go to the harvester. This flag only decides whether the player may
        // receive them.
        boolean valid = playerHere && player.method_5805() && !player.method_31481()
                && player.method_51469() == level && player.method_56093(pos, 4.0);
        boolean full = Harvester.deliver(level, player, pos, r.items(), valid);
        if (full) {
            message(player, level.method_75260(), "harvestsweep.message.inventory_full", "Inventory full");
        }
        return full;
    }

    // --- Swing → wave (server side) --------------------------------------------------------------

    public static net.minecraft.class_1269 sweep(net.minecraft.class_3222 player, net.minecraft.class_3218 level,
            net.minecraft.class_1268 hand, net.minecraft.class_2338 clicked) {
        long now = level.method_75260();
        // The guard is set before the cooldown check, so a swing refused by cooldown still blocks
        // owner double-fire.
        claim(player, now);

        Long cd = COOLDOWN.get(player.method_5667());
        if (cd != null && now < cd) {
            return net.minecraft.class_1269.field_21466;
        }

        Config cfg = Config.get();
        net.minecraft.class_1799 hoe = player.method_5998(hand);
        // Tiers.of always returns 1 to 7, so cfg.width and cfg.depth need seven entries each.
        int tier = Tiers.of(hoe);
        // Looking straight down, the head yaw is unreliable; use the body yaw instead.
        int dir = Arc.snap(player.method_36455() > 89f ? player.field_6283 : player.method_36454());
        // The arc starts either at the player's feet or at the clicked cell.
        boolean feet = "feet".equals(cfg.arcOrigin);
        int ox = feet ? player.method_24515().method_10263() : clicked.method_10263();
        int oz = feet ? player.method_24515().method_10260() : clicked.method_10260();
        // True when the hoe is in the player's physical right hand.
        boolean bladeFromRight = (hand == net.minecraft.class_1268.field_5808)
                == (player.method_6068() == net.minecraft.class_1306.field_6183);
        java.util.List<Arc.Cell> band =
                Arc.cells(dir, cfg.width[tier - 1], cfg.depth[tier - 1],
                        ox, oz, feet ? 1 : 0, bladeFromRight);

        // For each column of the band pick the height of a ripe, unclaimed crop, then keep only cells in
        // reach that the harvester accepts.
        int yRange = cfg.yRange;

        LevelState state = LEVELS.computeIfAbsent(level.method_27983(), k -> new LevelState());

        java.util.List<Arc.Cell> kept = new java.util.ArrayList<>();
        java.util.List<net.minecraft.class_2338> positions = new java.util.ArrayList<>();

        int denied = 0;
        int noSeed = 0;
        for (var c : band) {
            int y = Arc.pickY(clicked.method_10264(), yRange, cy -> {
                net.minecraft.class_2338 p = new net.minecraft.class_2338(c.x(), cy, c.z());
                // A claimed or unloaded position is rejected before its block state is read.
                if (state.claimed.contains(p.method_10063()) || !level.method_22340(p)) return false;
                net.minecraft.class_2680 s = level.method_8320(p);
                return CropKind.enabled(s, cfg.sugarCane, cfg.cactus, cfg.bamboo)
                        && CropKind.ripe(level, p, s);
            });
            if (y == Integer.MIN_VALUE) continue; // no ripe crop in this column

            net.minecraft.class_2338 p = new net.minecraft.class_2338(c.x(), y, c.z());
            if (!player.method_56093(p, 1.0)) continue;

            // Only ripe, reachable cells reach this check, so denied and noSeed count just those.
            Harvester.Outcome out = Harvester.check(level, player, p);
            if (out == Harvester.Outcome.PROTECTED) denied++;
            else if (out == Harvester.Outcome.NO_SEED) noSeed++;
            if (out != Harvester.Outcome.OK) continue;

            kept.add(c);
            positions.add(p);
        }
        if (kept.isEmpty()) {
            // Never silent: explain why nothing was swept. Protection wins over the other two reasons.
            reasonMessage(player, now, denied, noSeed);
            return net.minecraft.class_1269.field_21466;
        }

        // Schedule each kept cell at its column's tick of the swing and claim it for this wave.
        int swing = swingTicks(player, hoe);
        // The last entry is taken as the highest column index. The list is not empty because of
        // the return above.
        int[] col = Arc.columnIndex(kept);
        int columns = col[col.length - 1] + 1;

        java.util.List<Cell> cells = new java.util.ArrayList<>();
        for (int i = 0; i < kept.size(); i++) {
            net.minecraft.class_2338 p = positions.get(i);
            cells.add(new Cell(p,
                    level.method_8320(p).method_26204(),
                    Arc.columnTick(swing, cfg.strikeStart, cfg.strikeEnd,
                            col[i], columns)));
            // Claimed here so that a second swing before this wave ends skips these plants.
            state.claimed.add(p.method_10063());
        }

        // Commit the durability cost and the cooldown now; the wave harvests with a snapshot of the hoe.
        net.minecraft.class_1799 snapshot = hoe.method_7972();
        if (!player.method_56992() && cfg.durabilityPerSweep > 0) {
            hoe.method_71012(cfg.durabilityPerSweep, player, hand);
        }
        // The cooldown starts only when a wave is actually created. A swing that found nothing
        // leaves no cooldown.
        COOLDOWN.put(player.method_5667(), now + cfg.cooldownTicks);
        state.waves.add(new Wave(player.method_5667(), now, snapshot, cells,
                Arc.contactTick(swing, cfg.strikeStart), clicked));
        sweepsStarted++;

        // The clients get the same per-cell ticks the server scheduled, so the animation and the
        // harvest line up.
        SweepPayload.send(level, player, hand, clicked, dir, bladeFromRight, now, swing,
                Arc.contactTick(swing, cfg.strikeStart), positions,
                cells.stream().mapToInt(c -> c.tick).toArray());

        grantAdvancement(player);
        return net.minecraft.class_1269.field_52422;
    }

    private static void grantAdvancement(net.minecraft.class_3222 player) {
        net.minecraft.class_8779 adv = player.method_51469().method_8503()
                .method_3851().method_12896(HarvestSweep.id("clean_sweep"));
        if (adv != null) {
            player.method_14236().method_12878(adv, "sweep");
        }
    }

    // --- Delayed wave harvest --------------------------------------------------------------------

    /** Runs every waiting wave of the level to the end, instantly. */
    public static void finishAll(net.minecraft.class_3218 level) {
        LevelState state = LEVELS.get(level.method_27983());
        if (state == null) return;
        for (Wave w : new java.util.ArrayList<>(state.waves)) {
            // An end time 1000 ticks past the start makes every cell due within 1000 ticks
            // harvestable now. The claims and the list are cleared whatever run() returns.
            run(level, state, w, w.start + 1000L);
            for (Cell c : w.cells) state.claimed.remove(c.pos.method_10063());
        }
        state.waves.clear();
    }

    /** Clears the owner of a dropped item {@link #OWNER_TICKS} ticks from now. */
    public static void releaseLater(net.minecraft.class_3218 level, net.minecraft.class_1542 item) {
        // Scheduling the same item again replaces its earlier due tick.
        LEVELS.computeIfAbsent(level.method_27983(), k -> new LevelState())
                .releases.put(item.method_5667(), level.method_75260() + OWNER_TICKS);
    }

    public static void tick(net.minecraft.class_3218 level) {
        LevelState state = LEVELS.get(level.method_27983());
        // While this check fails, neither releases nor waves advance.
        if (state == null || !level.method_54719().method_54751()) return;
        long now = level.method_75260();
        // Release due item owners, whether or not any wave is pending.
        if (!state.releases.isEmpty()) {
            var it = state.releases.entrySet().iterator();
            while (it.hasNext()) {
                var release = it.next();
                if (now < release.getValue()) continue;
                // The entry is dropped even when the entity is gone or is no longer an item.
                if (level.method_66347(release.getKey()) instanceof net.minecraft.class_1542 item) {
                    item.method_48349(null);
                }
                it.remove();
            }
        }
        if (state.waves.isEmpty()) return;

        // Timing is recorded only on ticks with pending waves, so waveTicks counts just those.
        long t0 = System.nanoTime();
        Iterator<Wave> it = state.waves.iterator();
        while (it.hasNext()) {
            Wave w = it.next();
            if (run(level, state, w, now)) {
                for (Cell c : w.cells) state.claimed.remove(c.pos.method_10063());
                it.remove();
            }
        }
        lastWaveNanos = System.nanoTime() - t0;
        maxWaveNanos = Math.max(maxWaveNanos, lastWaveNanos);
        totalWaveNanos += lastWaveNanos;
        waveTicks++;
    }

    /** Harvests every cell due by {@code now}. Returns true when the wave is finished. */
    private static boolean run(net.minecraft.class_3218 level, LevelState state, Wave w, long now) {
        net.minecraft.class_3222 player = level.method_8503().method_3760().method_14602(w.player);
        // A vanished player ends the wave. Its remaining cells are abandoned, no sound or event is
        // emitted, and the caller frees the claims.
        if (player == null) return true;
        // Once the player has died or left the level, the rest of the wave is harvested at once.
        boolean here = player.method_5805() && !player.method_31481() && player.method_51469() == level;
        long elapsed = now - w.start;

        // One sweep sound at contact, at the player's position and only if they are still here; the
        // game event at the clicked cell is emitted either way.
        if (!w.sounded && (elapsed >= w.contact || !here)) {
            w.sounded = true;
            if (here) {
                level.method_43128(null, player.method_23317(), player.method_23318(), player.method_23321(),
                        net.minecraft.class_3417.field_14706, net.minecraft.class_3419.field_15248,
                        1.0f, 0.9f + level.method_8409().method_43057() * 0.2f);
                sweepSounds++;
            }
            level.method_43275(player, net.minecraft.class_5712.field_28165,
                    net.minecraft.class_243.method_24953(w.centre));
            gameEvents++;
        }

        // Harvest every cell that is due, or all remaining ones when the player is gone.
        while (w.next < w.cells.size() && (w.cells.get(w.next).tick <= elapsed || !here)) {
            // next advances before the checks, so a skipped cell is never retried.
            Cell c = w.cells.get(w.next++);
            // Skip cells that are unloaded or no longer hold the block that was scheduled.
            if (!level.method_22340(c.pos)) continue;
            net.minecraft.class_2680 cur = level.method_8320(c.pos);
            if (cur.method_26204() != c.block) continue;

            Harvester.Result r = Harvester.harvest(level, player, c.pos, w.tool);
            switch (r.outcome()) {
                case OK -> {
                    w.harvested++;
                    harvestedTotal++;
                    if (deliver(level, player, c.pos, r, here)) w.full = true;
                    // The block's own break sound, throttled to every third harvest with rising pitch.
                    if (w.broken++ % 3 == 0) {
                        level.method_8396(null, c.pos, r.old().method_26231().method_10595(),
                                net.minecraft.class_3419.field_15245, 0.7f, 0.85f + 0.05f * w.broken);
                        breakSounds++;
                    }
                }
                case PROTECTED -> w.denied++;
                case NO_SEED -> w.noSeed++;
                default -> { }
            }
        }
        if (w.next < w.cells.size()) return false;

        // The reason message is sent even if other cells were harvested, but only to a player
        // still in the level.
        if (here && (w.denied > 0 || w.noSeed > 0)) {
            // Protected or seedless cells are explained once the wave ends.
            reasonMessage(player, level.method_75260(), w.denied, w.noSeed);
        }
        return true;
    }
}
