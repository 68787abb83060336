/*
 * Stand-in for the game's level: block states by position (air where nothing was put), the entities in it,
 * a random source and the sounds and game events that happened in it.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class class_1937 implements class_4538 {
    public static final int MIN_Y = -64;
    public static final int MAX_Y = 319;

    private final Map<Long, class_2680> blocks = new HashMap<>();
    private final Map<Integer, class_1297> entities = new LinkedHashMap<>();
    private final class_5819 random = class_5819.method_43049(System.nanoTime());
    private final class_5321<class_1937> dimension;
    private final boolean client;
    /** Every sound played here: "sound@x y z". */
    public final List<String> sounds = new ArrayList<>();
    public final List<String> gameEvents = new ArrayList<>();

    protected class_1937(class_5321<class_1937> dimension, boolean client) {
        this.dimension = dimension;
        this.client = client;
    }

    @Override
    public class_2680 method_8320(class_2338 pos) {
        class_2680 s = blocks.get(pos.method_10063());
        return s == null ? class_2246.field_10124.method_9564() : s;
    }

    /** Puts the state at pos; false when pos is outside the world or nothing changed. */
    public boolean method_8652(class_2338 pos, class_2680 state, int flags) {
        if (pos.method_10264() < MIN_Y || pos.method_10264() > MAX_Y) return false;
        class_2680 old = method_8320(pos);
        if (old == state) return false;
        if (state.method_26215()) blocks.remove(pos.method_10063());
        else blocks.put(pos.method_10063(), state);
        blockChanged(pos.method_10062(), old, state, flags);
        return true;
    }

    /** Every block that is not air. */
    public void forEachBlock(java.util.function.BiConsumer<class_2338, class_2680> action) {
        for (var e : new HashMap<>(blocks).entrySet()) action.accept(class_2338.fromLong(e.getKey()), e.getValue());
    }

    /** Called after a block changed (flag 2 sends it to clients). */
    protected void blockChanged(class_2338 pos, class_2680 old, class_2680 now, int flags) {
    }

    public boolean method_8608() {
        return client;
    }

    public boolean method_22340(class_2338 pos) {
        return pos.method_10264() >= MIN_Y && pos.method_10264() <= MAX_Y;
    }

    public class_5819 method_8409() {
        return random;
    }

    /** The registries this level can look things up in. */
    public RegistryAccess method_30349() {
        return RegistryAccess.INSTANCE;
    }

    public static final class RegistryAccess {
        static final RegistryAccess INSTANCE = new RegistryAccess();

        @SuppressWarnings("unchecked")
        public <T> class_2378<T> method_30530(class_5321<? extends class_2378<T>> key) {
            // Only the block, item and enchantment registries are served; any other key throws
            // here, while the game's registry access holds many more.
            Object r = key.equals(class_7924.field_41254) ? class_7923.field_41175
                    : key.equals(class_7924.field_41197) ? class_7923.field_41178
                    : key.equals(class_7924.field_41265) ? class_1893.REGISTRY : null;
            if (r == null) throw new IllegalStateException("Missing registry " + key);
            return (class_2378<T>) r;
        }
    }

    public class_5321<class_1937> method_27983() {
        return dimension;
    }

    public FeatureFlags method_45162() {
        // No features are ever enabled here, unlike the game, where a level has at least the
        // vanilla features.
        return FeatureFlags.NONE;
    }

    public abstract net.minecraft.server.MinecraftServer method_8503();

    public boolean method_8649(class_1297 entity) {
        entity.setLevel(this);
        entities.put(entity.method_5628(), entity);
        entityAdded(entity);
        return true;
    }

    protected void entityAdded(class_1297 entity) {
    }

    void removeEntity(class_1297 entity) {
        if (entities.remove(entity.method_5628()) != null) entityRemoved(entity);
    }

    protected void entityRemoved(class_1297 entity) {
    }

    public class_1297 entity(int id) {
        return entities.get(id);
    }

    public List<class_1297> entities() {
        return new ArrayList<>(entities.values());
    }

    public <T extends class_1297> List<T> method_18467(Class<T> type, class_238 box) {
        List<T> out = new ArrayList<>();
        for (class_1297 e : entities.values()) {
            // Entities are matched by their position point, not by their bounding box intersecting
            // the box as in the game.
            if (type.isInstance(e) && !e.method_31481() && box.contains(e.method_23317(), e.method_23318(), e.method_23321()))
                out.add(type.cast(e));
        }
        return out;
    }

    public <T extends class_1297> List<T> method_8390(Class<T> type, class_238 box, java.util.function.Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (T e : method_18467(type, box)) if (filter.test(e)) out.add(e);
        return out;
    }

    public <T extends class_1297> List<T> method_18023(class_1299<T> type, class_238 box, java.util.function.Predicate<? super T> predicate) {
        return method_8390(type.entityClass(), box, predicate);
    }

    /** A player took part of a dropped item. */
    void onItemTaken(class_1542 item, class_1657 player, class_1792 what, int count) {
    }

    public void method_8396(class_1657 except, class_2338 pos, SoundEvent sound, class_3419 source, float volume, float pitch) {
        method_43128(except, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, sound, source, volume, pitch);
    }

    public void method_43128(class_1657 except, double x, double y, double z, SoundEvent sound, class_3419 source,
            float volume, float pitch) {
        // The sound is only recorded, never played, and except, volume and pitch are ignored.
        sounds.add(sound.id().method_12832() + String.format("@%.1f %.1f %.1f", x, y, z));
    }

    public void method_43275(class_1297 source, class_5712 event, class_243 at) {
        gameEvents.add(event.name() + "@" + class_2338.method_49638(at));
    }
}
