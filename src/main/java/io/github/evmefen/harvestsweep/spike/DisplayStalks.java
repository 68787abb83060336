package io.github.evmefen.harvestsweep.spike;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.sweep.Arc;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import net.minecraft.class_2246;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/**
 * Rendering spike: blocks broken by a sweep are replaced for a few ticks by block displays
 * that tip over and shrink away, after which the new block is shown growing back to full
 * size before the real block is restored.
 *
 * <p>Server-only and purely cosmetic; the displays are driven through server commands.
 */
public final class DisplayStalks {
    /**
     * Timeline in ticks after the break: tilt at 1 over 3 ticks, fall and shrink at 4 over 3, swap
     * at 8, grow at 9 over GROW, restore at 14, or at 10 when nothing regrew.
     */
    static final int HOLD = 1;
    static final int FALL = 6;
    static final int GROW = 4;

    private static final class Job {
        final class_3218 level;
        final class_2338 pos;
        final class_2680 old;
        final float lx;
        final float lz;
        final long breakTick;
        class_2680 seedling;
        /**
         * Stays -1 until the block is seen to change; it then holds the tick of that change.
         */
        long brokeAt = -1;
        final int id = ids++;
        int stage;

        Job(class_3218 level, class_2338 pos, class_2680 old, float lx, float lz, long breakTick) {
            this.level = level;
            this.pos = pos;
            this.old = old;
            this.lx = lx;
            this.lz = lz;
            this.breakTick = breakTick;
        }

        String tag() {
            return "hsd" + id;
        }
    }

    private static final List<Job> JOBS = new ArrayList<>();
    private static int ids;

    /** Counters for spawned and finished animations and for failed commands. */
    public static int spawned;
    public static int finished;
    public static int failures;

    private DisplayStalks() { }

    /**
     * @param ticks break offset per position, index-aligned with {@code positions}
     * @param fromRight picks the sign of the fall direction
     */
    public static void onSweep(class_3218 level, int dir, boolean fromRight,
            long start, List<class_2338> positions, int[] ticks) {
        // Forward turned 90° about the vertical axis and normalised; forward (1,0) gives (0,1),
        // and fromRight flips it to (0,-1).
        float rx = -Arc.forwardZ(dir);
        float rz = Arc.forwardX(dir);
        float len = (float) Math.sqrt(rx * rx + rz * rz);
        float s = fromRight ? -1 : 1;
        for (int i = 0; i < positions.size(); i++) {
            class_2338 p = positions.get(i);
            // The state recorded now is what the tick compares against to notice the break.
            JOBS.add(new Job(level, p, level.method_8320(p), rx / len * s, rz / len * s, start + ticks[i]));
        }
    }

    // --- command strings -----------------------------------------------------------

    /** Formats with four decimals in the root locale. */
    private static String num(double d) {
        return String.format(Locale.ROOT, "%.4f", d);
    }

    private static String stateNbt(class_2680 st) {
        // Produces a compound such as {Name:"id",Properties:{prop:"value",...}}; Properties is left
        // out when the block has no properties.
        StringBuilder sb = new StringBuilder("{Name:\"" + class_7923.field_41175.method_10221(st.method_26204()) + "\"");
        if (!st.method_28501().isEmpty()) {
            sb.append(",Properties:{");
            boolean first = true;
            for (class_2769 p : st.method_28501()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                sb.append(p.method_11899()).append(":\"").append(p.method_11901(st.method_11654(p))).append('"');
            }
            sb.append('}');
        }
        return sb.append('}').toString();
    }

    private static void run(class_3218 level, String c) {
        MinecraftServer s = level.method_8503();
        // Wrapping in "execute in" makes coordinates and selectors resolve in the job's own
        // dimension.
        String full = "execute in " + level.method_27983().method_29177() + " run " + c;
        try {
            s.method_3734().method_9235().execute(full, s.method_3739().method_9217());
        } catch (CommandSyntaxException e) {
            // Only the first three failures are logged, but every failure is counted.
            if (failures++ < 3) {
                HarvestSweep.LOG.warn("DisplayStalks command failed: {} <- {}", e.getMessage(), full);
            }
        }
    }

