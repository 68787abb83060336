/*
 * Stand-in for the game's block state: a block plus one value per property. States are shared instances from
 * the block's table (class_2689), so they can be compared by reference.
 */
package net.minecraft;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

public final class class_2680 {
    private final class_2248 block;
    private final Map<class_2769<?>, Comparable<?>> values;
    private final Map<Map<class_2769<?>, Comparable<?>>, class_2680> table;

    class_2680(class_2248 block, Map<class_2769<?>, Comparable<?>> values,
            Map<Map<class_2769<?>, Comparable<?>>, class_2680> table) {
        this.block = block;
        this.values = values;
        this.table = table;
    }

    public class_2248 method_26204() {
        return block;
    }

    public boolean method_27852(class_2248 other) {
        return block == other;
    }

    public boolean method_26164(class_6862<class_2248> tag) {
        return class_7923.field_41175.isIn(tag, block);
    }

    public boolean method_26215() {
        return block.isAir();
    }

    public boolean method_28498(class_2769<?> property) {
        return values.containsKey(property);
    }

    public Collection<class_2769<?>> method_28501() {
        return values.keySet();
    }

    @SuppressWarnings("unchecked")
    public <T extends Comparable<T>> T method_11654(class_2769<T> property) {
        Comparable<?> v = values.get(property);
        if (v == null) throw new IllegalArgumentException("Cannot get property " + property + " as it does not exist in " + this);
        return (T) v;
    }

    public <T extends Comparable<T>, V extends T> class_2680 method_11657(class_2769<T> property, V value) {
        if (!values.containsKey(property))
            throw new IllegalArgumentException("Cannot set property " + property + " as it does not exist in " + this);
        if (!property.method_11898().contains(value))
            throw new IllegalArgumentException("Cannot set property " + property + " to " + value + " on " + this);
        Map<class_2769<?>, Comparable<?>> wanted = new LinkedHashMap<>(values);
        wanted.put(property, value);
        return table.get(wanted);
    }

    /** Whether the state can stand at pos. */
    public boolean method_26184(class_4538 level, class_2338 pos) {
        return block.canSurvive(this, level, pos);
    }

    /** Tells the neighbours about a change at pos: each re-checks whether it can still stand. */
    public void method_30101(class_1937 level, class_2338 pos, int flags) {
        for (class_2350 d : class_2350.values()) {
            class_2338 at = pos.method_10093(d);
            class_2680 s = level.method_8320(at);
            if (!s.method_26215() && !s.method_26184(level, at)) level.method_8652(at, class_2246.field_10124.method_9564(), flags);
        }
    }

    public class_1799 method_65171(class_4538 level, class_2338 pos, boolean includeData) {
        return block.method_9574(level, pos, this, includeData);
    }

    public class_1269 method_55781(class_1937 level, class_1657 player, class_3965 hit) {
        return block.method_55766(this, level, hit.method_17777(), player, hit);
    }

    public SoundType method_26231() {
        return block.soundType();
    }

    /** The light the state gives off; no stand-in block glows. */
    public int method_26213() {
        return 0;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(class_7923.field_41175.method_10221(block)));
        if (!values.isEmpty()) {
            sb.append('[');
            boolean first = true;
            for (var e : values.entrySet()) {
                if (!first) sb.append(',');
                first = false;
                sb.append(e.getKey().method_11899()).append('=').append(name(e.getKey(), e.getValue()));
            }
            sb.append(']');
        }
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Comparable<T>> String name(class_2769<T> p, Comparable<?> v) {
        return p.method_11901((T) v);
    }
}
