package io.github.evmefen.harvestsweep.platform;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

import org.jspecify.annotations.Nullable;

/**
 * Loader-abstracted surface.
 */
public interface Platform {

    record ModInfo(String id, String name) {}

    // --- Environment ---

    String loader(); // e.g. "fabric" | "quilt"

    Path configDir();

    Path gameDir();

    boolean isModLoaded(String modId);

    List<ModInfo> mods();

    boolean isClient();

    // --- Events that have no shared abstraction ---

    /**
     * Runs the loader's block-break event chain; returns false if cancelled.
     */
    boolean beforeBreak(class_3218 level, class_3222 player, class_2338 pos, class_2680 state);

    /** Runs the loader's after-break event; no-op by default. */
    default void afterBreak(class_3218 level, class_3222 player, class_2338 pos, class_2680 state) {
    }

    boolean isFakePlayer(class_3222 player);

    /** Fake player for self-tests; null by default. */
    default @Nullable class_3222 testFakePlayer(class_3218 level) {
        return null;
    }

    // --- Networking ---

    boolean canSend(class_3222 player, class_8710.class_9154<?> id);

    void send(class_3222 player, class_8710 payload);

    /** Players tracking the chunk of the position. */
    default Collection<class_3222> tracking(class_3218 level, class_2338 pos) {
        // Looks up by the chunk containing pos, so every player tracking that chunk is returned,
        // not just those near the block.
        return level.method_14178().field_17254.method_17210(new class_1923(pos), false);
    }

    // --- Instance plumbing ---

    static Platform get() {
        // Returns null until set is called.
        return Holder.current;
    }

    static void set(Platform platform) {
        Holder.current = platform;
    }

    final class Holder {
        /**
         * volatile so an instance set during init is seen by later get calls on any thread.
         */
        private static volatile Platform current;

        private Holder() {
        }
    }
}
