package io.github.evmefen.harvestsweep.client.anim;

import io.github.evmefen.harvestsweep.client.ClientConfig;
import io.github.evmefen.harvestsweep.harvest.CropKind;
import io.github.evmefen.harvestsweep.net.SweepPayload;
import io.github.evmefen.harvestsweep.sweep.Arc;

import it.unimi.dsi.fastutil.ints.Int2IntOpenHashMap;
import it.unimi.dsi.fastutil.ints.IntList;
import it.unimi.dsi.fastutil.longs.Long2ObjectOpenHashMap;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2388;
import net.minecraft.class_2394;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_2716;
import net.minecraft.class_2775;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_4066;
import net.minecraft.class_4587;
import net.minecraft.class_5819;
import net.minecraft.class_638;
import net.minecraft.class_703;

import org.joml.Quaternionf;

/**
 * Client-side harvest animation.
 *
 * Cells announced by a sweep are registered as pending; when the world write
 * for such a cell arrives, the block is hidden and a stalk is drawn falling
 * (or popping) in its place. When the animation ends the real target state is
 * applied. Fruit harvests instead hold the dropped item briefly and let it hop
 * out of the plant.
 */
public final class Stalks {
    // Which prototype runs; this class only animates when it is "A".
    public static final String APPROACH = System.getProperty("harvestsweep.approach", "A");

    // Timings in ticks.
    public static final float GROW = 4f;
    /**
     * GROW is the regrowth time. HANDOFF is how long the drawn regrowth stays after the real block
     * is written. REVERT is the length of the ease back.
     */
    public static final float HANDOFF = 2f;
    public static final float REVERT = 3f;

    static final float STUB = 0.16f;
    static final float GROW_OVERLAP = 1.5f;

    static final class Pending {
        final SweepPayload sweep;
        final SweepPayload.Cell cell;
        final long expires;
        final int segment, above;
        final class_2680 plant;

        Pending(SweepPayload s, SweepPayload.Cell c, long e, int seg, int above, class_2680 plant) {
            sweep = s; cell = c; expires = e; segment = seg; this.above = above;
            this.plant = plant;
        }
    }

    static final class Stalk {
        final class_2338 pos;
        final class_2680 old;
        class_2680 target;           // what the world holds — packets revise it mid-flight
        int flags;
        final float lx, lz;          // lying direction
        final boolean fruit;
        final CropKind.Kind kind;
        final boolean twoHigh;       // full two-block crop
        final boolean popping;
        final float strength;
        boolean burst;               // impact effects fired (puff + scatter)
        final int segment;           // index within the column; 0 = base cell
        int above;                   // segments above this one (pop hop stagger)
        final int born;              // tick at creation
        final float delay;           // pause before the fall, ticks
        final float spin;            // radians about vertical, small
        final float slideMul;

        // Set on first render.
        float t0 = Float.NaN;

        // The real target state has been written to the world.
        boolean applied;

        // Started ahead of the server; only predicted stalks may be reverted.
        boolean predicted;
        boolean confirmed;

        // Reverting: the stalk eases back from the pose it was last drawn in.
        boolean reverting;
        float revertT0 = Float.NaN;
        float rLean, rDrop, rScale;

        boolean column() { return kind == CropKind.Kind.TALL || twoHigh; }
        float rSlide;

        // The pose last drawn, so a revert starts from what was on screen.
        float lastLean, lastDrop, lastScale, lastSlide;

        Stalk(class_2338 pos, class_2680 old, class_2680 target, int flags,
              float lx, float lz, CropKind.Kind kind, int segment, int born) {
            this.pos = pos; this.old = old; this.target = target; this.flags = flags;
            this.lx = lx; this.lz = lz; this.kind = kind; this.twoHigh = CropKind.isDouble(old);
            this.segment = segment;
            fruit = kind == CropKind.Kind.FRUIT;
            popping = ClientConfig.get().harvestAnimation.equals("pop");
            strength = ClientConfig.get().popStrength / 100f;
            this.born = born;

            // Derived from the column's base position, so every segment of a
            // column shares the same delay, spin and slide.
            long h = pos.method_10087(segment).method_10063() * 0x9E3779B97F4A7C15L;
            // Multiplying only carries low bits upward, so the low bytes of the product depend
            // only on the low bits of the key. Folding the high half down lets every byte read
            // below depend on the whole position. The delay lies in [0, 0.6] ticks (byte 255 gives
            // 0.6). The spin lies within about ±20 degrees (byte 0 gives -20). The slide
            // multiplier lies in [0.75, 1.25].
            h ^= h >>> 29;
            delay = ((h & 0xFF) / 255f) * 0.6f;
            spin = (float) Math.toRadians((((h >>> 8) & 0xFF) / 255f - 0.5f) * 40f);
            slideMul = 0.75f + (((h >>> 16) & 0xFF) / 255f) * 0.5f;
        }
    }

    static final Long2ObjectOpenHashMap<Pending> PENDING = new Long2ObjectOpenHashMap<>();
    static final Long2ObjectOpenHashMap<Stalk> LIVE = new Long2ObjectOpenHashMap<>();

    private Stalks() {}

    public static boolean enabled() {
        return APPROACH.equals("A") && !muted && !ClientConfig.get().harvestAnimation.equals("off");
    }

    static boolean muted;                // suppresses the animation while set
    public static void setMuted(boolean m) { muted = m; }

    static int ticks;
    public static int ticks() { return ticks; }
    public static int live() { return LIVE.size(); }

