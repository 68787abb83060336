package io.github.evmefen.harvestsweep.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

/** The client half of the config, persisted to {@code harvestsweep-client.json}:
 *  what the player sees and hears. */
public final class ClientConfig {

    /** The accepted harvest animation styles. */
    public static final List<String> STYLES = List.of("off", "cut", "pop");

    /** How a reaped crop animates here. */
    public String harvestAnimation = "pop";
    /** Size of the pop, in percent (50 to 150); 100 is the default. */
    public int popStrength = 100;
    /** Whether the pop plays a sound. */
    public boolean popSound = true;
    /** The hand sweep in first person. */
    public boolean firstPersonSweep = true;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * Null until the first get() or load(); get() loads on demand.
     */
    private static ClientConfig current;

    public static synchronized ClientConfig get() {
        if (current == null) load();
        return current;
    }

    /**
     * Resolved on every call rather than cached.
     */
    private static Path file() {
        return Platform.get().configDir().resolve("harvestsweep-client.json");
    }

    public static synchronized void load() {
        ClientConfig c = null;
        boolean unreadable = false;
        try {
            if (Files.isRegularFile(file()))
                c = GSON.fromJson(Files.readString(file()), ClientConfig.class);
        } catch (Exception e) {
            HarvestSweep.LOG.warn("Harvest Sweep: cannot read {}, using defaults ({})", file(), e.toString());
            unreadable = true;
        }
        // A missing or unreadable file, or null parse result, falls back to defaults.
        current = c == null ? new ClientConfig() : c;
        current.clamp();
        // Rewrites the file so clamped values are what is stored; an unreadable file is left as
        // it is, so the user's settings survive.
        if (!unreadable) save();
    }

    public void clamp() {
        // Null or unlisted styles fall back to "pop".
        if (harvestAnimation == null || !STYLES.contains(harvestAnimation))
            harvestAnimation = "pop";
        // Example: 200 becomes 150, 10 becomes 50.
        popStrength = Math.clamp(popStrength, 50, 150);
    }

    public static synchronized void save() {
        // Nothing to write before the first load.
        if (current == null) return;
        try {
            Files.createDirectories(file().getParent());
            Files.writeString(file(), GSON.toJson(current));
        } catch (Exception e) {
            HarvestSweep.LOG.warn("Harvest Sweep: cannot write {} ({})", file(), e.toString());
        }
    }
}
