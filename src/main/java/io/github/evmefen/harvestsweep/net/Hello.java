/*
 * Records which connected players run the client mod. The client sends a Hello carrying VERSION on
 * join, and received stores that version in MODDED under the player's UUID. has reports only
 * whether an entry exists, and forget drops it.
 */
package io.github.evmefen.harvestsweep.net;

import io.github.evmefen.harvestsweep.HarvestSweep;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Sent by a modded client on join; the server records which players have the mod. */
public record Hello(int version) implements class_8710 {

    public static final class_8710.class_9154<Hello> TYPE = new class_8710.class_9154<>(HarvestSweep.id("hello"));
    public static final class_9139<class_9129, Hello> CODEC =
            class_9139.method_56437((class_9129 buf, Hello h) -> buf.method_10804(h.version()),
                    (class_9129 buf) -> new Hello(buf.method_10816()));

    public static final int VERSION = 1;

    @Override
    public class_8710.class_9154<Hello> method_56479() {
        return TYPE;
    }

    /**
     * A ConcurrentHashMap, so reads and writes from different threads need no further locking. A
     * second hello from the same player replaces the stored version.
     */
    private static final Map<UUID, Integer> MODDED = new ConcurrentHashMap<>();

    public static boolean has(UUID player) {
        return MODDED.containsKey(player);
    }

    public static void received(UUID player, int version) {
        MODDED.put(player, version);
    }

    public static void forget(UUID player) {
        MODDED.remove(player);
    }
}
