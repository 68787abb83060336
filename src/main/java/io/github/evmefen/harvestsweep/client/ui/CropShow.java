package io.github.evmefen.harvestsweep.client.ui;

import io.github.evmefen.harvestsweep.client.anim.Curves;

import java.util.Random;

import net.minecraft.class_2960;

/**
 * Paints the wheat the previews share: the plant being harvested ({@link #crop(FieldStage, double, double, float, float, String, float, long)}) and the bits flying off it
 * ({@link #bits(FieldStage, double, double, float, float, String, float, long)}). Both are read off one millisecond clock for the whole cycle; the time constants below are that cycle's.
 */
final class CropShow
{
    /** Milliseconds per game tick, the clock the animations are written in. */
    static final float MS = 50f;
    /** One full cycle: the harvest, then the crop growing back. */
    static final float PERIOD = 3200f;
    /** When the crop starts growing back. */
    static final float GROW_BACK = 2300f;
    /** When it is ripe again. */
    static final float RIPE_AGAIN = 2900f;
    /**
     * The eight wheat growth textures, from seedling at index 0 to ripe at index 7.
     */
    private static final class_2960[] STAGES = new class_2960[8];
    static
    {
        for (int i = 0; i < 8; i++)
            STAGES[i] = FieldStage.block("wheat_stage" + i);
    }
    /**
     * Output buffer for Curves.pop and Curves.cut, overwritten on every call, so one CropShow must
     * draw only one plant at a time.
     */
    private final float[] pose = new float[4];

    /**
     * One wheat plant: ripe until it is harvested at {@code at}, then popped or cut away according to {@code style}, and later grown back through its stages.
     */
    void crop(FieldStage f, double x, double z, float now, float at, String style, float strength, long seed)
    {
        // A negative at means the plant is never harvested, so it stays ripe for the whole cycle.
        if (at < 0 || now < at)
        {
            f.crop(STAGES[7], x, z, 1, 1, 0, 0, 0, 0, 0, 0);

            return;
        }
        // GROW_BACK is a fixed point in the cycle, so the regrowth takes over even if the harvest
        // animation for this plant has not finished.
        if (now >= GROW_BACK)
        {
            // the crop grows back through every stage, each new stage bumping in slightly
            float k = Math.min(1f, (now - GROW_BACK) / (RIPE_AGAIN - GROW_BACK));
            // Example: k = 0.3 gives 8k = 2.4, so stage 2 is shown, 0.4 of the way through its
            // bump; k is clamped at 1, which gives stage 7.
            int stage = Math.min(7, (int) (k * 8));
            float within = k >= 1f ? 1f : 8 * k - (int) (8 * k);
            float bump = k >= 1f ? 1f : 0.9f + 0.1f * Curves.easeOutBack(within);
            f.crop(STAGES[stage], x, z, bump, bump, 0, 0, 0, 0, 0, 0);

            return;
        }
        // Seeded per plant, so the same plant gets the same delay and spin on every frame.
        Random r = new Random(seed);
        float t = (now - at) / MS;

        if (style.equals("off"))
        {
            // no animation: the replanted seedling stands at once
            f.crop(STAGES[0], x, z, 1, 1, 0, 0, 0, 0, 0, 0);

            return;
        }

        // This must stay the first draw from Random(seed), because bits re-derives the same delay
        // with new Random(seed).nextFloat().
        float delay = r.nextFloat() * 0.6f;
        // A yaw of up to 20 degrees either way.
        float spin = (float) Math.toRadians((r.nextFloat() - 0.5f) * 40);
        float tp = Math.max(0, t - delay);
        boolean pop = style.equals("pop");
        // the replanted seedling grows in once the ripe plant is mostly out of the way
        float growStart = delay + (pop ? 3 : Curves.CUT_END - 1.5f);

        if (t >= growStart)
        {
            float s = 0.25f + 0.75f * Curves.easeOutBack(Math.min(1, (t - growStart) / 4f));

            f.crop(STAGES[0], x, z, s, s, 0, 0, 0, 0, 0, 0);
        }
        if (pop)
        {
            // The popped plant is drawn for 5.6 ticks after its delay.
            if (tp < 5.6f)
            {
                Curves.pop(tp, strength, pose);
                f.crop(STAGES[7], x, z, pose[0], pose[0], pose[1], spin * Curves.smooth((tp - 1.2f) / 3.4f), 0, 0, 0, 0);
            }
            return;
        }
        // the cut: a short stump stays and shrinks away as the seedling grows, while the severed plant tips over and slides off along the furrow
        float stub = 0.16f;

        if (t >= growStart)
            stub *= 1 - Curves.smooth((t - growStart) / 3);
        f.crop(STAGES[7], x, z, 1, stub, 0, 0, 0, 0, 0, 0);
        if (tp < Curves.CUT_END)
        {
            // A per-plant factor between 0.75 and 1.25 is passed to the cut curve.
            Curves.cut(tp, 0.75f + r.nextFloat() * 0.5f, pose);
            float sc = pose[3];

            // (-0.93, -0.37) is the furrow direction, the same one the cut bits are thrown along
            // in bits.
            f.crop(STAGES[7], x, z, sc, sc * 0.84000003f, 0.16f + pose[2], spin, pose[0], -0.93f, -0.37f, pose[1]);
        }
    }

