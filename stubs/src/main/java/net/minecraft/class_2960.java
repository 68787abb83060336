/* Stand-in for the game's resource id (namespace:path). */
package net.minecraft;

public record class_2960(String namespace, String method_12832) implements Comparable<class_2960> {
    public static class_2960 method_60655(String namespace, String path) {
        return new class_2960(namespace, path);
    }

    /** Parses "ns:path"; a bare path is in the game's own namespace. */
    public static class_2960 parse(String id) {
        int colon = id.indexOf(':');
        return colon < 0 ? new class_2960("minecraft", id) : new class_2960(id.substring(0, colon), id.substring(colon + 1));
    }

    @Override
    public String toString() {
        return namespace + ":" + method_12832;
    }

    @Override
    public int compareTo(class_2960 o) {
        // Compares the whole "ns:path" text; the game's id compares paths first, then namespaces.
        return toString().compareTo(o.toString());
    }
}
