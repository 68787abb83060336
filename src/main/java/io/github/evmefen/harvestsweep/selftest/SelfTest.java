/*
 * Drives the self-test from client callbacks. onClientTick waits until the client is ready, builds
 * a Script from Scenarios according to the mode property, then steps through it, while onFrame
 * saves screenshots for any capture a step has started. record collects each result as a JSON
 * string. finish writes the results to results.json in the output directory, together with loader
 * and game version info, and then stops the client. Frame files are written on a two-thread pool,
 * which finish shuts down and waits on before it writes the results.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.platform.Platform;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import net.minecraft.class_1011;
import net.minecraft.class_155;
import net.minecraft.class_310;
import net.minecraft.class_318;
import net.minecraft.class_442;

/**
 * In-game self-test, activated by -Dharvestsweep.selftest=&lt;dir&gt;.
 * Runs scripted steps from the client tick, then writes the results
 * and any captured frames to &lt;dir&gt; and stops the client.
 */
public final class SelfTest {
    /**
     * Output directory; while the property is unset the test is inactive, as active reports.
     */
    private static final String OUT = System.getProperty("harvestsweep.selftest");
    /**
     * "boot" stops at the title screen, a value starting with "mp-" runs the multiplayer scenario
     * named by the rest, and any other value, including the default "full", runs Scenarios.build.
     */
    private static final String MODE =
            System.getProperty("harvestsweep.selftest.mode", "full");

    private static final List<String> RESULTS = new ArrayList<>();
    private static final ExecutorService WRITER =
            Executors.newFixedThreadPool(2);

    private static boolean finished;
    private static int titleTicks;
    private static int ticks;

    private static List<Script.Step> steps;
    private static int index;

    private static String captureName;
    private static int captureLeft;
    private static int captureFrame;

    private SelfTest() {}

    public static boolean active() {
        return OUT != null;
    }

    // --- engine --------------------------------------------------------

    public static void onClientTick(class_310 mc) {
        if (finished) return;
        // Every 400 ticks, logs the step index and the current screen, so a stuck run shows where
        // it stopped.
        if (++ticks % 400 == 0) {
            HarvestSweep.LOG.info("[selftest] step {}/{} screen={}",
                    index,
                    steps == null ? 0 : steps.size(),
                    mc.field_1755 == null ? null : mc.field_1755.getClass().getSimpleName());
        }

        // Multiplayer modes skip the title screen wait; a mode of "mp-x" passes the name "x".
        if (steps == null && MODE.startsWith("mp-")) {
            if (!mc.method_53466()) return;
            ModTestHook.audit();
            steps = Scenarios.multiplayer(MODE.substring(3)).steps;
        }
        if (steps == null) {
            if (!mc.method_53466() || !(mc.field_1755 instanceof class_442)) return;
            // Waits 20 ticks on the title screen before recording boot and building the steps.
            if (++titleTicks < 20) return;
            ModTestHook.audit();
            record("boot", true, "title screen reached");
            if (MODE.equals("boot")) {
                finish(mc);
                return;
            }
            steps = Scenarios.build().steps;
        }

        try {
            // Runs every step that completes in this tick and stops at the first one that returns
            // false, which resumes on the next tick.
            while (index < steps.size() && steps.get(index).tick(mc)) {
                index++;
            }
        } catch (Throwable t) {
            HarvestSweep.LOG.error("[selftest] step {} failed", index, t);
            record("step " + index, false, t.toString());
            // A throwing step ends the whole run, because moving index to the end makes the check
            // below finish at once.
            index = steps.size();
        }

        if (index >= steps.size()) finish(mc);
    }

    public static void onFrame(class_310 mc) {
        if (captureLeft <= 0) return;
        Path out = Path.of(OUT, "frames", captureName,
                String.format("f%03d.png", captureFrame++));
        captureLeft--;
        grab(mc, img -> WRITER.execute(() -> {
            // try-with-resources closes the grabbed image once it has been written or the write
            // has failed.
            try (img) {
                Files.createDirectories(out.getParent());
                img.method_4314(out);
            } catch (IOException e) {
                HarvestSweep.LOG.warn("[selftest] frame write failed: {}", e.toString());
            }
        }));
    }

    static void grab(class_310 mc, Consumer<class_1011> to) {
        class_318.method_1663(mc.method_1522(), to);
    }

    static boolean capturing() {
        return captureLeft > 0;
    }

    static void startCapture(String name, int frames) {
        captureName = name;
        captureLeft = frames;
        captureFrame = 0;
    }

    public static void record(String name, boolean pass, String detail) {
        RESULTS.add(String.format("{\"name\":\"%s\",\"pass\":%s,\"detail\":\"%s\"}",
                name, pass, detail.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", " ")));
        HarvestSweep.LOG.info("[selftest] {} {} {}", pass ? "PASS" : "FAIL", name, detail);
    }

    private static void finish(class_310 mc) {
        finished = true;
        // No frame is grabbed once the writer is shut down.
        captureLeft = 0;
        WRITER.shutdown();
        try {
            // Waits up to 30 seconds for queued frame writes; an interrupt ends the wait early,
            // and the results are still written.
            WRITER.awaitTermination(30, TimeUnit.SECONDS);
        } catch (InterruptedException ignored) {}
        // Each result string is already a JSON object, so joining them with commas forms the
        // array.
        String json = String.format("{\"loader\":\"%s\",\"mc\":\"%s\",\"results\":[%s]}%n",
                Platform.get().loader(),
                class_155.method_16673().comp_4025(),
                String.join(",", RESULTS));
        try {
            Files.createDirectories(Path.of(OUT));
            Files.writeString(Path.of(OUT, "results.json"), json);
        } catch (IOException e) {
            HarvestSweep.LOG.error("[selftest] could not write results", e);
        }
        // Reached even when the results could not be written, so the client stops either way.
        mc.method_1592();
    }
}
