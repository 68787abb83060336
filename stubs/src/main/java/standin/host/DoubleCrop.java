/*
 * Stand-in host content: a two-block crop (lower and upper half, age 0-7) registered as standin:double_crop
 * with its seeds, so the mod's double-crop path can be tried; the vanilla stand-in game has none.
 */
package standin.host;

import java.util.List;

import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1935;
import net.minecraft.class_2248;
import net.minecraft.class_2302;
import net.minecraft.class_2378;
import net.minecraft.class_2689;
import net.minecraft.class_2680;
import net.minecraft.class_2741;
import net.minecraft.class_2960;
import net.minecraft.class_4970;
import net.minecraft.class_5321;
import net.minecraft.class_7923;
import net.minecraft.class_7924;

final class DoubleCrop extends class_2302 {
    static class_1792 seeds;

    private DoubleCrop(class_4970.class_2251 settings) {
        super(settings);
    }

    static void register() {
        class_2960 id = class_2960.method_60655("standin", "double_crop");
        class_2248 block = class_2378.register(class_7923.field_41175, id, new DoubleCrop(class_4970.class_2251.method_9637()
                .method_9634().sound(net.minecraft.SoundType.CROP).method_63500(class_5321.method_29179(class_7924.field_41254, id))
                .drops((state, params) -> List.of(new class_1799(seeds, state.method_11654(field_10835) >= 7 ? 2 : 1)))));
        seeds = class_2378.register(class_7923.field_41178, class_2960.method_60655("standin", "double_crop_seeds"),
                new class_1747(block, new class_1792.class_1793()));
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(field_10835, class_2741.field_12533);
    }

    @Override
    protected class_1935 method_9832() {
        return seeds;
    }
}
