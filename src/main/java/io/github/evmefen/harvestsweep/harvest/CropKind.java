package io.github.evmefen.harvestsweep.harvest;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.mixin.AttachedStemAccessor;
import io.github.evmefen.harvestsweep.mixin.CropBlockAccessor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2195;
import net.minecraft.class_2211;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2261;
import net.minecraft.class_2266;
import net.minecraft.class_2282;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2344;
import net.minecraft.class_2350;
import net.minecraft.class_2383;
import net.minecraft.class_2421;
import net.minecraft.class_2513;
import net.minecraft.class_2523;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2756;
import net.minecraft.class_2758;
import net.minecraft.class_2769;
import net.minecraft.class_3481;
import net.minecraft.class_3830;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5803;
import net.minecraft.class_6862;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

/** Classifies plants for harvesting: what is supported, when it is ripe and
 *  what is put back afterwards. */
public final class CropKind {
    /** Always-harvestable overrides. */
    public static final class_6862<class_2248> HARVESTABLE = class_6862.method_40092(
            class_7924.field_41254, HarvestSweep.id("harvestable"));
    /** Never-sweep overrides. */
    public static final class_6862<class_2248> EXCLUDED = class_6862.method_40092(
            class_7924.field_41254, HarvestSweep.id("excluded"));
    /** Items that count as a free hand when farm items are allowed. */
    public static final class_6862<class_1792> FARM_ITEMS = class_6862.method_40092(
            class_7924.field_41197, HarvestSweep.id("farm_items"));

    /** Upper bound for column walks. */
    private static final int MAX_COLUMN = 24;

    private CropKind() {}

    /** Fruit blocks of all registered attached stems, collected on first use. */
    private static Set<class_2248> fruits;

    /**
     * Built once and cached; synchronized so that concurrent first calls do not race. Blocks
     * registered after the first call are never added.
     */
    private static synchronized Set<class_2248> fruits() {
        if (fruits == null) {
            var found = new HashSet<class_2248>();
            for (class_2248 block : class_7923.field_41175) {
                // A stem whose fruit key does not resolve in the registry adds nothing.
                if (block instanceof class_2195 stem && fruitOf(stem) != null) found.add(fruitOf(stem));
            }
            fruits = found;
        }
        return fruits;
    }

    private static class_2248 fruitOf(class_2195 stem) {
        return class_7923.field_41175
                .method_31189(((AttachedStemAccessor) stem).harvestsweep$fruit())
                .orElse(null);
    }

    private static boolean isFruit(class_2680 state) {
        return fruits().contains(state.method_26204());
    }

    /** The integer growth property: the crop's own, or any property named "age". */
    private static class_2758 ageOf(class_2680 state) {
        // A crop block's own age property is used first, since it need not be named "age".
        if (state.method_26204() instanceof class_2302 crop) {
            return ((CropBlockAccessor) crop).harvestsweep$ageProperty();
        }
        // Otherwise the first integer property named exactly "age" is used; null when there is
        // none.
        for (var prop : state.method_28501())
            if (prop instanceof class_2758 age && prop.method_11899().equals("age")) return age;
        return null;
    }

    /** Does the block's class, or a non-vanilla superclass, override the use hook? */
    public static boolean hasOwnHarvest(class_2680 state) {
        // The reflective check runs once per block class and is cached in OWN_HARVEST.
        return OWN_HARVEST.get(state.method_26204().getClass());
    }

    /** Whether a harvest cuts the plant: yes unless it has its own use hook,
     *  and always for double crops. */
    public static boolean cutByHarvest(class_2680 state) {
        // Double crops are cut even when their class defines its own use hook.
        return !hasOwnHarvest(state) || isDouble(state);
    }

    /** Sugar cane, cactus and bamboo. */
    public static boolean isTall(class_2680 state) {
        var block = state.method_26204();
        return block instanceof class_2523 || block instanceof class_2266
                || block instanceof class_2211;
    }

    public static boolean isDouble(class_2680 state) {
        return state.method_26204() instanceof class_2302
                && state.method_28498(class_2741.field_12533);
    }

    private static boolean isUpper(class_2680 state) {
        return isDouble(state)
                && state.method_11654(class_2741.field_12533) == class_2756.field_12609;
    }

    public static boolean isTopOf(class_2680 lower, class_2680 above) {
        // True only when lower is a lower half and above is the same block in its upper half.
        return isDouble(lower) && !isUpper(lower)
                && above.method_27852(lower.method_26204()) && isUpper(above);
    }

    public static Kind kind(class_2680 state) {
        return isTall(state) ? Kind.TALL : isFruit(state) ? Kind.FRUIT : Kind.CROP;
    }

    /** Config toggles for the tall plants; everything else is always enabled. */
    public static boolean enabled(class_2680 state, boolean sugarCane, boolean cactus, boolean bamboo) {
        var block = state.method_26204();
        if (block instanceof class_2523) return sugarCane;
        if (block instanceof class_2266) return cactus;
        if (block instanceof class_2211) return bamboo;
        return true;
    }