    /**
     * Only tracking state is cleared; counters and statistics are kept.
     */
    public static void reset() {
        PENDING.clear();
        LIVE.clear();
        FRUIT.clear();
        HELD.clear();
        DONE.clear();
    }

    /* ---------------- detection ---------------- */

    public static int lastPayloadCells;

    public static void onSweep(SweepPayload p) {
        lastPayloadCells = p.cells().size();
        Sweeper.onPayload(p);
    }

    static void register(SweepPayload p, SweepPayload.Cell c) {
        if (!enabled()) return;
        class_2338 pos = p.pos(c);
        class_638 level = class_310.method_1551().field_1687;
        class_2680 plant = level == null ? null : level.method_8320(pos);

        // Plants that are not cut by the harvest: remember the ripe state so
        // the dropped item can be held and hop out later.
        if (plant != null && !CropKind.cutByHarvest(plant)) {
            // The entry expires 60 ticks after the cell's own tick, counted from now. Pending
            // entries below use the same window.
            FRUIT.put(pos.method_10063(), new Fruit(ticks + c.tick() + 60, plant));
            return;
        }
        // Tall and two-high crops: every cell of the column is pending, each
        // knowing its segment index and how many segments lie above it.
        if (plant != null && (CropKind.isTall(plant) || CropKind.isDouble(plant))) {
            List<class_2338> col = CropKind.column(level, pos);
            // Index 0 is the base, so a three-high column registers segments 0, 1 and 2 with 2, 1
            // and 0 segments above. The Stalk constructor walks down by the segment index to reach
            // the base.
            for (int i = 0; i < col.size(); i++)
                PENDING.put(col.get(i).method_10063(),
                        new Pending(p, c, ticks + c.tick() + 60, i, col.size() - 1 - i, plant));
            return;
        }
        PENDING.put(pos.method_10063(), new Pending(p, c, ticks + c.tick() + 60, 0, 0, plant));
    }

    static void registerAll(SweepPayload p) {
        for (SweepPayload.Cell c : p.cells()) register(p, c);
    }

    /* ---------------- particles ---------------- */

