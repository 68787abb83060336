/* Stand-in for the game's block-state property: a name and its allowed values. */
package net.minecraft;

import java.util.Collection;
import java.util.List;
import java.util.Optional;

public abstract class class_2769<T extends Comparable<T>> {
    private final String name;
    private final List<T> values;

    protected class_2769(String name, List<T> values) {
        this.name = name;
        this.values = List.copyOf(values);
    }

    public String method_11899() {
        return name;
    }

    public Collection<T> method_11898() {
        return values;
    }

    /** The value's name as written in a block-state string. */
    public String method_11901(T value) {
        return value instanceof Enum<?> e ? e.toString() : String.valueOf(value);
    }

    /** The value with this name, if allowed. */
    public Optional<T> parse(String text) {
        return values.stream().filter(v -> method_11901(v).equals(text)).findFirst();
    }

    @Override
    public String toString() {
        return name;
    }
}