    /** Where to cut the plant at pos: the lower half of a double crop, or the block
     *  above the lowest one of a tall column; otherwise pos itself. */
    public static class_2338 anchor(class_1937 level, class_2338 pos) {
        var state = level.method_8320(pos);
        // An upper half with no matching lower half below is cut where it stands.
        if (isUpper(state))
            return isTopOf(level.method_8320(pos.method_10074()), state) ? pos.method_10074() : pos;
        if (!isTall(state)) return pos;
        class_2338 bottom = pos;
        // Walks down at most MAX_COLUMN blocks of the same block to find the bottom.
        for (int i = 0; i < MAX_COLUMN && level.method_8320(bottom.method_10074()).method_27852(state.method_26204()); i++)
            bottom = bottom.method_10074();
        // Cuts one above the bottom so the lowest block stays. For example, with cane at y 64 to
        // 66 and pos at 66, the cut is at 65. A column one block high is cut at pos.
        return level.method_8320(bottom.method_10084()).method_27852(state.method_26204()) ? bottom.method_10084() : pos;
    }

    /** Blocks removed when cutting at cut: the cut block, the upper half of a double
     *  crop, and for tall plants the column above, at most MAX_COLUMN blocks. */
    public static List<class_2338> column(class_1937 level, class_2338 cut) {
        var state = level.method_8320(cut);
        var broken = new ArrayList<class_2338>();
        broken.add(cut);
        if (isTopOf(state, level.method_8320(cut.method_10084()))) broken.add(cut.method_10084());
        if (!isTall(state)) return broken;
        // The limit counts the cut block too, so a tall column yields at most 24 positions.
        for (var pos = cut.method_10084(); broken.size() < MAX_COLUMN
                && segment(state, level.method_8320(pos)); pos = pos.method_10084())
            broken.add(pos);
        return broken;
    }

    /** A column member above the anchor: the same block, or field_56564 on a
     *  field_10029 column. */
    public static boolean segment(class_2680 anchor, class_2680 above) {
        // && binds tighter than ||, so field_56564 only counts above a field_10029 anchor.
        return above.method_27852(anchor.method_26204())
                || anchor.method_27852(class_2246.field_10029)
                        && above.method_27852(class_2246.field_56564);
    }

    /** Whether the sweep handles this plant at all: tall plants, double crops,
     *  vanilla crop classes and fruits, plus other aged plants that are tagged or
     *  plant blocks. */
    public static boolean supported(class_2680 state) {
        // These exclusions apply before every other check, so the HARVESTABLE tag cannot override
        // them.
        if (state.method_26164(EXCLUDED) || state.method_27852(class_2246.field_42749)) return false;
        if (state.method_26204() instanceof class_3830 || state.method_26204() instanceof class_5803) return false;
        if (isTall(state) || isDouble(state)) return true;
        var block = state.method_26204();
        // isDouble only accepts crop blocks, so any other block with this half property is
        // rejected here.
        if (state.method_28498(class_2741.field_12533)) return false;
        if (block instanceof class_2302 || block instanceof class_2421 || block instanceof class_2282) return true;
        if (isFruit(state)) return true;
        // Stem blocks and blocks without an age property are rejected before the tag and plant
        // checks.
        if (block instanceof class_2513 || block instanceof class_2195 || ageOf(state) == null) return false;
        return state.method_26164(HARVESTABLE) || state.method_26164(class_3481.field_20341)
                || block instanceof class_2261;
    }

    /** Ripeness check, first match wins: tall columns of exactly two, fruits with an
     *  attached stem, vanilla crop classes, and other aged plants at their maximum
     *  age that are tagged or stand on farmland. */
    public static boolean ripe(class_1937 level, class_2338 pos, class_2680 state) {
        // Only lower halves are judged, so each double crop counts once.
        if (!supported(state) || isUpper(state)) return false;
        // A tall block is ripe only when it is the second block from the bottom. In a column at y
        // 64 to 66, only y 65 qualifies.
        if (isTall(state))
            return level.method_8320(pos.method_10074()).method_27852(state.method_26204())
                    && !level.method_8320(pos.method_10087(2)).method_27852(state.method_26204());
        if (isFruit(state)) return hasAttachedStem(level, pos, state);
        if (state.method_26204() instanceof class_2302 crop) return crop.method_9825(state);
        if (state.method_26204() instanceof class_2421)
            return state.method_11654(class_2421.field_11306) >= 3;
        if (state.method_26204() instanceof class_2282)
            return state.method_11654(class_2282.field_10779) >= 2;
        var age = ageOf(state);
        // Any age below the property's largest value is unripe.
        if (age == null || state.method_11654(age) < maxAge(age)) return false;
        return state.method_26164(HARVESTABLE) || state.method_26164(class_3481.field_20341)
                || level.method_8320(pos.method_10074()).method_26204() instanceof class_2344;
    }