    /** Whether a block particle at this position belongs to a cell this class
     * animates, so the caller can drop it. */
    public static boolean replacesPuff(class_2394 o, double x, double y, double z) {
        if (!enabled() || !(o instanceof class_2388 b)
                || b.method_10295() != class_2398.field_11217) return false;
        if (PENDING.isEmpty() && LIVE.isEmpty()) return false;
        // The position is floored before packing, so negative coordinates map to the cell that
        // holds them.
        long k = class_2338.method_10064((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
        return (LIVE.containsKey(k) || PENDING.containsKey(k)) && CropKind.supported(b.method_10278());
    }

    /** A few block particles drifting along the fall direction when a stalk
     * starts. Skipped on minimal particles, right at the camera, and for upper
     * segments. */
    static void chaff(class_310 mc, Stalk s) {
        if (mc.field_1690.method_42475().method_41753() == class_4066.field_18199) return;
        class_243 cam = mc.field_1773.method_19418().method_71156();
        boolean tall = s.column();
        double cx = s.pos.method_10263() + 0.5, cy = s.pos.method_10264() + (tall ? 0.05 : STUB), cz = s.pos.method_10260() + 0.5;
        // Both the camera check and the segment check apply before any particle is made. Upper
        // segments never spawn chaff.
        if (cam.method_1028(cx, cy, cz) < 2.0) return;
        if (s.segment > 0) return;
        class_2388 o = new class_2388(class_2398.field_11217, s.old);
        class_5819 r = mc.field_1687.method_8409();
        int n = mc.field_1690.method_42475().method_41753() == class_4066.field_18198 ? 1 : 3;
        for (int i = 0; i < n; i++) {
            // Tall columns spawn low; short crops anywhere up the plant.
            double h = tall ? r.method_43058() * 0.10 : 0.1 + r.method_43058() * 0.6;
            // The drift follows the fall direction at 0.08 to 0.16 per tick.
            double v = 0.08 + r.method_43058() * 0.08;
            class_703 p = mc.field_1713.method_3056(o,
                    cx + (r.method_43058() - 0.5) * 0.4, cy + h, cz + (r.method_43058() - 0.5) * 0.4,
                    s.lx * v, 0.06 + r.method_43058() * 0.06, s.lz * v);
            if (p != null) {
                p.method_3087(0.45f + r.method_43057() * 0.25f);
                if (tall) p.method_3077(5 + r.method_43048(4));
            }
        }
    }

    /* ---------------- confirm / revert ---------------- */

    public static boolean holds(class_2338 pos) { return LIVE.containsKey(pos.method_10063()); }

    static void confirm(class_2338 pos) {
        Stalk s = LIVE.get(pos.method_10063());
        if (s != null) s.confirmed = true;
    }

    static void revert(class_2338 pos) {
        // Only an unconfirmed predicted stalk can be reverted, and only once.
        Stalk s = LIVE.get(pos.method_10063());
        // A stalk can be reverted only if it is predicted, not yet confirmed and not already
        // reverting.
        if (s == null || !s.predicted || s.confirmed || s.reverting) return;
        s.reverting = true;
        // The block goes back to what it was when the animation ends.
        s.target = s.old;
    }

    /* ---------------- predicted start ---------------- */

    /** Starts a stalk before the server's world write arrives. Base segments
     * must be ripe; upper segments always start. No-op if the cell already has
     * a live stalk. */
    static boolean startPredicted(class_638 level, class_2338 pos, class_2680 old, class_2680 target, int dir,
                                  boolean fromRight, int segment, int above) {
        long k = pos.method_10063();
        if (!enabled() || LIVE.containsKey(k) || (segment == 0 && !CropKind.ripe(level, pos, old))) return false;
        float[] d = fallDir(dir, fromRight);
        CropKind.Kind kind = segment > 0 ? CropKind.Kind.TALL : CropKind.kind(old);
        Stalk st = new Stalk(pos.method_10062(), old, target, 19, d[0], d[1], kind, segment, ticks);
        st.above = above;
        st.predicted = true;
        // Removing the pending entry keeps the server's later write for this cell from starting a
        // second stalk. That write instead reaches the live stalk in intercept() and becomes its
        // target.
        PENDING.remove(k);
        LIVE.put(k, st);
        started++;
        START_TICKS.add(ticks);
        if (firstStartTick < 0) firstStartTick = ticks;
        // LIVE must already hold the stalk before the air is written, so that the later server
        // write lands on it.
        hide(level, st);
        return true;
    }

    /** Replaces the real block with air while the stalk is drawn in its place. */
    private static void hide(class_638 level, Stalk st) {
        applyReal(level, st, class_2246.field_10124.method_9564());
    }

    /* ---------------- pending -> stalk ---------------- */

    /** True if the block change was taken over by a stalk; the caller then
     * skips its own handling. */
    public static boolean intercept(class_638 level, class_2338 pos, class_2680 old,
                                    class_2680 now, int flags) {
        if (applying) return false;
        if (PENDING.isEmpty() && LIVE.isEmpty()) return false;
        long k = pos.method_10063();

        // A cell with a live stalk takes every later write as its new target and reports it
        // handled, so the block stays hidden. A server write that follows a predicted start ends
        // up here rather than starting a second stalk. The last write is applied when the stalk
        // finishes.
        Stalk busy = LIVE.get(k);
        if (busy != null) {
            busy.target = now;       // converge — don't stack a second stalk under a first
            busy.flags = flags;
            return true;
        }

        Pending p = PENDING.get(k);
        // Reference comparison: a write whose new state is the same instance as the old one is not
        // animated. A cell left pending here stays pending until it expires.
        if (p == null || !enabled() || old == now) return false;
        boolean upper = p.segment > 0;
        // Upper segments are matched against the plant recorded at registration;
        // base cells must be a supported, ripe crop.
        if (upper ? (p.plant == null || !CropKind.segment(p.plant, old))
                  : !(CropKind.supported(old) && CropKind.ripe(level, pos, old))) return false;

        // Upper segments take the TALL kind whatever their own state is. Only base cells are
        // classified from the old state.
        PENDING.remove(k);
        float[] d = fallDir(p.sweep.dir(), p.sweep.fromRight());
        CropKind.Kind kind = upper ? CropKind.Kind.TALL : CropKind.kind(old);
        Stalk st = new Stalk(pos.method_10062(), old, now, flags, d[0], d[1], kind, p.segment, ticks);
        st.above = p.above;
        LIVE.put(k, st);
        started++;
        START_TICKS.add(ticks);
        if (firstStartTick < 0) firstStartTick = ticks;
        hide(level, st);
        return true;
    }

    /** Unit fall direction in x/z for a sweep direction and side. */
    static float[] fallDir(int dir, boolean fromRight) {
        // The forward vector for dir must be non-zero, since both this length and the final one
        // are divided by.
        float fx = forwardX(dir), fz = forwardZ(dir);
        float fl = (float) Math.sqrt(fx * fx + fz * fz);
        fx /= fl; fz /= fl;
        // Sideways away from the sweep's side, with a little forward component.
        float sgn = fromRight ? -1f : 1f;
        // This is the perpendicular of forward, with its sign from the side, plus 0.4 of forward.
        // For forward (1, 0) from the left it gives (0.4, 1), normalized to about (0.37, 0.93).
        float x = (-fz * sgn) + fx * 0.4f;
        float z = ( fx * sgn) + fz * 0.4f;
        float l = (float) Math.sqrt(x * x + z * z);
        return new float[] {x / l, z / l};
    }

    private static int forwardX(int dir) {
        return Arc.forwardX(dir);
    }

    private static int forwardZ(int dir) {
        return Arc.forwardZ(dir);
    }

    /* ---------------- world writes ---------------- */

    /** Writes a state to the world without intercept() catching it. */
    static boolean applying;
    static void applyReal(class_638 level, Stalk st, class_2680 state) {
        // While this flag is set, intercept() returns false at once. The write below therefore
        // lands in the world as given. Without it, hide() writing air would hit the LIVE entry
        // just put in place, and the stalk's target would be overwritten with air.
        applying = true;
        try { level.method_41928(st.pos, state, st.flags); }
        finally { applying = false; }
    }

    /* ---------------- per-tick sim ---------------- */

    private static final class Fruit {
        final int expires;
        final class_2680 ripe;
        boolean popped;
        Fruit(int expires, class_2680 ripe) { this.expires = expires; this.ripe = ripe; }
    }

    private static final int HOP_TICKS = 6, MESH_LAG = 2, MAX_WAIT = 8;
    private static final class Held {
        final class_2775 packet;
        final int id;
        final int created;
        final class_2338 pos;
        final class_2680 ripe;
        double homeX, homeY, homeZ;
        int changed = -1, start = -1, release = Integer.MAX_VALUE;
        Held(class_2775 packet, class_2338 pos, class_2680 ripe, int created) {
            this.packet = packet;
            this.id = packet.method_11915();
            this.pos = pos;
            this.ripe = ripe;
            this.created = created;
        }
    }

    private static final Long2ObjectOpenHashMap<Fruit> FRUIT = new Long2ObjectOpenHashMap<>();
    private static final List<Held> HELD = new ArrayList<>();
    private static boolean releasing;
    private static final Int2IntOpenHashMap DONE = new Int2IntOpenHashMap();

    public static void tick(class_310 mc) {
        long tick_start = System.nanoTime();
        try {
        // With no world loaded, all tracking is dropped. Counters and statistics are kept.
        if (mc.field_1687 == null) { Sweeper.tick(mc); PENDING.clear(); LIVE.clear(); FRUIT.clear(); HELD.clear(); DONE.clear(); return; }
        // While this holds, ticks does not advance, so every expiry and timeout measured in ticks
        // is frozen.
        if (mc.method_1493()) return;
        ticks++;

        Sweeper.tick(mc);

        // Fruit entries expire before held items are processed, so a hop starting after expiry
        // plays without a burst.
        if (!FRUIT.isEmpty()) FRUIT.values().removeIf(f -> ticks > f.expires);
        if (!HELD.isEmpty() || !DONE.isEmpty()) releaseHeld(mc);
        if (!PENDING.isEmpty()) PENDING.values().removeIf(p -> ticks > p.expires);
        if (LIVE.isEmpty()) return;

        // Stalks that were never drawn are finished after a timeout so the
        // real block state still lands.
        for (Stalk s : new ArrayList<>(LIVE.values())) {
            // Only stalks that no main pass ever drew are timed out here; drawn ones end in
            // submitTimed. If CUT_END is at most 5.6, the limit is 5.6 + 4 + 2 + 5 = 16.6 ticks
            // after creation.
            if (Float.isNaN(s.t0)
                    && ticks - s.born > Math.max(Curves.CUT_END, Curves.POP_END) + GROW + HANDOFF + 5) {
                finish(mc.field_1687, s);
            }
        }
        } finally { spentNanos += System.nanoTime() - tick_start; }
    }

    /** Holds an item pickup of a fruit drop until the item has hopped out of
     * the plant. Returns true if the pickup was held. */
    public static boolean holdTake(class_2775 p) {
        // Replayed pickups must pass through.
        if (releasing) return false;
        // Only pickups of items standing in a cell with a live fruit entry are held.
        if (FRUIT.isEmpty()) return false;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null || !(mc.field_1687.method_8469(p.method_11915()) instanceof class_1542 e))
            return false;
        class_2338 pos = class_2338.method_49637(e.method_23317(), e.method_23318(), e.method_23321());
        Fruit f = FRUIT.get(pos.method_10063());
        if (f == null || ticks > f.expires) return false;
        // The item's spawn point is kept so startHop can put it back there before the toss.
        Held h = new Held(p, pos, f.ripe, ticks);
        h.homeX = e.method_23317(); h.homeY = e.method_23318(); h.homeZ = e.method_23321();
        // Sink the item out of sight and freeze it until the hop starts.
        moveItem(e, h.homeX, h.homeY - 0.6, h.homeZ);
        e.method_5875(true);
        e.method_18800(0.0, 0.0, 0.0);
        HELD.add(h);
        return true;
    }

    private static void releaseHeld(class_310 mc) {
        // The loop runs over a copy because entries are removed from HELD inside it.
        for (Held h : new ArrayList<>(HELD)) {
            if (h.start < 0) {
                if (h.changed < 0 && !mc.field_1687.method_8320(h.pos).equals(h.ripe))
                    h.changed = ticks;
                boolean timeout = ticks - h.created >= MAX_WAIT;
                // The hop waits MESH_LAG ticks after the block first differs from the ripe state,
                // or starts after MAX_WAIT ticks regardless. Normally, with a change at tick c,
                // the hop starts at c + 2 and the pickup is replayed at c + 8. At most the replay
                // comes 8 + 6 = 14 ticks after the pickup was held.
                if ((h.changed >= 0 && ticks - h.changed >= MESH_LAG) || timeout)
                    startHop(mc, h, timeout && h.changed < 0);
            }
            // release stays at Integer.MAX_VALUE until startHop sets it, so a held item is never
            // passed on before its hop.
            if (ticks < h.release) continue;

            HELD.remove(h);
            if (mc.field_1687 == null) continue;
            // With no connection, or with the entity already gone, the pickup is dropped and any
            // remaining entity is removed locally.
            if (mc.method_1562() == null || mc.field_1687.method_8469(h.id) == null) {
                if (mc.field_1687.method_8469(h.id) != null)
                    mc.field_1687.method_2945(h.id, class_1297.class_5529.field_26999);
                continue;
            }
            fruitFlights++;
            releasedAt.add(ticks - h.start);
            releaseVy.add(mc.field_1687.method_8469(h.id).method_18798().field_1351);
            // Hand the pickup on now that the hop is over; `releasing` keeps
            // holdTake from holding it again.
            releasing = true;
            try {
                // The replayed pickup passes through holdTake because releasing is set. DONE then
                // removes the entity one tick later if it is still there.
                mc.method_1562().method_11150(new class_2775(h.id, h.packet.method_11912(), 0));
            } finally { releasing = false; }
            DONE.put(h.id, ticks + 1);
        }
        // Entries are read from a copied key array because the map is modified in the loop. An id
        // whose entity is already gone counts as a pickup gap.
        for (int id : DONE.keySet().toIntArray()) {
            if (ticks < DONE.get(id)) continue;
            DONE.remove(id);
            if (mc.field_1687.method_8469(id) == null) pickupGaps++;
            else mc.field_1687.method_2945(id, class_1297.class_5529.field_26999);
        }
    }

    private static void moveItem(class_1297 e, double x, double y, double z) {
        e.method_24203(x, y, z);
    }

    private static void startHop(class_310 mc, Held h, boolean stillRipe) {
        h.start = ticks;
        // The hop lasts HOP_TICKS ticks; releaseHeld hands the pickup on at start + 6.
        h.release = ticks + HOP_TICKS;
        if (stillRipe) hopsOnRipe++;
        // Put the item back at its spawn point and toss it upward.
        if (mc.field_1687.method_8469(h.id) instanceof class_1542 e) {
            class_5819 r = mc.field_1687.method_8409();
            moveItem(e, h.homeX, h.homeY, h.homeZ);
            e.method_5875(false);
            e.method_18800((r.method_43058() - 0.5) * 0.06, 0.24, (r.method_43058() - 0.5) * 0.06);
        }
        // The burst fires once per fruit cell, even when several drops from it hop. It is skipped
        // if the fruit entry has already expired.
        Fruit f = FRUIT.get(h.pos.method_10063());
        if (f != null && !f.popped) {
            f.popped = true;
            fruitPops++;
            fruitBurst(mc, h.pos, mc.field_1687.method_8320(h.pos));
        }
    }

    /** While items are held, a removal packet naming one of them is taken over:
     * the other entities in it are removed here and the held ones stay. */
    public static boolean removeEntities(class_2716 p) {
        if (HELD.isEmpty()) return false;
        class_310 mc = class_310.method_1551();
        if (mc.field_1687 == null) return false;
        IntList ids = p.method_36548();
        boolean any = false;
        // The packet is only taken over if it names at least one held id. Held entities then
        // survive it and are removed later through DONE.
        for (Held h : HELD) if (ids.contains(h.id)) any = true;
        if (!any) return false;
        for (int i = 0; i < ids.size(); i++) {
            int id = ids.getInt(i);
            boolean held = false;
            for (Held h : HELD) if (h.id == id) held = true;
            if (!held) mc.field_1687.method_2945(id, class_1297.class_5529.field_26999);
        }
        // Returning true means the caller must not process the packet itself.
        return true;
    }

    /** Puff and a ring of block particles when a fruit is picked. */
    private static void fruitBurst(class_310 mc, class_2338 pos, class_2680 vine) {
        class_4066 mode = mc.field_1690.method_42475().method_41753();
        double cx = pos.method_10263() + 0.5, cy = pos.method_10264() + 0.8, cz = pos.method_10260() + 0.5;
        if (mode == class_4066.field_18199
                || mc.field_1773.method_19418().method_71156().method_1028(cx, cy, cz) < 2.0) return;

        class_703 puff = mc.field_1713.method_3056(class_2398.field_50252, cx, cy, cz, 0.0, 0.0, 0.0);
        if (puff != null) puff.method_3077(5);
        class_2388 o = new class_2388(class_2398.field_11217, vine);
        class_5819 r = mc.field_1687.method_8409();
        int n = mode == class_4066.field_18198 ? 2 : 5;
        double turn = r.method_43058() * Math.PI * 2d;
        for (int i = 0; i < n; i++) {
            double a = turn + i * (Math.PI * 2d) / n;
            double out = 0.05 + r.method_43058() * 0.03;
            class_703 p = mc.field_1713.method_3056(o,
                    cx + Math.cos(a) * 0.2, cy + (r.method_43058() - 0.5) * 0.3,
                    cz + Math.sin(a) * 0.2, 0d, 0d, 0d);
            if (p != null) {
                p.method_34753(Math.cos(a) * out, 0.05 + r.method_43058() * 0.04, Math.sin(a) * out);
                p.method_3087(0.5f + r.method_43057() * 0.2f);
                p.method_3077(6 + r.method_43048(4));
            }
        }
    }

    static void finish(class_638 level, Stalk s) {
        // The applied guard keeps a target already written at full regrowth from being written a
        // second time.
        if (!s.applied) {
            s.applied = true;
            applyReal(level, s, s.target);
        }
        LIVE.remove(s.pos.method_10063());
        finished++;
    }

    /* ---------------- draw ---------------- */

    /** Draws all live stalks and records timing statistics. */
    public static void submit(class_4587 ps, class_243 cam, CropDraw c) {
        long draw_start = System.nanoTime();
        try { submitTimed(ps, cam, c); }
        finally {
            long dt = System.nanoTime() - draw_start;
            spentNanos += dt;
            if (drawn > 0) {
                drawFrames++;
                drawNanos += dt;
                maxDrawn = Math.max(maxDrawn, drawn);
                // Only frames that drew something are recorded, and at most 4000 frame times are
                // kept.
                if (FRAME_NANOS.size() < 4000) FRAME_NANOS.add(dt);
            }
        }
    }

    private static boolean shadowPass;
    public static int shadowDraws;

    /** Draws the stalks for the shadow pass; the main pass's draw count is kept. */
    public static void submitShadow(class_4587 ps, class_243 cam, CropDraw c) {
        shadowPass = true;
        try {
            int before = drawn;
            submitTimed(ps, cam, c);
            shadowDraws += drawn;
            // drawn is restored so the main pass's count and statistics are unaffected; shadow
            // counts go to shadowDraws only.
            drawn = before;
        } finally { shadowPass = false; }
    }

    static void submitTimed(class_4587 ps, class_243 cam, CropDraw c) {
        drawn = 0;
        if (LIVE.isEmpty()) return;
        class_310 mc = class_310.method_1551();
        class_638 level = mc.field_1687;
        if (level == null) return;
        float now = ticks + mc.method_61966().method_60637(false);
        List<Stalk> done = null;
        // Finished stalks are gathered in done and removed after the loop, not while LIVE is being
        // iterated. applyReal inside the loop leaves LIVE alone because intercept() is bypassed.
        for (Stalk s : LIVE.values()) {
            if (Float.isNaN(s.t0)) {
                // The shadow pass never starts a stalk's clock. t0 and the chaff are set only by
                // the main pass, and so only once.
                if (shadowPass) continue;
                s.t0 = now;
                if (!s.fruit && !s.popping) chaff(mc, s);
            }
            float t = now - s.t0;
            boolean tall = s.column();
            // The shadow pass skips reverting stalks and those more than 1.2 ticks into their
            // fall.
            if (shadowPass && (s.reverting || t - s.delay > 1.2f)) continue;
            // This is read each frame from the current target, so a target revised mid-flight can
            // switch the regrowth on or off.
            boolean grows = !s.target.method_26215();
            float cx = s.pos.method_10263() + 0.5f, cy = s.pos.method_10264(), cz = s.pos.method_10260() + 0.5f;
            int light = lightAt(level, cx, cy + 0.5, cz);

            // Revert: ease from the last drawn pose back to the standing crop.
            if (s.reverting) {
                // The revert starts from the pose last stored in lastLean, lastDrop, lastScale and
                // lastSlide. A prediction held invisible past its fall therefore reverts from scale
                // 0.
                if (Float.isNaN(s.revertT0)) {
                    s.revertT0 = now;
                    s.rLean = s.lastLean; s.rDrop = s.lastDrop; s.rScale = s.lastScale; s.rSlide = s.lastSlide;
                }
                float k = (now - s.revertT0) / REVERT;
                // After REVERT ticks the stalk ends, and with target reset to old the original
                // block is written back.
                if (k >= 1f) { if (done == null) done = new ArrayList<>(); done.add(s); continue; }
                float u = Curves.smooth(k), sc = s.rScale + (1f - s.rScale) * u;
                if ((s.popping || s.fruit) && !tall) {
                    drawUpright(ps, cam, c, level, s, s.old, light, sc, sc, s.rDrop * (1f - u));
                } else if (tall) drawColumn(ps, cam, c, level, s, light, s.rLean * (1f - u), s.rSlide * (1f - u), s.rDrop * (1f - u), sc, 0f);
                else drawPiece(ps, cam, c, level, s, s.old, light, s.rLean * (1f - u), s.rSlide * (1f - u), s.rDrop * (1f - u), 0f, sc, 1f);
                continue;
            }

            boolean popping = s.popping && !s.fruit;
            float delay = s.delay;
            float hopEnd = delay + (popping ? Curves.POP_END : Curves.CUT_END);
            float growStart = popping ? delay + Curves.POP_GROW_START : hopEnd - GROW_OVERLAP;
            if (s.kind == CropKind.Kind.TALL && !popping) grows = false;
            // The regrowth ends HANDOFF ticks after reaching full size. For example, a pop with
            // delay 0.3 gives hopEnd 5.9 and growStart 3.3, so end = max(5.9, 3.3 + 4 + 2) = 9.3.
            // The real target is written at growStart + GROW, here 7.3, and a stalk not yet
            // applied is always written when it ends.
            float end = grows ? Math.max(hopEnd, growStart + GROW + HANDOFF) : hopEnd;

            // Unconfirmed prediction past its fall: draw nothing until the
            // server answers.
            if (s.predicted && !s.confirmed && t >= hopEnd) { s.lastScale = 0f; continue; }

            // Write the real state once the regrowth has reached full size.
            if (grows && t >= growStart + GROW && !s.applied) { s.applied = true; applyReal(level, s, s.target); }

            // The burst fires 3.4 ticks into the pop and is checked before the end test, so it
            // still fires on a stalk's last frame.
            if (popping && !s.burst && t - delay >= Curves.BURST_T) {
                s.burst = true;
                burst(mc, s);
            }

            if (t >= end) { if (done == null) done = new ArrayList<>(); done.add(s); continue; }
            // Counts frames in which the hidden cell holds a non-air block mid-fall.
            if (!shadowPass && t < hopEnd && !s.applied && !level.method_8320(s.pos).method_26215()) seedlingViolations++;

            // Scale runs from 0.25 at the start of regrowth to 1 at full size, passing the
            // easeOutBack curve. After that it stays a hair above 1 while the real block is also
            // in the world.
            if (grows && t >= growStart) {
                float g = Math.min(1f, (t - growStart) / GROW);
                float sc = (t >= growStart + GROW) ? 1.0005f
                        : 0.25f + 0.75f * Curves.easeOutBack(g);
                drawUpright(ps, cam, c, level, s, s.target, light, sc, sc, 0f);
                drawn++;
            }

            if (popping) {
                if (t < hopEnd) {
                    // segment + above + 1 is the column's size for every segment of a column, for
                    // example 3 for a three-high column. A single cell passes 1.
                    float tp = Math.max(0f, t - delay);
                    // Column segments are staggered by their height in the column.
                    Curves.pop(tp, s.strength, tall ? s.segment + s.above + 1 : 1, POSE);
                    s.lastScale = POSE[0]; s.lastLean = 0f; s.lastSlide = 0f; s.lastDrop = POSE[1];
                    if (POSE[0] > 0.002f) {
                        float yaw = s.spin * Curves.smooth((tp - 1.2f) / 3.4f);
                        if (tall) drawColumn(ps, cam, c, level, s, light, 0f, 0f, POSE[1], POSE[0], yaw);
                        else drawSpun(ps, cam, c, level, s, light, POSE[0], POSE[1], yaw);
                        drawn++;
                    }
                }
                continue;
            }

            if (s.fruit) {
                // Rise briefly, then shrink in place.
                if (t < hopEnd) {
                    // Rise peaks at 0.125 at u = 0.25 and is back to 0 at u = 0.5. Scale holds at
                    // 1 until u = 0.35, then shrinks to 0 at u = 1.
                    float u = Math.max(0f, t - delay) / Curves.CUT_END;
                    float rise = 0.125f * (float) Math.sin(Math.min(1f, u * 2f) * Math.PI);
                    float sc = 1f - Curves.smooth((u - 0.35f) / 0.65f);
                    s.lastScale = sc; s.lastLean = 0f; s.lastSlide = 0f; s.lastDrop = rise;
                    if (sc > 0.002f) { drawUpright(ps, cam, c, level, s, s.old, light, sc, sc, rise); drawn++; }
                }
                continue;
            }

            if (tall) {
                if (t >= hopEnd) continue;
                Curves.cut(Math.max(0f, t - delay), s.slideMul, POSE);
                // Single-block tall segments sink by up to 0.9 blocks as the lean reaches LAND;
                // two-high crops do not sink.
                float th = POSE[0], slide = POSE[1], sc = POSE[3];
                // Single-block tall segments also sink as they lean over.
                float dy = POSE[2] - (s.twoHigh ? 0f : 0.9f * Math.min(1f, th / Curves.LAND));
                s.lastLean = th; s.lastSlide = slide; s.lastDrop = dy; s.lastScale = sc;
                if (sc > 0.002f) { drawColumn(ps, cam, c, level, s, light, th, slide, dy, sc, 0f); drawn++; }
                continue;
            }

            // A short stub stays standing where the crop was cut; it shrinks
            // away as the regrowth starts, or near the end if nothing grows.
            float stub = STUB;
            // When a regrowth follows, the stub shrinks over 3 ticks from growStart. Otherwise it
            // shrinks over the last 2 ticks before hopEnd.
            if (grows && t >= growStart) stub *= 1f - Curves.smooth((t - growStart) / 3f);
            else if (!grows && t > hopEnd - 2f) stub *= 1f - Curves.smooth((t - (hopEnd - 2f)) / 2f);
            if (stub > 0.004f) { drawUpright(ps, cam, c, level, s, s.old, light, 1f, stub, 0f); drawn++; }
            if (t >= hopEnd) continue;

            Curves.cut(Math.max(0f, t - delay), s.slideMul, POSE);
            float th = POSE[0], slide = POSE[1], dy = POSE[2], sc = POSE[3];
            s.lastLean = th; s.lastSlide = slide; s.lastDrop = dy; s.lastScale = sc;
            if (sc > 0.002f) {
                drawPiece(ps, cam, c, level, s, s.old, light, th, slide, dy, STUB, sc, 1f - STUB);
                drawn++;
            }
        }
        if (done != null) for (Stalk d : done) {
            if (!d.applied) { d.applied = true; applyReal(level, d, d.target); }
            LIVE.remove(d.pos.method_10063());
            finished++; lastFinishTick = ticks;
        }
        c.flush();
    }

    /** Draws a column segment, leaning and turning about the column's base. */
    static void drawColumn(class_4587 ps, class_243 cam, CropDraw c, class_638 level, Stalk s,
                           int light, float lean, float slide, float dy, float scale, float yaw) {
        ps.method_22903();
        // The pivot sits at the column base, segment blocks below this cell.
        ps.method_22904(s.pos.method_10263() + 0.5f + s.lx * slide - cam.field_1352,
                     s.pos.method_10264() - s.segment + dy - cam.field_1351,
                     s.pos.method_10260() + 0.5f + s.lz * slide - cam.field_1350);
        // The axis (lz, 0, -lx) is horizontal and at right angles to the fall direction, so a
        // positive lean tips the top toward (lx, lz).
        if (lean != 0f) { Q.rotationAxis(lean, s.lz, 0f, -s.lx).normalize(); ps.method_49278(Q, 0f, 0f, 0f); }
        if (yaw != 0f) ps.method_49278(Q.rotationY(yaw), 0f, 0f, 0f);
        ps.method_22905(scale, scale, scale);
        // The segment is translated back up after the rotation and scale, so upper segments turn
        // about the column's base rather than their own cell.
        ps.method_46416(-0.5f, s.segment, -0.5f);   // back up to this segment
        c.crop(level, s.old, s.pos, ps, light);
        ps.method_22909();
    }

    /** Standing crop: scale about the cell's base. */
    static void drawUpright(class_4587 ps, class_243 cam, CropDraw c, class_638 level, Stalk s,
                            class_2680 state, int light, float sxz, float sy, float rise) {
        ps.method_22903();
        ps.method_22904(s.pos.method_10263() + 0.5f - cam.field_1352, s.pos.method_10264() + rise - cam.field_1351,
                     s.pos.method_10260() + 0.5f - cam.field_1350);
        ps.method_22905(sxz, sy, sxz);
        ps.method_46416(-0.5f, 0f, -0.5f);
        c.crop(level, state, s.pos, ps, light);
        ps.method_22909();
    }

    /** The falling part of a short crop: starts at the cut height, slides,
     * leans and spins, and is squashed to the given height fraction. */
    static void drawPiece(class_4587 ps, class_243 cam, CropDraw c, class_638 level, Stalk s,
                          class_2680 state, int light, float lean, float slide, float dy, float cut,
                          float scale, float height) {
        ps.method_22903();
        ps.method_22904(s.pos.method_10263() + 0.5f + s.lx * slide - cam.field_1352, s.pos.method_10264() + cut + dy - cam.field_1351,
                     s.pos.method_10260() + 0.5f + s.lz * slide - cam.field_1350);
        if (lean != 0f) { Q.rotationAxis(lean, s.lz, 0f, -s.lx).normalize(); ps.method_49278(Q, 0f, 0f, 0f); }
        if (s.spin != 0f) ps.method_49278(Q.rotationY(s.spin), 0f, 0f, 0f);
        ps.method_22905(scale, scale * height, scale);
        ps.method_46416(-0.5f, 0f, -0.5f);
        c.crop(level, state, s.pos, ps, light);
        ps.method_22909();
    }

    /** Uniform scale with a turn about the vertical axis, for the pop. */
    static void drawSpun(class_4587 ps, class_243 cam, CropDraw c, class_638 level, Stalk s,
                         int light, float scale, float rise, float yaw) {
        ps.method_22903();
        ps.method_22904(s.pos.method_10263() + 0.5f - cam.field_1352, s.pos.method_10264() + rise - cam.field_1351,
                     s.pos.method_10260() + 0.5f - cam.field_1350);
        if (yaw != 0f) ps.method_49278(Q.rotationY(yaw), 0f, 0f, 0f);
        ps.method_22905(scale, scale, scale);
        ps.method_46416(-0.5f, 0f, -0.5f);
        c.crop(level, s.old, s.pos, ps, light);
        ps.method_22909();
    }

    /** Pop impact: a sound (at most one per tick, pitch rising over a quick
     * run of pops) and, for base segments, a puff and a ring of block particles. */
    static void burst(class_310 mc, Stalk s) {
        double x = s.pos.method_10263() + 0.5, y = s.pos.method_10264() + (s.kind == CropKind.Kind.TALL ? 0.1 : 0.75 + 0.35 * s.strength), z = s.pos.method_10260() + 0.5;
        if (ClientConfig.get().popSound && ticks != lastPopTick) {
            // A gap of more than 4 ticks starts a new run. The pitch is 1.25 + 0.12 per step in
            // the run plus up to 0.1 of jitter, capped at 2. A run of 5 gives 1.85 to 1.95; from 7
            // on the cap applies. The first pop ever starts at run 0 because lastPopTick begins at
            // -100.
            popRun = ticks - lastPopTick > 4 ? 0 : popRun + 1;
            lastPopTick = ticks;
            popSounds++;
            mc.field_1687.method_8486(x, y, z, class_3417.field_15219,
                    class_3419.field_15245, 0.45f,
                    Math.min(2f, 1.25f + popRun * 0.12f + mc.field_1687.method_8409().method_43057() * 0.1f), false);
        }
        if (s.segment > 0) return;
        class_4066 mode = mc.field_1690.method_42475().method_41753();
        if (mode == class_4066.field_18199
                || mc.field_1773.method_19418().method_71156().method_1028(x, y, z) < 2.0) return;

        class_703 puff = mc.field_1713.method_3056(class_2398.field_50252, x, y, z, 0, 0, 0);
        if (puff != null) { puff.method_3087(1.3f); puff.method_3077(7); }

        class_2388 o = new class_2388(class_2398.field_11217, s.old);
        class_5819 r = mc.field_1687.method_8409();
        // Eight particles only for CROP and FRUIT with the particle setting not at its reduced
        // level; three otherwise.
        int n = mode != class_4066.field_18198
                && (s.kind == CropKind.Kind.CROP || s.kind == CropKind.Kind.FRUIT) ? 8 : 3;
        double turn = r.method_43058() * Math.PI * 2;
        for (int i = 0; i < n; i++) {
            double a = turn + i * (Math.PI * 2) / n;
            // Outward speed scales with pop strength.
            double out = (0.08 + r.method_43058() * 0.04) * s.strength;
            class_703 p = mc.field_1713.method_3056(o,
                    x + Math.cos(a) * 0.15, y + (r.method_43058() - 0.5) * 0.25,
                    z + Math.sin(a) * 0.15, 0, 0, 0);
            if (p != null) {
                p.method_34753(Math.cos(a) * out,
                        s.kind == CropKind.Kind.TALL ? 0.02 : 0.09 + r.method_43058() * 0.06, Math.sin(a) * out);
                p.method_3087(0.6f + r.method_43057() * 0.25f);
                p.method_3077(6 + r.method_43048(4));
            }
        }
    }

    static int lightAt(class_638 level, double x, double y, double z) {
        MP.method_10102(Math.floor(x), Math.floor(y), Math.floor(z));
        return CropDraw.light(level, MP);
    }

    /**
     * These are shared scratch objects. Each caller reads POSE, Q or MP before the next call
     * overwrites them.
     */
    static final class_2338.class_2339 MP = new class_2338.class_2339();
    static final Quaternionf Q = new Quaternionf();
    static final float[] POSE = new float[4];
    private static int lastPopTick = -100;
    private static int popRun;
    public static int popSounds;

    public static int started, finished, drawn, maxDrawn, drawFrames, fruitPops, fruitFlights, hopsOnRipe;
    public static int pickupGaps;
    public static final List<Integer> releasedAt = new ArrayList<>();
    public static final List<Double> releaseVy = new ArrayList<>();
    public static final List<Integer> START_TICKS = new ArrayList<>();
    public static int seedlingViolations;
    public static int firstStartTick = -1, lastFinishTick = -1;
    public static long drawNanos;
    public static long spentNanos;
    public static final List<Long> FRAME_NANOS = new ArrayList<>();
}
