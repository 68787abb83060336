/* Stand-in for the game's entity types: an id, the entity class it stands for, and how the summon command makes one. */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

public final class class_1299<T extends class_1297> {
    /**
     * Only the two types registered below exist; the game registers every entity type.
     */
    private static final Map<class_2960, class_1299<?>> BY_ID = new HashMap<>();

    public static final class_1299<BlockDisplay> field_42460 = register("block_display", BlockDisplay.class, BlockDisplay::new);
    public static final class_1299<class_1531> ARMOR_STAND = register("armor_stand", class_1531.class, class_1531::new);

    private final class_2960 id;
    private final Class<T> entityClass;
    private final Function<class_1937, T> factory;

    private class_1299(class_2960 id, Class<T> entityClass, Function<class_1937, T> factory) {
        this.id = id;
        this.entityClass = entityClass;
        this.factory = factory;
    }

    private static <T extends class_1297> class_1299<T> register(String path, Class<T> entityClass, Function<class_1937, T> factory) {
        class_1299<T> type = new class_1299<>(class_2960.method_60655("minecraft", path), entityClass, factory);
        BY_ID.put(type.id, type);
        return type;
    }

    /** The type with this id, or null. */
    public static class_1299<?> byId(class_2960 id) {
        return BY_ID.get(id);
    }

    public class_2960 id() {
        return id;
    }

    public Class<T> entityClass() {
        return entityClass;
    }

    /** A new entity of this type in the level, not yet added to it. */
    public T create(class_1937 level) {
        return factory.apply(level);
    }
}