    /**
     * Builds the transformation NBT: rotation by {@code angle} about the horizontal axis
     * perpendicular to {@code (lx, lz)} and uniform {@code scale}, both pivoted at the
     * bottom centre of the block, then lowered by {@code drop}.
     */
    private static String transform(float angle, float lx, float lz, float drop, float scale) {
        // The axis (lz, 0, -lx) is horizontal and perpendicular to the fall direction, so the
        // block tips along (lx, lz).
        Quaternionf q = new Quaternionf().rotationAxis(angle, lz, 0, -lx);
        // Where the bottom centre ends up after scaling and rotating; the translation moves it back.
        Vector3f p = new Vector3f(0.5f, 0, 0.5f).mul(scale).rotate(q);
        // With scale 0.3 and no rotation, p is (0.15, 0, 0.15) and the translation is (0.35, 0,
        // 0.35), which keeps the shrunk block centred on the floor.
        return "{translation:[" + num(0.5f - p.x) + "f," + num(-drop - p.y) + "f," + num(0.5f - p.z) + "f],"
                + "left_rotation:[" + num(q.x) + "f," + num(q.y) + "f," + num(q.z) + "f," + num(q.w) + "f],"
                + "scale:[" + num(scale) + "f," + num(scale) + "f," + num(scale) + "f],"
                + "right_rotation:[0f,0f,0f,1f]}";
    }

    private static void spawn(Job j, class_2680 st, String transformation) {
        run(j.level, "summon minecraft:block_display " + j.pos.method_10263() + " " + j.pos.method_10264() + " "
                + j.pos.method_10260() + " {Tags:[\"" + j.tag() + "\"],block_state:" + stateNbt(st)
                + ",interpolation_duration:0,transformation:" + transformation + "}");
    }

    private static void animate(Job j, int ticks, String transformation) {
        run(j.level, "data merge entity @e[type=minecraft:block_display,tag=" + j.tag()
                + ",limit=1] {start_interpolation:0,interpolation_duration:" + ticks
                + ",transformation:" + transformation + "}");
    }

    private static void kill(Job j) {
        run(j.level, "kill @e[type=minecraft:block_display,tag=" + j.tag() + "]");
    }

    /** Puts back the blocks of animations still under way, removes their displays and drops every job. */
    public static void reset() {
        for (Job j : JOBS) {
            // After the break the cell holds air in place of what replaced the old block.
            if (j.brokeAt >= 0) {
                j.level.method_8652(j.pos, j.seedling, 2);
                kill(j);
            }
        }
        JOBS.clear();
    }

    // --- tick ----------------------------------------------------------------------

    /** Advances the animations of the given level; called once per level tick. */
    public static void tick(class_3218 level) {
        if (JOBS.isEmpty()) {
            return;
        }
        long now = level.method_75260();
        Iterator<Job> it = JOBS.iterator();
        while (it.hasNext()) {
            Job j = it.next();
            // JOBS holds jobs from all levels, and each level's tick advances only its own.
            if (j.level != level) {
                continue;
            }
            if (j.brokeAt < 0) {
                if (now < j.breakTick) {
                    continue;
                }
                class_2680 cur = level.method_8320(j.pos);
                // Block states are shared instances, so an identity check detects a change; a
                // block still unchanged 30 ticks after its planned break is dropped without any
                // display.
                if (cur == j.old) {
                    if (now > j.breakTick + 30) {
                        it.remove();
                    }
                    continue;
                }
                j.seedling = cur;
                j.brokeAt = now;
                // Flag 2 sends the air to clients without neighbour updates while the display
                // stands in for the block.
                level.method_8652(j.pos, class_2246.field_10124.method_9564(), 2);
                spawn(j, j.old, transform(0, j.lx, j.lz, 0, 1));
                spawned++;
                continue;
            }
            // Steps match exact tick counts, so they need one call per tick; the t >= 14 branch
            // still ends the job if a tick is missed.
            long t = now - j.brokeAt;
            if (t == HOLD) {
                animate(j, FALL / 2, transform((float) Math.toRadians(20.5), j.lx, j.lz, 0.045f, 1));
            } else if (t == 4) {
                animate(j, 3, transform((float) Math.toRadians(82), j.lx, j.lz, 0.18f, 0.001f));
            } else if (t == 8) {
                kill(j);
                if (!j.seedling.method_26215()) {
                    // Show the new block at a reduced scale, then ease it to full size.
                    spawn(j, j.seedling, transform(0, j.lx, j.lz, 0, 0.3f));
                    j.stage = 1;
                } else {
                    j.stage = 2;
                }
            } else if (t == 9 && j.stage == 1) {
                animate(j, GROW, transform(0, j.lx, j.lz, 0, 1));
            } else if (t >= 14 || (j.stage == 2 && t > 9)) {
                // Restores what replaced the old block, which may be air.
                level.method_8652(j.pos, j.seedling, 2);
                if (j.stage == 1) {
                    kill(j);
                }
                finished++;
                it.remove();
            }
        }
    }
}
