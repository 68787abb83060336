/*
 * Builds test blocks and items under the hsmod namespace and hands each one, with its registry
 * key, to a consumer supplied by the caller; register() routes them into the built-in block and
 * item registries. Blocks have to go first, because registerItems wraps the flax and herb blocks
 * read from the static fields that registerBlocks fills. The same static fields are read back by
 * the nested block classes: Flax returns flaxSeeds as its seed and drops, and Herb drops herbItem.
 * The nested classes supply the plant behaviour: custom growth and age properties, fixed drop
 * lists, and a crop that is harvested by use.
 */
package io.github.evmefen.harvestsweep.selftest;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1794;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1922;
import net.minecraft.class_1935;
import net.minecraft.class_1937;
import net.minecraft.class_2195;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2378;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_2960;
import net.minecraft.class_3481;
import net.minecraft.class_3965;
import net.minecraft.class_4538;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;
import net.minecraft.class_8567;
import net.minecraft.class_9886;

/**
 * Test-only blocks and items for the self-test, registered when the
 * harvestsweep.testmods system property is set: a few plant shapes, a gourd
 * with its attached stem, and three hoe-like tools.
 */
public final class TestMods {

    /**
     * Namespace for every key built by key(), including the block tag id that the mythic material
     * uses.
     */
    private static final String NS = "hsmod";

    /**
     * Filled by registerItems and read later by Flax and Herb when they compute drops.
     */
    static class_1792 flaxSeeds;
    static class_1792 herbItem;
    static class_1792 bronzeHoe;
    static class_1792 mythicHoe;
    static class_1792 plainStick;

    /**
     * Filled by registerBlocks; registerItems passes flax and herb into the block items it
     * creates, so these fields must be set first.
     */
    static class_2248 flax;
    static class_2248 herb;
    static class_2248 vine;
    static class_2248 gourd;
    static class_2248 gourdStem;

    private TestMods() {
    }

    /**
     * Pairs the given registry with an id in the hsmod namespace, so key(blocks, "flax") gives the
     * key hsmod:flax.
     */
    private static <T> class_5321<T> key(class_5321<? extends class_2378<T>> registry, String name) {
        return class_5321.method_29179(registry, class_2960.method_60655(NS, name));
    }

    /**
     * Derives the key, picks the settings, sets the key on those settings before make runs so the
     * constructor receives it, then gives the key and block to the consumer and returns the block
     * for its static field.
     */
    private static class_2248 block(BiConsumer<class_5321<class_2248>, class_2248> to, String name,
        Function<class_4970.class_2251, class_2248> make, class_2248 like) {
        var key = key(class_7924.field_41254, name);
        // Plants modelled on the crop get fresh plant settings; anything else
        // copies the settings of the given block.
        var props = like == class_2246.field_10293
            ? class_4970.class_2251.method_9637().method_9634().method_9618().method_9640()
            : class_4970.class_2251.method_9630(like);
        var result = make.apply(props.method_63500(key));
        to.accept(key, result);
        return result;
    }

    /**
     * Same flow as block() for items: fresh item settings carrying the key are passed to make, and
     * the result goes to the consumer and is returned.
     */
    private static class_1792 item(BiConsumer<class_5321<class_1792>, class_1792> to, String name,
        Function<class_1792.class_1793, class_1792> make) {
        var key = key(class_7924.field_41197, name);
        var result = make.apply(new class_1792.class_1793().method_63686(key));
        to.accept(key, result);
        return result;
    }

    /**
     * Keeps the first and last components of the iron material and replaces the middle values with
     * 400, 6.0, 1.0 and 10; the hoe then gets -2.0 and -1.0.
     */
    private static class_1792 bronze(class_1792.class_1793 properties) {
        class_9886 iron = class_9886.field_52587;
        return hoe(new class_9886(iron.comp_2930(), 400, 6.0F, 1.0F, 10, iron.comp_2935()),
            -2.0F, -1.0F, properties);
    }

    /**
     * Uses the block tag hsmod:incorrect_for_mythic_tool in place of iron's first component, with
     * the values 4000, 12.0, 5.0 and 20, and keeps iron's last component.
     */
    private static class_1792 mythic(class_1792.class_1793 properties) {
        return hoe(new class_9886(
            class_6862.method_40092(class_7924.field_41254,
                class_2960.method_60655(NS, "incorrect_for_mythic_tool")),
            4000, 12.0F, 5.0F, 20, class_9886.field_52587.comp_2935()),
            -4.0F, 0.0F, properties);
    }

    /**
     * Both hoes go through here, and the two floats pass straight through in the given order.
     */
    private static class_1792 hoe(class_9886 material, float damage, float speed,
        class_1792.class_1793 properties) {
        return new class_1794(material, damage, speed, properties);
    }

    /**
     * Per Boolean.getBoolean, this is true only when the property's value equals "true" ignoring
     * case; register() itself does not consult it.
     */
    public static boolean wanted() {
        return Boolean.getBoolean("harvestsweep.testmods");
    }

    /**
     * Blocks are registered before items because the items built in registerItems wrap the blocks.
     */
    public static void register() {
        registerBlocks((key, input) ->
            class_2378.method_39197(class_7923.field_41175, key, input));
        registerItems((key, input) ->
            class_2378.method_39197(class_7923.field_41178, key, input));
    }

