/* Stand-in for the game's game rules: named values with defaults, changed by the gamerule command. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public class class_1928 {
    public static final Key<Boolean> field_19392 = new Key<>("block_drops", true);
    public static final Key<Boolean> KEEP_INVENTORY = new Key<>("keep_inventory", false);
    public static final Key<Integer> RANDOM_TICK_SPEED = new Key<>("random_tick_speed", 3);
    public static final Key<Boolean> ADVANCE_TIME = new Key<>("advance_time", true);

    public record Key<T>(String name, T defaultValue) {}

    private final Map<Key<?>, Object> values = new HashMap<>();

    @SuppressWarnings("unchecked")
    public <T> T method_76185(Key<T> key) {
        return (T) values.getOrDefault(key, key.defaultValue());
    }

    public class_1928() {
    }

    public class_1928(FeatureFlags features) {
    }

    public <T> void set(Key<T> key, T value) {
        values.put(key, value);
    }
}
