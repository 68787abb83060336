package io.github.evmefen.harvestsweep.client;

import io.github.evmefen.harvestsweep.net.ConfigPayload;

/** The server's settings, mirrored locally from the last received payload. */
public final class Synced {
    /**
     * Volatile so a payload stored on one thread is seen by readers on others.
     */
    private static volatile ConfigPayload config;

    private Synced() {}

    /** Null until the first payload lands. */
    public static ConfigPayload get() {
        return config;
    }

    static void set(ConfigPayload c) {
        config = c;
    }

    static void clear() {
        config = null;
    }
}
