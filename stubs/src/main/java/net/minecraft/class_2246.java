/*
 * Stand-in for the game's blocks: the vanilla blocks this mod and its tests touch, each registered under its
 * id, with plain drop rules (crops give their produce and a varying number of seeds when ripe).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

public final class class_2246 {
    public static final class_2248 field_10124 = register("air", class_2248::new, class_4970.class_2251.method_9637().air());
    public static final class_2248 field_10340 = register("stone", class_2248::new, props());
    public static final class_2248 DIRT = register("dirt", class_2248::new, props());
    public static final class_2248 field_10219 = register("grass_block", class_2248::new, props().sound(SoundType.GRASS));
    public static final class_2248 field_10362 = register("farmland", class_2344::new, props());
    public static final class_2248 field_10102 = register("sand", class_2248::new, props());
    public static final class_2248 field_10114 = register("soul_sand", class_2248::new, props());
    public static final class_2248 field_10306 = register("jungle_log", class_2248::new, props().sound(SoundType.WOOD));
    public static final class_2248 field_10382 = register("water", class_2248::new, props().method_9634().drops((s, p) -> List.of()));

    public static final class_2248 field_10293 = register("wheat", class_2302::new, crop(() -> class_1802.field_8861));
    public static final class_2248 field_10609 = register("carrots", class_2302::new, crop(() -> class_1802.field_8179)
            .seed(() -> class_1802.field_8179));
    public static final class_2248 field_10247 = register("potatoes", class_2302::new, crop(() -> class_1802.field_8567)
            .seed(() -> class_1802.field_8567));
    public static final class_2248 field_10341 = register("beetroots", class_2242::new, crop(() -> class_1802.field_8186));
    public static final class_2248 field_9974 = register("nether_wart", class_2421::new, plant().drops((s, p) ->
            List.of(new class_1799(class_1802.field_8790, s.method_11654(class_2421.field_11306) >= 3 ? 2 + p.level().method_8409().method_43048(3) : 1))));
    public static final class_2248 field_10302 = register("cocoa", class_2282::new, plant().sound(SoundType.WOOD).drops((s, p) ->
            List.of(new class_1799(class_1802.field_8116, s.method_11654(class_2282.field_10779) >= 2 ? 3 : 1))));
    public static final class_2248 field_46283 = register("melon", class_2248::new, props().sound(SoundType.WOOD).drops((s, p) ->
            class_1893.level(p.tool(), class_1893.field_9099) > 0 ? List.of(new class_1799(class_1802.field_17522))
                    : List.of(new class_1799(class_1802.field_8497, Math.min(9, 3 + p.level().method_8409().method_43048(5)
                            + p.level().method_8409().method_43048(1 + class_1893.level(p.tool(), class_1893.field_9130)))))));
    public static final class_2248 field_46282 = register("pumpkin", class_2248::new, props().sound(SoundType.WOOD));
    /**
     * Stems drop nothing here, while in the game they may drop seeds by age.
     */
    public static final class_2248 field_10009 = register("melon_stem", class_2513::new, plant().drops((s, p) -> List.of()));
    public static final class_2248 PUMPKIN_STEM = register("pumpkin_stem", class_2513::new, plant().drops((s, p) -> List.of()));
    public static final class_2248 field_46285 = register("attached_melon_stem", s -> new class_2195(key("melon_stem"),
            key("melon"), class_5321.method_29179(class_7924.field_41197, id("melon_seeds")), s), plant().drops((s, p) -> List.of()));
    public static final class_2248 field_46284 = register("attached_pumpkin_stem", s -> new class_2195(key("pumpkin_stem"),
            key("pumpkin"), class_5321.method_29179(class_7924.field_41197, id("pumpkin_seeds")), s), plant().drops((s, p) -> List.of()));
    public static final class_2248 field_10424 = register("sugar_cane", class_2523::new, plant());
    public static final class_2248 field_10029 = register("cactus", class_2266::new, props());
    public static final class_2248 field_56564 = register("cactus_flower", class_2248::new, plant());
    public static final class_2248 field_10211 = register("bamboo", class_2211::new, props().sound(SoundType.WOOD));
    /**
     * Pitcher and torchflower crops act as wheat-like crops that give wheat seeds here, not their
     * own pods and seeds as in the game.
     */
    public static final class_2248 field_42749 = register("pitcher_crop", class_2302::new, crop(() -> class_1802.field_8317));
    public static final class_2248 field_42734 = register("torchflower_crop", class_2302::new, crop(() -> class_1802.field_8317));
    public static final class_2248 field_10147 = register("carved_pumpkin", class_2248::new, props().sound(SoundType.WOOD));
    public static final class_2248 field_10449 = register("poppy", class_2248::new, plant());
    public static final class_2248 field_10112 = register("dandelion", class_2248::new, plant());
    /**
     * Short grass never drops anything here; in the game it sometimes drops wheat seeds.
     */
    public static final class_2248 field_10479 = register("short_grass", class_2248::new, plant().drops((s, p) -> List.of()));
    /**
     * Cave vines drop nothing here, even with berries, unlike the game, which drops glow berries.
     */
    public static final class_2248 field_28675 = register("cave_vines", BerryVine::new, plant().drops((s, p) -> List.of()));
    /**
     * A sweet berry bush drops nothing here, while in the game a ripe one gives berries.
     */
    public static final class_2248 field_16999 = register("sweet_berry_bush", class_3830::new, plant().drops((s, p) -> List.of()));

    private class_2246() {}

    /** A hanging vine that may bear berries. */
    static final class BerryVine extends class_2248 implements class_5803 {
        BerryVine(class_4970.class_2251 settings) {
            super(settings);
        }

        @Override
        protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
            builder.method_11667(field_28688);
        }
    }

    private static class_2960 id(String path) {
        return class_2960.method_60655("minecraft", path);
    }

    private static class_5321<class_2248> key(String path) {
        return class_5321.method_29179(class_7924.field_41254, id(path));
    }

    private static class_4970.class_2251 props() {
        return class_4970.class_2251.method_9637();
    }

    private static class_4970.class_2251 plant() {
        return props().method_9634().sound(SoundType.CROP);
    }

    /**
     * A crop's drops: unripe, one seed; ripe, the produce plus seeds (for some crops the seed is the produce).
     * The seed count beyond one is three draws at 4 in 7, one more draw per level of fortune.
     */
    private static class_4970.class_2251 crop(Supplier<class_1792> produce) {
        return plant().drops((state, params) -> {
            class_2302 crop = (class_2302) state.method_26204();
            List<class_1799> out = new ArrayList<>();
            if (!crop.method_9825(state)) {
                out.add(new class_1799(crop.seed()));
                return out;
            }
            int extra = 0;
            int draws = 3 + class_1893.level(params.tool(), class_1893.field_9130);
            for (int i = 0; i < draws; i++) if (params.level().method_8409().method_43048(7) < 4) extra++;
            out.add(new class_1799(produce.get()));
            out.add(new class_1799(crop.seed(), 1 + extra));
            return out;
        });
    }

    private static class_2248 register(String path, Function<class_4970.class_2251, class_2248> make, class_4970.class_2251 settings) {
        return class_2378.register(class_7923.field_41175, id(path), make.apply(settings.method_63500(key(path))));
    }
}
