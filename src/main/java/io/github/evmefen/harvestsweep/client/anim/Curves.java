package io.github.evmefen.harvestsweep.client.anim;

import java.util.ArrayList;
import java.util.List;

/** Easing and toppling curves. */
public final class Curves {

    public static final float GROW  = 4f;
    public static final float HANDOFF = 2f;
    public static final float STUB  = 0.16f; // stump rise above the soil
    public static final float SLIDE = 0.32f; // fall drift
    public static final float LAND_Y = 0.08f;
    public static final float SETTLE = 2.5f;
    public static final float LIE   = 0.5f;
    public static final float SINK  = 2f;
    public static final float GROW_OVERLAP = 1.5f;

    private Curves() {}

    /** Smoothstep, clamped to [0, 1]. */
    public static float smooth(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return x * x * (3f - 2f * x);
    }

    /** Overshoot ease-out: passes 1 then settles. */
    public static float easeOutBack(float x) {
        x = Math.max(0f, Math.min(1f, x));
        float c1 = 1.4f, c3 = c1 + 1f;
        // Gives 0 at x = 0 and 1 at x = 1, peaking above 1 in between.
        return 1f + c3 * (x - 1f) * (x - 1f) * (x - 1f) + c1 * (x - 1f) * (x - 1f);
    }

    /** Ease-out: 0 at 0, 1 at 1, fast start, gentle landing. */
    private static float easeOut(float x) {
        x = Math.max(0f, Math.min(1f, x));
        return 1f - (1f - x) * (1f - x) * (1f - x);
    }

    private static float lerp(float a, float b, float t) { return a + (b - a) * t; }

    /**
     * The pop for a one-block crop.
     *
     * @param t   pop time
     * @param g   strength scale
     * @param out receives {scaleY, yOffset}, to avoid a per-frame allocation
     */
    public static void pop(float t, float g, float[] out) {
        pop(t, g, 1, out);
    }

    /**
     * For a crop {@code height} blocks tall: while collapsing, it is lifted by
     * 0.4+0.15*(h-1) per unit of lost scale.
     */
    public static void pop(float t, float g, int height, float[] out) {
        // Capped at 0.15 once g reaches 1.25.
        float squat = Math.min(0.15f, 0.12f * g);   // clench depth
        float swell = Math.min(0.15f, 0.12f * g);   // swell
        float pop   = 0.6f * g;                     // float up
        float sy, oy;
        if (t <= 0f) { sy = 1f; oy = 0f; }
        // Clench: ease-out dip.
        else if (t < DIP_T) { float u = easeOut(t / DIP_T);
            sy = 1f - squat * u; oy = -0.08f * g * u; }
        // Rise and swell, eased.
        else if (t < BURST_T) { float u = (t - DIP_T) / 2.2f;
            sy = lerp(1f - squat, 1f + swell, easeOut(u)); oy = lerp(-0.08f * g, pop, easeOut(u)); }
        // Collapse while it stays afloat.
        else if (t < POP_END) { float u = (t - BURST_T) / (POP_END - BURST_T);
            float full = 1f + swell;
            sy = full * (1f - u * u); oy = pop + 0.15f * g * u + (full - sy) * (0.4f + 0.15f * (height - 1)); out[0] = sy; out[1] = oy; return; }
        else { sy = 0f; oy = 0f; }
        out[0] = sy; out[1] = oy;
    }

    public static final float LAND = (float) Math.toRadians(84);
    public static final float BOUNCE = (float) Math.toRadians(9);

    // ---- pluck: angle-driven topple off the stump ----
    // Simulated once into a table of angles sampled every TOPPLE_STEP seconds.
    private static final float TOPPLE_STEP = 0.05f;   // seconds between table samples
    private static final float[] TOPPLE;
    private static final float LAND_T;
    public  static final float CUT_END;

    static {
        final float k = 0.15f;                         // gravity-like push
        float a = 0f, w = 0.2f, dt = 0.005f;           // angle, angular speed, step
        float t = 0f, next = TOPPLE_STEP;
        List<Float> tab = new ArrayList<>();
        tab.add(0f);
        // Angular speed starts at 0.2 and only grows while the angle is within 0..84 degrees, so
        // the loop always ends.
        while (a < LAND) {
            w += (k * (float) Math.sin(a) + 0.02f) * dt;
            a += w * dt;
            t += dt;
            if (t >= next) { tab.add(Math.min(a, LAND)); next += TOPPLE_STEP; }
        }
        // The trailing LAND entry ensures TOPPLE[i + 1] exists for any t below LAND_T.
        tab.add(LAND);
        TOPPLE = new float[tab.size()];
        for (int i = 0; i < TOPPLE.length; i++) TOPPLE[i] = tab.get(i);
        LAND_T = t;
        // Total cut duration: fall, bounce, lie still, sink.
        CUT_END = LAND_T + SETTLE + LIE + SINK;
    }

    public static final float DIP_T = 1.2f;   // end of the dip
    public static final float BURST_T = 3.4f; // end of rise / swell
    public static final float POP_END = 5.6f;  // end of the pop
    public static final float POP_GROW_START = 3f;

    /** Tip angle at time t: fall along the table, then bounce and settle. */
    public static float topple(float t) {
        if (t <= 0f) return 0f;
        if (t < LAND_T) {
            float f = t / TOPPLE_STEP; int i = (int) f;
            return TOPPLE[i] + (TOPPLE[i + 1] - TOPPLE[i]) * (f - i);
        }
        float u = (t - LAND_T) / SETTLE;
        if (u >= 1f) return LAND;
        // Damped contact bounces.
        float b = (float) Math.sin(Math.PI * Math.min(1f, u * 1.55f)) * BOUNCE;
        if (u * 1.55f > 1f) b = (float) Math.sin(Math.PI * (u * 1.55f - 1f) / 0.55f) * BOUNCE * 0.25f;
        return LAND - b;
    }

    /**
     * Stalk transform for the cut phase, t after the stub appears.
     * out = {angle, slide, dy, scale}.
     */
    public static void cut(float t, float slideMul, float[] out) {
        float base;   // pivot height above the plane
        // While falling: from STUB down to LAND_Y with a small hump.
        if (t < LAND_T) {
            base = STUB
                 + (LAND_Y - STUB) * smooth(t / LAND_T)
                 + 0.05f * (float) Math.sin(Math.PI * Math.min(1f, t / LAND_T));
        } else {
            base = LAND_Y;   // resting on the ground
        }
        float sink = 0f, sc = 1f;
        float sinkStart = LAND_T + SETTLE + LIE;   // sinking starts
        // Quadratic ease: the stalk sinks 0.3 and shrinks to scale 0 over SINK.
        if (t > sinkStart) { float k = Math.min(1f, (t - sinkStart) / SINK); float e = k * k;
            sink = 0.3f * e; sc = 1f - e; }
        out[0] = topple(t);
        // Drift saturates exponentially.
        out[1] = SLIDE * slideMul * (1f - (float) Math.exp(-t / 1.6f));
        // Subtracting STUB makes dy 0 at t = 0, where base equals STUB.
        out[2] = base - sink - STUB;
        out[3] = sc;
    }
}
