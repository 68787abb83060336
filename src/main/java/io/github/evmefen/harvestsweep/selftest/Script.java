/*
 * Builds an ordered list of steps that SelfTest polls once per client tick. A step's tick returns
 * true when it is done, and SelfTest then moves on to the next step in the same tick. Each builder
 * method appends one step and returns this, so calls chain. Waiting steps keep their progress in
 * captured one-element arrays, so a built list runs once and is never reset.
 */
package io.github.evmefen.harvestsweep.selftest;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.function.Predicate;

import net.minecraft.class_310;
import net.minecraft.server.MinecraftServer;

/** A list of test steps, driven from the client tick; each step reports when it is done. */
final class Script {
    final List<Step> steps = new ArrayList<>();

    interface Step {
        boolean tick(class_310 mc);
    }

    Script run(Consumer<class_310> action) {
        steps.add(mc -> {
            action.accept(mc);
            return true;
        });
        return this;
    }

    // Runs the action once on the server thread, then waits until it has finished.
    Script server(Consumer<MinecraftServer> action) {
        // Holds the future, which is created on the first tick; later ticks only poll it.
        var f = new CompletableFuture<?>[1];
        steps.add(mc -> {
            if (f[0] == null) {
                var s = mc.method_1576();
                f[0] = s.method_20493(() -> action.accept(s));
            }
            if (!f[0].isDone()) return false;
            // join rethrows any failure from the server action, and SelfTest catches it and
            // records a failed step.
            f[0].join();
            return true;
        });
        return this;
    }

    Script waitTicks(int n) {
        int[] left = {n};
        // Counts down once per tick: n of 8 ends on the eighth call, and n of 1 or less ends on
        // the first.
        steps.add(mc -> --left[0] <= 0);
        return this;
    }

    // Runs the action on each of the next n ticks.
    Script each(int n, Consumer<class_310> action) {
        int[] left = {n};
        steps.add(mc -> {
            action.accept(mc);
            // The action runs before the count is checked, so it runs at least once, even for n of
            // zero.
            return --left[0] <= 0;
        });
        return this;
    }

    Script until(String what, int timeout, Predicate<class_310> cond) {
        int[] t = {0};
        steps.add(mc -> {
            if (cond.test(mc)) return true;
            // The condition is tested before the count, so it gets timeout + 1 failed tests before
            // the step throws.
            if (++t[0] > timeout) throw new IllegalStateException("timed out waiting for " + what);
            return false;
        });
        return this;
    }

    Script check(String name, Function<class_310, String> check) {
        steps.add(mc -> {
            String fail = check.apply(mc);
            // A null result counts as a pass and is recorded as ok; any other result becomes the
            // failure detail.
            SelfTest.record(name, fail == null, fail == null ? "ok" : fail);
            return true;
        });
        return this;
    }

    Script capture(String name, int frames) {
        steps.add(mc -> {
            // Completes at once; SelfTest.onFrame then saves the frames, independently of later
            // steps.
            SelfTest.startCapture(name, frames);
            return true;
        });
        return this;
    }
}
