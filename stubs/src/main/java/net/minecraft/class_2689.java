/*
 * Stand-in for the game's state table: every combination of a block's property values, each built once, so
 * that class_2680.method_11657 hands back the one shared instance.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class class_2689<O, S> {
    private final List<S> states;

    private class_2689(List<S> states) {
        this.states = states;
    }

    public S method_11664() {
        return states.get(0);
    }

    public List<S> states() {
        return states;
    }

    public static final class class_2690<O, S> {
        private final O owner;
        private final List<class_2769<?>> properties = new ArrayList<>();

        public class_2690(O owner) {
            this.owner = owner;
        }

        public class_2690<O, S> method_11667(class_2769<?>... props) {
            for (class_2769<?> p : props) {
                // Only repeated names are rejected here, while the game also rejects invalid names
                // and properties with fewer than two values.
                if (properties.stream().anyMatch(q -> q.method_11899().equals(p.method_11899())))
                    throw new IllegalArgumentException("duplicate property " + p.method_11899());
                properties.add(p);
            }
            return this;
        }

        /** Builds the block's table. */
        static class_2689<class_2248, class_2680> build(class_2690<class_2248, class_2680> builder) {
            List<Map<class_2769<?>, Comparable<?>>> combos = new ArrayList<>();
            combos.add(new LinkedHashMap<>());
            for (class_2769<?> p : builder.properties) {
                List<Map<class_2769<?>, Comparable<?>>> next = new ArrayList<>();
                for (var combo : combos) {
                    for (Comparable<?> v : p.method_11898()) {
                        var m = new LinkedHashMap<>(combo);
                        m.put(p, v);
                        next.add(m);
                    }
                }
                combos = next;
            }
            Map<Map<class_2769<?>, Comparable<?>>, class_2680> byValues = new HashMap<>();
            List<class_2680> states = new ArrayList<>();
            for (var combo : combos) {
                class_2680 s = new class_2680(builder.owner, combo, byValues);
                byValues.put(combo, s);
                states.add(s);
            }
            return new class_2689<>(states);
        }
    }
}