    /**
     * The three plant blocks pass field_10293 and so get fresh plant settings; the gourd and the
     * stem copy the settings of their reference blocks.
     */
    public static void registerBlocks(BiConsumer<class_5321<class_2248>, class_2248> to) {
        flax = block(to, "flax", Flax::new, class_2246.field_10293);
        herb = block(to, "herb", Herb::new, class_2246.field_10293);
        vine = block(to, "vine", Vine::new, class_2246.field_10293);
        gourd = block(to, "gourd", class_2248::new, class_2246.field_46283);
        // The stem is registered in its attached form, pointing at the gourd
        // and using the flax seeds as its pick item.
        gourdStem = block(to, "attached_gourd_stem", props -> new Stem(
                key(class_7924.field_41254, "gourd_stem"),
                key(class_7924.field_41254, "gourd"),
                key(class_7924.field_41197, "flax_seeds"), props),
            class_2246.field_46285);
    }

    /**
     * plainStick is a bare item with no block or tool attached.
     */
    public static void registerItems(BiConsumer<class_5321<class_1792>, class_1792> to) {
        flaxSeeds = item(to, "flax_seeds", props -> new class_1747(flax, props));
        herbItem = item(to, "herb", props -> new class_1747(herb, props));
        bronzeHoe = item(to, "bronze_hoe", TestMods::bronze);
        mythicHoe = item(to, "mythic_hoe", TestMods::mythic);
        plainStick = item(to, "plain_stick", class_1792::new);
    }

    /** Crop with a custom "growth" property; fully grown it drops an extra item besides its seeds. */
    static final class Flax extends class_2302 {
        /**
         * Four values, 0 to 3; method_9827 returns 3 so it matches the top of this range.
         */
        static final class_2758 GROWTH =
                class_2758.method_11867("growth", 0, 3);

        Flax(class_4970.class_2251 props) {
            super(props);
        }

        @Override
        protected class_2758 method_9824() {
            return GROWTH;
        }

        @Override
        public int method_9827() {
            return 3;
        }

        @Override
        protected class_1935 method_9832() {
            return flaxSeeds;
        }

        /**
         * Adds GROWTH to the state definition; without it the property returned by method_9824
         * would be absent from every state.
         */
        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(GROWTH);
        }

        /**
         * Drops are fixed in code: when method_9829 gives 3 or more, the result is the extra item
         * plus one seed; below 3 it is one seed only.
         */
        @Override
        protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 ctx) {
            if (method_9829(state) >= 3) {
                return List.of(new class_1799(class_1802.field_8276), new class_1799(flaxSeeds));
            }
            return List.of(new class_1799(flaxSeeds));
        }
    }

    /** Plant with an "age" property that drops three herbs at full age, one otherwise. */
    static final class Herb extends class_2261 {
        /**
         * Five values, 0 to 4; only 4 gives the larger drop.
         */
        static final class_2758 AGE = class_2758.method_11867("age", 0, 4);

        Herb(class_4970.class_2251 props) {
            super(props);
            // Runs after the super constructor has built the state definition that holds AGE, and
            // makes age 0 the default state.
            method_9590(field_10647.method_11664().method_11657(AGE, 0));
        }

        /**
         * The codec recreates the block through this class's own constructor.
         */
        @Override
        protected MapCodec<Herb> method_53969() {
            return method_54094(Herb::new);
        }

        /**
         * The block may stand only on a block that is a class_2344 or is in the tag field_29822.
         */
        @Override
        protected boolean method_9695(class_2680 state, class_1922 level, class_2338 pos) {
            return state.method_26204() instanceof class_2344
                || state.method_26164(class_3481.field_29822);
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(AGE);
        }

        /**
         * Returns the shared field_8037 stack for every state and position.
         */
        @Override
        protected class_1799 method_9574(class_4538 level, class_2338 pos, class_2680 state,
            boolean includeData) {
            return class_1799.field_8037;
        }

        /**
         * For example, age 4 gives one stack of 3 herbs, and ages 0 to 3 give a stack of 1.
         */
        @Override
        protected List<class_1799> method_9560(class_2680 state, class_8567.class_8568 ctx) {
            return List.of(new class_1799(herbItem, state.method_11654(AGE) >= 4 ? 3 : 1));
        }
    }

    /** Crop harvested by use: on a mature vine it drops an item and goes back to age 1. */
    static final class Vine extends class_2302 {
        Vine(class_4970.class_2251 props) {
            super(props);
        }

        /**
         * If method_9825 rejects the state, the method returns field_5811 and does nothing.
         * Otherwise only the server side drops one item and sets the state to age 1 with flag 2,
         * while both sides return field_5812.
         */
        @Override
        protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos,
            class_1657 player, class_3965 hit) {
            if (!method_9825(state)) {
                return class_1269.field_5811;
            }
            if (!level.method_8608()) {
                method_9577(level, pos, new class_1799(class_1802.field_8279));
                level.method_8652(pos, method_9828(1), 2);
            }
            return class_1269.field_5812;
        }
    }

    /** Attached stem of the gourd. */
    static final class Stem extends class_2195 {
        /**
         * Forwards the stem, gourd and seed keys unchanged; the class adds no behaviour of its
         * own.
         */
        Stem(class_5321<class_2248> stem, class_5321<class_2248> gourd,
            class_5321<class_1792> seed, class_4970.class_2251 props) {
            super(stem, gourd, seed, props);
        }
    }
}
