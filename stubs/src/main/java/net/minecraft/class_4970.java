/*
 * Stand-in for the game's block behaviour base: the settings a block is built from and the hooks a block
 * class overrides (use without item, drops, pick item, state properties, codec).
 */
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiFunction;

public abstract class class_4970 {
    protected final class_2251 settings;

    protected class_4970(class_2251 settings) {
        this.settings = settings;
    }

    protected abstract MapCodec<? extends class_2248> method_53969();

    /** Right-click with whatever is in hand, after the item had its turn. */
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        return class_1269.field_5811;
    }

    /** The drops of the state, from the block's drop rule (none when it has no rule and no item). */
    protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 params) {
        // Without a rule the block drops its own item; the game reads the block's loot table
        // instead and gives nothing when none is set.
        if (settings.drops != null) return settings.drops.apply(state, params);
        class_1792 item = ((class_2248) this).asItem();
        return item == null ? List.of() : List.of(new class_1799(item));
    }

    protected class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state, boolean includeData) {
        class_1792 item = ((class_2248) this).asItem();
        return item == null ? class_1799.field_8037 : new class_1799(item);
    }

    /** The settings a block is made from. */
    public static class class_2251 {
        BiFunction<class_2680, class_8567.class_8568, List<class_1799>> drops;
        SoundType sound = SoundType.STONE;
        boolean collision = true;
        boolean air;
        FeatureFlags features = FeatureFlags.NONE;
        class_5321<class_2248> id;
        java.util.function.Supplier<class_1935> seed;

        public static class_2251 method_9637() {
            return new class_2251();
        }

        /** A copy of another block's settings. */
        public static class_2251 method_9630(class_4970 block) {
            class_2251 s = new class_2251();
            s.drops = block.settings.drops;
            s.sound = block.settings.sound;
            s.collision = block.settings.collision;
            s.air = block.settings.air;
            s.features = block.settings.features;
            return s;
        }

        public class_2251 method_9634() {
            collision = false;
            return this;
        }

        public class_2251 method_9618() {
            // This and the next setter change nothing here; in the game each records a flag in the
            // settings.
            return this;
        }

        public class_2251 method_9640() {
            return this;
        }

        public class_2251 method_63500(class_5321<class_2248> key) {
            id = key;
            return this;
        }

        public class_2251 drops(BiFunction<class_2680, class_8567.class_8568, List<class_1799>> rule) {
            drops = rule;
            return this;
        }

        public class_2251 sound(SoundType type) {
            sound = type;
            return this;
        }

        /** The item a crop is planted from. */
        public class_2251 seed(java.util.function.Supplier<class_1935> item) {
            seed = item;
            return this;
        }

        public class_2251 air() {
            air = true;
            collision = false;
            return this;
        }

        public class_2251 requires(FeatureFlags flags) {
            features = flags;
            return this;
        }
    }
}