    /**
     * The bits flying off a harvested plant: a ring burst with a gust puff for {@code pop}, bits thrown along the furrow for the cut, and loosely spilled bits for {@code off}.
     */
    void bits(FieldStage f, double x, double z, float now, float at, String style, float strength, long seed)
    {
        if (at < 0 || now < at)
            return;
        boolean pop = style.equals("pop");
        boolean off = style.equals("off");
        Random r = new Random(seed * 31 + 7);
        // This matches the delay that crop draws first from Random(seed), so the bits leave when
        // the plant does.
        float delay = off ? 0 : new Random(seed).nextFloat() * 0.6f;
        // In pop style the bits wait a further 3.4 ticks after the delay.
        float t = (now - at) / MS - delay - (pop ? 3.4f : 0);

        if (t < 0 || t > 14)
            return;

        if (pop)
            f.puff(x, 0.75 + 0.35 * strength, z, t / 7f);

        int n = pop ? 8 : off ? 5 : 3;
        double turn = r.nextDouble() * Math.PI * 2;

        for (int i = 0; i < n; i++)
        {
            double px, py, pz, vx, vy, vz;

            if (pop)
            {
                double a = turn + i * Math.PI * 2 / n;
                double out = (0.08 + r.nextDouble() * 0.04) * strength;

                px = x + Math.cos(a) * 0.15;
                py = 0.75 + 0.35 * strength + (r.nextDouble() - 0.5) * 0.25;
                pz = z + Math.sin(a) * 0.15;
                vx = Math.cos(a) * out;
                vy = 0.09 + r.nextDouble() * 0.06;
                vz = Math.sin(a) * out;
            }
            else
            {
                px = x + (r.nextDouble() - 0.5) * 0.5;
                py = off ? 0.20 + r.nextDouble() * 0.50 : 0.26f + r.nextDouble() * 0.60;
                pz = z + (r.nextDouble() - 0.5) * 0.5;
                double v = 0.08 + r.nextDouble() * 0.08;
                vx = off ? (r.nextDouble() - 0.5) * 0.12 : -0.93 * v;
                vy = 0.06 + r.nextDouble() * 0.06;
                vz = off ? (r.nextDouble() - 0.5) * 0.12 : -0.37 * v;
            }
            // Each bit lives 6 to 9 ticks for pop and 7 to 12 otherwise; its alpha of (life - t) /
            // 3 fades it over its last 3 ticks.
            float life = pop ? 6 + r.nextInt(4) : 7 + r.nextInt(6);
            // Size and texture spot are drawn before a spent bit is skipped, so the bits after it
            // keep their own draws.
            float size = pop ? 3 + r.nextFloat() * 1.2f : 3.6f + r.nextFloat() * 1.8f;
            int u = 4 + r.nextInt(8), v = 8 + r.nextInt(4);

            if (t >= life)
                continue;
            // The flight is replayed from the start each frame, one whole tick at a time, so it
            // depends only on t and the seed.
            for (int k = 0; k < (int) t; k++)
            {
                vy -= 0.04;
                px += vx;
                py = Math.max(0, py + vy);
                pz += vz;
                vx *= 0.90;
                vy *= 0.98;
                vz *= 0.90;
            }
            // the part of the current tick is interpolated, so the flight moves smoothly between whole ticks
            double part = t - (int) t;

            px += vx * part;
            py = Math.max(0, py + (vy - 0.04) * part);
            pz += vz * part;
            f.bit(STAGES[7], px, py, pz, size, u, v, (life - t) / 3);
        }
    }
}
