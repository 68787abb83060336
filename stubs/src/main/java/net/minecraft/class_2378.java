/*
 * Stand-in for the game's registry: entries by id in registration order, with the tags of its kind read from
 * data/NS/tags/KIND/PATH.json on the class path ("#ns:tag" entries nest).
 */
package net.minecraft;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public class class_2378<T> implements Iterable<T> {
    private final class_5321<? extends class_2378<T>> key;
    private final Map<class_2960, T> byId = new LinkedHashMap<>();
    private final Map<T, class_2960> ids = new IdentityHashMap<>();
    private final Map<class_2960, Set<class_2960>> tags = new HashMap<>();

    public class_2378(class_5321<? extends class_2378<T>> key) {
        this.key = key;
    }

    public static <V, T extends V> T method_39197(class_2378<V> registry, class_5321<V> key, T value) {
        // A repeated id or value silently overwrites the old entry here, while the game's registry
        // throws on duplicates.
        registry.byId.put(key.method_29177(), value);
        registry.ids.put(value, key.method_29177());
        return value;
    }

    /** Registers under a plain id (used by the stand-in game's own constants). */
    public static <V, T extends V> T register(class_2378<V> registry, class_2960 id, T value) {
        return method_39197(registry, class_5321.method_29179(registry.key, id), value);
    }

    public class_2960 method_10221(T value) {
        return ids.get(value);
    }

    /** The entry of the key; an unknown key is an error. */
    public T method_46747(class_5321<T> key) {
        return method_31189(key).orElseThrow(() -> new IllegalStateException("Missing key " + key));
    }

    public Optional<T> method_31189(class_5321<T> key) {
        return Optional.ofNullable(byId.get(key.method_29177()));
    }

    /** The entry under the id, or null. */
    public T get(class_2960 id) {
        return byId.get(id);
    }

    @Override
    public Iterator<T> iterator() {
        return new ArrayList<>(byId.values()).iterator();
    }

    /** Whether the value is in the tag. */
    public boolean isIn(class_6862<T> tag, T value) {
        class_2960 id = ids.get(value);
        return id != null && members(tag.comp_327(), new HashSet<>()).contains(id);
    }

    private synchronized Set<class_2960> members(class_2960 tag, Set<class_2960> visiting) {
        Set<class_2960> known = tags.get(tag);
        if (known != null) return known;
        Set<class_2960> out = new HashSet<>();
        if (!visiting.add(tag)) return out;
        String path = "data/" + tag.namespace() + "/tags/" + key.method_29177().method_12832() + "/" + tag.method_12832() + ".json";
        try {
            Enumeration<URL> files = Thread.currentThread().getContextClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (InputStream in = files.nextElement().openStream()) {
                    var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    if (json.has("replace") && json.get("replace").getAsBoolean()) out.clear();
                    for (JsonElement e : json.getAsJsonArray("values")) {
                        String entry = e.isJsonObject() ? e.getAsJsonObject().get("id").getAsString() : e.getAsString();
                        if (entry.startsWith("#")) out.addAll(members(class_2960.parse(entry.substring(1)), visiting));
                        else out.add(class_2960.parse(entry));
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read tag " + path, e);
        }
        tags.put(tag, out);
        return out;
    }
}
