package io.github.evmefen.harvestsweep.client.anim;

import org.joml.Quaternionf;

/**
 * The sweep's hand pose.
 */
public final class SweepPose {
    private SweepPose() {}

    /** Keyframe poses: x, y, z offsets, then yaw, pitch and roll in degrees. */
    public static final int N = 6;
    static final float[] REST = {0, 0, 0, 0, 0, 0};
    static final float[] WIND = {0.02f, -0.04f, -0.08f, 4, -44, -7};
    static final float[] CONTACT = {0, -0.06f, -0.08f, 0, -44, -6};
    static final float[] END = {-0.02f, -0.10f, -0.08f, -37, -42, 10};
    /** Follow-through past the end of the pass. */
    static final float[] OVER = {-0.02f, -0.06f, -0.04f, -44, -30, 16};
    /** The dip between the follow-through and rest. */
    static final float[] DIP = {0, -0.62f, 0, -16, -20, 8};

    /** Pivot for the yaw swing. */
    static final float PX = -1.0f / 20f, PY = 4.0f / 20f, PZ = 28.0f / 20f;

    /** Extra yaw-coupled turn: FACE of the yaw, at full strength from FACE_FULL degrees of yaw. */
    static final float FACE = 0.7f, FACE_FULL = 24f;

    private static final Quaternionf Q = new Quaternionf();

    /** Hermite-eased pose at time {@code tau} (ticks since the sweep began), with keyframe times built from this sweep's swing
     *  and contact ticks. Outside the sweep the pose is rest. */
    public static void at(float tau, float swing, float contact, float[] out) {
        // Keyframe times for swing 6, contact 2: t1 1.4, t2 2, t3 4.2, t4 5.1, t5 7, tm 6.05. Each
        // segment is at least 0.15 ticks wide, so hermite never divides by zero.
        float t1 = Math.max(0.2f, Math.min(0.3f * swing, contact - 0.6f));
        float t2 = Math.max(contact, t1 + 0.15f);
        float t3 = Math.max(0.7f * swing, t2 + 0.3f);
        float t4 = t3 + Math.max(0.3f, 0.15f * swing);
        float t5 = Math.max(swing + 1.0f, t4 + 0.8f);
        float tm = (t4 + t5) * 0.5f;
        // At or before the start and from t5 on, the pose is exactly rest.
        if (tau <= 0 || tau >= t5) { System.arraycopy(REST, 0, out, 0, N); return; }
        for (int i = 0; i < N; i++) {
            // The blade speed is held constant through contact to end; t3 - t2 is at least 0.3.
            float vs = (END[i] - CONTACT[i]) / (t3 - t2); // speed tracking the passing blade
            float v;
            if (tau < t1) v = hermite(tau, 0, t1, REST[i], 0, WIND[i], 0);
            else if (tau < t2) v = hermite(tau, t1, t2, WIND[i], 0, CONTACT[i], vs); // tuck snapping into the pass
            else if (tau < t3) v = hermite(tau, t2, t3, CONTACT[i], vs, END[i], vs);
            else if (tau < t4) v = hermite(tau, t3, t4, END[i], vs, OVER[i], 0);
            else if (tau < tm) v = hermite(tau, t4, tm, OVER[i], 0, DIP[i], (REST[i] - OVER[i]) / (t5 - t4));
            else v = hermite(tau, tm, t5, DIP[i], (REST[i] - OVER[i]) / (t5 - t4), REST[i], 0);
            out[i] = v;
        }
    }

    static float hermite(float t, float a, float b, float pa, float va, float pb, float vb) {
        // Cubic Hermite from pa with slope va to pb with slope vb over [a, b]. Slopes are per
        // tick, so they are scaled by h.
        float h = b - a, s = (t - a) / h, s2 = s * s, s3 = s2 * s;
        return (2f * s3 - 3f * s2 + 1f) * pa + (s3 - 2f * s2 + s) * h * va
                + (-2f * s3 + 3f * s2) * pb + (s3 - s2) * h * vb;
    }

    /** Submit the hand geometry queued so far. */
    public static void flushHands() {
        net.minecraft.class_310 mc = net.minecraft.class_310.method_1551();
        mc.field_1773.method_72911().method_73002();
        mc.method_22940().method_23000().method_22993();
    }

    /**
     * Apply the sweep pose to {@code ps}. {@code invert} is +1 or -1 and
     * mirrors the pose for the other arm.
     */
    public static void apply(net.minecraft.class_4587 ps, int invert, float[] v) {
        float yawR = (float) Math.toRadians(v[3]);
        // z is pulled back by PZ times (1 - cos yaw); at 44 degrees of yaw that is about 1.4 ×
        // 0.28 = 0.39.
        ps.method_46416(invert * v[0], v[1], v[2] - PZ * (1f - (float) Math.cos(yawR)));
        if (v[3] != 0f) {
            // The yaw turns about the pivot, with x mirrored by invert.
            ps.method_49278(Q.rotationY((float) Math.toRadians(-invert * v[3])),
                    invert * PX, PY, PZ);
            // k ramps the extra turn in: at 12 degrees of yaw, k is 0.5 and the added turn is 12 ×
            // 0.7 × 0.5 = 4.2 degrees.
            float k = Math.min(1f, Math.abs(v[3]) / FACE_FULL);
            ps.method_22907(net.minecraft.class_7833.field_40716.rotationDegrees(-invert * v[3] * FACE * k));
        }
        ps.method_22907(net.minecraft.class_7833.field_40714.rotationDegrees(v[4]));
        ps.method_22907(net.minecraft.class_7833.field_40718.rotationDegrees(invert * v[5]));
    }
}
