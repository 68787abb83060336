/* Stand-in for ProfetSettings' setting row, written from how this mod calls it: a toggle, a whole-number range or a choice, kept as an int. */
package io.github.evmefen.profetsettings;

import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntFunction;
import java.util.function.IntSupplier;
import java.util.function.Supplier;

public final class Setting {
    public final String key;
    public final String label;
    public final String desc;
    final boolean toggle;
    /** The bounds of the int value: 0..1 for a toggle, min..max for a range, 0..n-1 for a choice. */
    final int min;
    final int max;
    final String[] options;
    final int def;
    private final IntSupplier get;
    private final IntConsumer set;
    private IntFunction<String> format = String::valueOf;
    String preview;

    private Setting(String key, String label, String desc, boolean toggle, int min, int max, String[] options, IntSupplier get, IntConsumer set, int def) {
        this.key = key;
        this.toggle = toggle;
        this.label = label;
        this.desc = desc;
        this.min = min;
        this.max = max;
        this.options = options;
        this.get = get;
        this.set = set;
        this.def = def;
    }

    public static Setting bool(String key, String label, String desc, Supplier<Boolean> get, Consumer<Boolean> set, boolean def) {
        return new Setting(key, label, desc, true, 0, 1, null, () -> get.get() ? 1 : 0, v -> set.accept(v != 0), def ? 1 : 0);
    }

    public static Setting range(String key, String label, String desc, int min, int max, IntSupplier get, IntConsumer set, int def) {
        return new Setting(key, label, desc, false, min, max, null, get, set, def);
    }

    public static Setting choice(String key, String label, String desc, String[] options, IntSupplier get, IntConsumer set, int def) {
        return new Setting(key, label, desc, false, 0, options.length - 1, options, get, set, def);
    }

    /** How a range's value is shown. */
    public Setting format(IntFunction<String> format) {
        this.format = format;
        return this;
    }

    /** The id of the preview scene shown while this row has focus. */
    public Setting preview(String scene) {
        this.preview = scene;
        return this;
    }

    public int get() {
        return get.getAsInt();
    }

    /** Writes the value, clamped into the setting's bounds. */
    public void put(int value) {
        set.accept(Math.clamp(value, min, max));
    }

    /** One step: a toggle flips, a range moves by one within its bounds, a choice cycles. */
    void step(int dir) {
        int v = get() + dir;
        put(options != null || toggle ? Math.floorMod(v - min, max - min + 1) + min : v);
    }

    void reset() {
        put(def);
    }

    /** The value as the row shows it. */
    public String shown() {
        int v = get();
        return options != null ? options[v] : toggle ? (v != 0 ? "On" : "Off") : format.apply(v);
    }
}