    /** Largest value the property allows. */
    private static int maxAge(class_2758 property) {
        // Scans every allowed value instead of assuming an order; a property with no values gives
        // 0.
        int max = 0;
        for (int age : property.method_11898()) max = Math.max(max, age);
        return max;
    }

    private static int minAge(class_2758 property) {
        int min = Integer.MAX_VALUE;
        for (int age : property.method_11898()) min = Math.min(min, age);
        return min;
    }

    /** Is a neighbouring stem of this fruit attached facing the fruit? */
    public static boolean hasAttachedStem(class_1937 level, class_2338 pos, class_2680 state) {
        // Only horizontal neighbours are checked. The stem must face back toward the fruit, which
        // is the direction opposite the one from the fruit to the stem.
        for (var face : class_2350.class_2353.field_11062) {
            var neighbor = level.method_8320(pos.method_10093(face));
            if (neighbor.method_26204() instanceof class_2195 stem
                    && fruitOf(stem) == state.method_26204()
                    && neighbor.method_11654(class_2383.field_11177) == face.method_10153())
                return true;
        }
        return false;
    }

    /** State to put back after a harvest: age properties reset to their minimum;
     *  fruits, tall plants, upper halves and field_56564 leave air. */
    public static class_2680 replant(class_2680 state) {
        // field_56564 is tested by block, since isTall does not cover it.
        if (isFruit(state) || isTall(state) || isUpper(state)
                || state.method_27852(class_2246.field_56564))
            return class_2246.field_10124.method_9564();
        var age = ageOf(state);
        // Plants without an age property are put back unchanged.
        return age == null ? state : state.method_11657(age, minAge(age));
    }

    /** An empty main hand is free; with farm items on, so is a farm item when the
     *  plant is replanted. */
    public static boolean handFree(class_1799 main, class_2680 plant, boolean farmItems) {
        // && binds before ||: an empty hand is always free, and a farm item is free only when
        // farmItems is on and the plant replants.
        return main.method_7960() || farmItems && replants(plant) && isFarmItem(main);
    }

    public static boolean isFarmItem(class_1799 stack) {
        if (stack.method_31573(FARM_ITEMS)) return true;
        return stack.method_7909() instanceof class_1747 item
                && (item.method_7711() instanceof class_2302
                        || item.method_7711() instanceof class_2421
                        || item.method_7711() instanceof class_2282);
    }

    /** Plants that are replanted after harvesting: everything of kind CROP. */
    public static boolean replants(class_2680 state) {
        // replant leaves air for FRUIT and TALL kinds, so only CROP plants are put back.
        return kind(state) == Kind.CROP;
    }

    /** Fully-grown state for the grow test command, or null if there is none or the
     *  plant is already grown: vanilla crops go to their maximum age, other aged
     *  plants to their property's largest value. */
    public static class_2680 grown(class_2680 state) {
        // Only single-block aged plants can be grown here.
        if (!supported(state) || isFruit(state) || isTall(state) || isDouble(state)) return null;
        var age = ageOf(state);
        if (age == null) return null;
        // Crop blocks use their own maximum, which may differ from the property's largest value.
        int max = state.method_26204() instanceof class_2302 crop
                ? crop.method_9827() : maxAge(age);
        // Null when the age is already at or above the maximum, so the grow command counts only
        // real changes.
        return state.method_11654(age) >= max ? null : state.method_11657(age, max);
    }

    public enum Kind { CROP, FRUIT, TALL }

    // Parameter types of the use-without-item hook; its runtime name is looked up
    // by signature so it resolves under any mappings.
    private static final Class<?>[] USE_ARGS = {
            class_2680.class, class_1937.class, class_2338.class, class_1657.class, class_3965.class
    };

    /**
     * Finds the first class_4970 method that returns class_1269 and takes exactly USE_ARGS, or
     * falls back to "useWithoutItem". USE_ARGS must be declared first; if it were still null here,
     * nothing would match and the fallback would be used silently.
     */
    private static final String USE_NAME = Arrays.stream(class_4970.class.getDeclaredMethods())
            .filter(m -> m.getReturnType() == class_1269.class
                    && Arrays.equals(m.getParameterTypes(), USE_ARGS))
            .map(Method::getName).findFirst().orElse("useWithoutItem");

    // Caches per class whether it overrides the use hook.
    private static final ClassValue<Boolean> OWN_HARVEST = new ClassValue<>() {
        @Override
        protected Boolean computeValue(Class<?> type) {
            // walk the hierarchy up to the first vanilla class
            for (var cls = type; cls != null && !cls.getName().startsWith("net.minecraft."); cls = cls.getSuperclass()) {
                // Needs both the name and the exact parameter types, so overloads do not count.
                // The walk stops at the first net.minecraft class, so vanilla overrides never
                // count.
                for (var m : cls.getDeclaredMethods())
                    if (m.getName().equals(USE_NAME) && Arrays.equals(m.getParameterTypes(), USE_ARGS)) return true;
            }
            return false;
        }
    };
}
