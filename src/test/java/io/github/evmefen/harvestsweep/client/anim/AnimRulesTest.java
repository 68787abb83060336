/*
 * Calls the pure functions in Curves, SweepPose and Stalks directly with chosen times and
 * directions and checks their outputs within EPS, without starting the game.
 */
package io.github.evmefen.harvestsweep.client.anim;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The rules the client's animations rest on: the curves, the hand pose and the fall direction. */
class AnimRulesTest {
    private static final float EPS = 1e-4f;

    @Test
    void popDipsSwellsThenCollapsesAndTallCropsFloatHigher() {
        float[] out = new float[2];
        Curves.pop(0f, 1f, out);
        // At time 0 the pop gives 1 and 0. It then dips both values below that, swells past them
        // just before BURST_T, and reaches 0 and 0 at POP_END.
        assertArrayEquals(new float[] {1f, 0f}, out, EPS);
        Curves.pop(0.6f, 1f, out);
        assertTrue(out[0] < 1f && out[1] < 0f, "dip");
        Curves.pop(Curves.BURST_T - 0.01f, 1f, out);
        assertTrue(out[0] > 1f && out[1] > 0.5f, "swell");
        Curves.pop(Curves.POP_END, 1f, out);
        assertArrayEquals(new float[] {0f, 0f}, out, EPS);
        float[] tall = new float[2];
        Curves.pop(4.5f, 1f, 1, out);
        // The extra argument changes only the second value: 3 raises it above the result for 1 at
        // the same time, while the first value stays equal.
        Curves.pop(4.5f, 1f, 3, tall);
        assertEquals(out[0], tall[0], EPS);
        assertTrue(tall[1] > out[1]);
        assertEquals(0f, Curves.easeOutBack(0f), EPS);
        assertEquals(1f, Curves.easeOutBack(1f), EPS);
        // easeOutBack runs from 0 to 1 but overshoots 1 at 0.7.
        assertTrue(Curves.easeOutBack(0.7f) > 1f);
    }

    @Test
    void cutTopplesToTheGroundThenSinksAway() {
        float last = 0f;
        // Sampled every 0.05 up to CUT_END, the angle stays within 0..LAND, reaches LAND, and
        // holds it at CUT_END.
        for (float t = 0f; t < Curves.CUT_END; t += 0.05f) {
            float a = Curves.topple(t);
            assertTrue(a <= Curves.LAND + EPS && a >= 0f, "angle at " + t);
            if (a > last) last = a;
        }
        assertEquals(Curves.LAND, last, EPS);
        assertEquals(Curves.LAND, Curves.topple(Curves.CUT_END), EPS);
        float[] out = new float[4];
        Curves.cut(0f, 1f, out);
        assertArrayEquals(new float[] {0f, 0f, 0f, 1f}, out, EPS);
        Curves.cut(Curves.CUT_END, 1f, out);
        assertEquals(0f, out[3], EPS);
        // The fourth cut value falls from 1 to 0, and the third ends below -0.3.
        assertTrue(out[2] < -0.3f);
    }

    @Test
    void poseRestsOutsideTheSweepAndMeetsItsKeyframes() {
        float[] out = new float[SweepPose.N];
        // For a 6-tick swing with contact at 2, the pose is REST at 0, CONTACT at 2, END at 0.7 ×
        // 6 = 4.2, and REST again at 7.
        SweepPose.at(0f, 6f, 2f, out);
        assertArrayEquals(SweepPose.REST, out, EPS);
        SweepPose.at(2f, 6f, 2f, out);
        assertArrayEquals(SweepPose.CONTACT, out, EPS);
        SweepPose.at(0.7f * 6f, 6f, 2f, out);
        assertArrayEquals(SweepPose.END, out, EPS);
        SweepPose.at(7f, 6f, 2f, out);
        assertArrayEquals(SweepPose.REST, out, EPS);
        // a one-tick swing still gives a finite pose
        for (float t = 0f; t < 3f; t += 0.1f) {
            SweepPose.at(t, 1f, 1f, out);
            for (float v : out) assertTrue(Float.isFinite(v), "pose at " + t);
        }
    }

    @Test
    void stalksFallAwayFromTheSweepSideAndALittleForward() {
        // facing +x (dir 6), swept from the left: mostly +z, a little forward
        float[] d = Stalks.fallDir(6, false);
        // Since 0.4² + 1² = 1.16, dividing by its root gives a unit vector of about (0.371,
        // 0.928); sweeping from the other side negates the second component.
        assertArrayEquals(new float[] {0.4f / (float) Math.sqrt(1.16), 1f / (float) Math.sqrt(1.16)}, d, EPS);
        assertArrayEquals(new float[] {d[0], -d[1]}, Stalks.fallDir(6, true), EPS);
        float[] diagonal = Stalks.fallDir(1, true);
        // Diagonal directions are unit length too.
        assertEquals(1f, diagonal[0] * diagonal[0] + diagonal[1] * diagonal[1], EPS);
        // forward for dir 1 is (-1, 1)
        assertTrue(-diagonal[0] + diagonal[1] > 0f);
    }
}
