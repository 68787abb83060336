/*
 * Times each frame from start to end while recording is on, filing the sample by whether any
 * stalks were drawn, so the two medians can be compared; call begin, then start and end around
 * each frame, then stop.
 */
package io.github.evmefen.harvestsweep.client.anim;

import java.util.ArrayList;
import java.util.List;

/** On-demand frame-time measurement, split into frames with and without
 *  drawn stalks. */
public final class FrameProbe {

    public static final List<Long> WITH = new ArrayList<>();
    public static final List<Long> WITHOUT = new ArrayList<>();
    public static boolean recording;
    private static long t0;

    private FrameProbe() {}

    public static void start() { if (recording) t0 = System.nanoTime(); }

    public static void end() {
        if (!recording) return;
        long dt = System.nanoTime() - t0;
        List<Long> l = Stalks.drawn > 0 ? WITH : WITHOUT;
        // Each list keeps at most 20,000 samples and drops later ones.
        if (l.size() < 20_000) l.add(dt);
    }

    /** Clears the samples and starts recording. */
    public static void begin() { WITH.clear(); WITHOUT.clear(); recording = true; }

    public static void stop() { recording = false; }

    public static double medianMs(List<Long> l) {
        if (l.isEmpty()) return 0d;
        List<Long> c = new ArrayList<>(l); c.sort(null);
        // For an even count this takes the upper middle, e.g. index 2 of four samples, then
        // converts nanoseconds to milliseconds.
        return c.get(c.size() / 2) / 1e6;
    }
}
