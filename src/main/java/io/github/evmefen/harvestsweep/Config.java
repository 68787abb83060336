package io.github.evmefen.harvestsweep;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.github.evmefen.harvestsweep.platform.Platform;

import java.nio.file.Files;
import java.nio.file.Path;

/** The tuning values, persisted as {@code harvestsweep.json} in the config dir. */
public final class Config {

    /**
     * clamp() stamps this on every load and tune, so each saved file carries the current version.
     */
    public static final int VERSION = 1;
    /** Wood ... netherite, gold, copper (1..7). */
    public static final int TIERS = 7;

    public int version = VERSION;

    public boolean single = true;
    public boolean sweep = true;
    /** Sweep width, by tier. */
    public int[] width = {3, 3, 5, 5, 7, 3, 3};
    /** Sweep depth, by tier. */
    public int[] depth = {1, 2, 2, 3, 3, 1, 2};
    public int yRange = 1;
    public int cooldownTicks = 10;
    public int durabilityPerSweep = 1;
    public boolean fakePlayers = false;
    public boolean replantFromInventory = true;
    public boolean farmItems = true;
    public boolean sugarCane = true;
    public boolean cactus = false;
    public boolean bamboo = false;
    /** The sweep-fan centre: "clicked" or "feet". */
    public String arcOrigin = "clicked";
    /** The strike window as fractions; the end never precedes the start. */
    public double strikeStart = 0.4;
    public double strikeEnd = 0.7;

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final String NAME = "harvestsweep.json";

    /**
     * Starts as defaults so get() never returns null before load(); file stays null until then, so
     * save() writes nothing.
     */
    private static Config current = new Config();
    private static Path file;

    public static synchronized Config get() {
        return current;
    }

    public static synchronized void load() {
        file = Platform.get().configDir().resolve(NAME);
        Config c = null;
        boolean unreadable = false;
        try {
            // A missing file, or content Gson parses to null, leaves c null and falls back to
            // defaults.
            if (Files.isRegularFile(file)) c = GSON.fromJson(Files.readString(file), Config.class);
        } catch (Exception e) {
            HarvestSweep.LOG.warn("Harvest Sweep: cannot read {}, using defaults ({})", file, e.toString());
            unreadable = true;
        }
        current = c == null ? new Config() : c;
        current.clamp();
        // Rewrites the file at once, so clamped values and any fields absent from it appear on
        // disk. A file that cannot be read is left as it is, so the user's settings survive.
        if (!unreadable) save();
    }

    /** Widths stay in 1..9 and odd. */
    public static int clampWidth(int w) {
        // Even widths round down to the next odd value: 4 becomes 3, 12 clamps to 9, 0 clamps to
        // 1.
        int c = Math.clamp(w, 1, 9);
        return c % 2 == 0 ? c - 1 : c;
    }

    public static int clampDepth(int d) {
        return Math.clamp(d, 1, 5);
    }

    /** Old configs only carry five tiers: gold takes wood's sizes and
     *  copper takes stone's. Any other length is left alone. */
    private static int[] addGoldAndCopper(int[] src) {
        // Example: {3,3,5,5,7} becomes {3,3,5,5,7,3,3}.
        if (src == null || src.length != 5) return src;
        return new int[]{src[0], src[1], src[2], src[3], src[4], src[0], src[1]};
    }

    public void clamp() {
        // Must run before the length checks below, or five-entry arrays would be replaced by
        // defaults.
        width = addGoldAndCopper(width);
        depth = addGoldAndCopper(depth);
        // Null arrays and any length other than TIERS or five fall back to the defaults.
        if (width == null || width.length != TIERS) width = new Config().width;
        if (depth == null || depth.length != TIERS) depth = new Config().depth;
        for (int i = 0; i < TIERS; i++) {
            int w = clampWidth(width[i]);
            int d = clampDepth(depth[i]);
            if (w != width[i] || d != depth[i])
                HarvestSweep.LOG.warn("Harvest Sweep: tier {} size {}x{} clamped to {}x{}", i + 1, width[i], depth[i], w, d);
            width[i] = w;
            depth[i] = d;
        }
        yRange = Math.clamp(yRange, 0, 3);
        // 0 is a valid setting.
        cooldownTicks = Math.clamp(cooldownTicks, 0, 200);
        durabilityPerSweep = Math.clamp(durabilityPerSweep, 0, 10);
        if (!"clicked".equals(arcOrigin) && !"feet".equals(arcOrigin)) arcOrigin = "clicked";
        // A value that is not a number takes the default, as clamping cannot move it.
        if (Double.isNaN(strikeStart)) strikeStart = new Config().strikeStart;
        if (Double.isNaN(strikeEnd)) strikeEnd = new Config().strikeEnd;
        // The end never precedes the start.
        strikeStart = Math.clamp(strikeStart, 0.1, 0.9);
        // The lower bound is the already-clamped start, so this must follow it: start 0.8 with end
        // 0.5 gives end 0.8.
        strikeEnd = Math.clamp(strikeEnd, strikeStart, 1.0);
        version = VERSION;
    }

    /** Apply a client-proposed value, then clamp and persist. Returns an error, or null. */
    public static synchronized String tune(String key, String value) {
        // Edits the live instance in place. Each value is parsed before it is assigned, so a bad
        // number returns early and leaves the config unchanged and unsaved.
        Config c = current;
        try {
            if (key.startsWith("width.") || key.startsWith("depth.")) {
                // Both prefixes are six characters, so one substring serves width and depth.
                int tier = Integer.parseInt(key.substring(6));
                if (tier < 1 || tier > TIERS) return "tier must be 1-" + TIERS + " (1 wood, 2 stone, 3 iron, 4 diamond, 5 netherite, 6 gold, 7 copper)";
                // Out-of-range values are taken as given and fixed by clamp(): width 8 becomes 7.
                if (key.startsWith("width.")) c.width[tier - 1] = Integer.parseInt(value);
                else c.depth[tier - 1] = Integer.parseInt(value);
            } else switch (key) {
                case "cooldown" -> c.cooldownTicks = Integer.parseInt(value);
                case "yRange" -> c.yRange = Integer.parseInt(value);
                case "durability" -> c.durabilityPerSweep = Integer.parseInt(value);
                case "origin" -> c.arcOrigin = value;
                // Boolean.parseBoolean never fails; anything but "true" (any case) becomes false.
                case "single" -> c.single = Boolean.parseBoolean(value);
                case "sweep" -> c.sweep = Boolean.parseBoolean(value);
                case "farmItems" -> c.farmItems = Boolean.parseBoolean(value);
                case "fakePlayers" -> c.fakePlayers = Boolean.parseBoolean(value);
                case "strikeStart" -> c.strikeStart = Double.parseDouble(value);
                case "strikeEnd" -> c.strikeEnd = Double.parseDouble(value);
                default -> {
                    return "unknown key (width.N depth.N cooldown yRange durability origin single sweep farmItems fakePlayers strikeStart strikeEnd)";
                }
            }
        } catch (NumberFormatException e) {
            return "not a number: " + value;
        }
        c.clamp();
        save();
        return null;
    }

    public static synchronized void save() {
        // Before load() has set the file, nothing is written.
        if (current == null || file == null) return;
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(current));
        } catch (Exception e) {
            HarvestSweep.LOG.warn("Harvest Sweep: cannot write {} ({})", file, e.toString());
        }
    }
}
