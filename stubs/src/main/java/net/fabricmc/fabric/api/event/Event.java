/*
 * Stand-in for Fabric API's event: listeners in named phases, the default phase first unless an ordering says
 * otherwise; the invoker calls them in phase order.
 */
package net.fabricmc.fabric.api.event;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_2960;

public final class Event<T> {
    public static final class_2960 DEFAULT_PHASE = class_2960.method_60655("fabric", "default");

    private final Map<class_2960, List<T>> phases = new LinkedHashMap<>();
    private final List<class_2960[]> orderings = new ArrayList<>();
    private final Function<List<T>, T> combine;
    private volatile T invoker;

    private Event(Function<List<T>, T> combine) {
        this.combine = combine;
        phases.put(DEFAULT_PHASE, new ArrayList<>());
        rebuild();
    }

    /** An event whose invoker is made by combine from the listeners in order. */
    public static <T> Event<T> create(Function<List<T>, T> combine) {
        return new Event<>(combine);
    }

    public T invoker() {
        return invoker;
    }

    public void register(T listener) {
        register(DEFAULT_PHASE, listener);
    }

    /**
     * A null phase or listener is accepted here, unlike Fabric API, which throws a
     * NullPointerException for either.
     */
    public synchronized void register(class_2960 phase, T listener) {
        phases.computeIfAbsent(phase, k -> new ArrayList<>()).add(listener);
        rebuild();
    }

    /**
     * Ordering a phase after itself is accepted here, unlike Fabric API, which throws
     * IllegalArgumentException.
     */
    public synchronized void addPhaseOrdering(class_2960 first, class_2960 second) {
        phases.computeIfAbsent(first, k -> new ArrayList<>());
        phases.computeIfAbsent(second, k -> new ArrayList<>());
        orderings.add(new class_2960[] {first, second});
        rebuild();
    }

    /** Orders the phases so each ordering holds, keeping insertion order otherwise. */
    private void rebuild() {
        List<class_2960> left = new ArrayList<>(phases.keySet());
        List<T> all = new ArrayList<>();
        while (!left.isEmpty()) {
            class_2960 next = null;
            for (class_2960 p : left) {
                boolean blocked = false;
                for (class_2960[] o : orderings) if (o[1].equals(p) && left.contains(o[0])) blocked = true;
                if (!blocked) {
                    next = p;
                    break;
                }
            }
            if (next == null) next = left.getFirst();
            left.remove(next);
            all.addAll(phases.get(next));
        }
        invoker = combine.apply(List.copyOf(all));
    }
}
