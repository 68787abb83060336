/* Stand-in for the game's block: its state table, default state, item, drops and placement rule. */
package net.minecraft;

import com.mojang.serialization.MapCodec;

import java.util.List;
import java.util.function.Function;

public class class_2248 extends class_4970 {
    protected final class_2689<class_2248, class_2680> field_10647;
    private class_2680 defaultState;

    public class_2248(class_4970.class_2251 settings) {
        super(settings);
        var builder = new class_2689.class_2690<class_2248, class_2680>(this);
        method_9515(builder);
        field_10647 = class_2689.class_2690.build(builder);
        defaultState = field_10647.method_11664();
    }

    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
    }

    protected final void method_9590(class_2680 state) {
        defaultState = state;
    }

    public final class_2680 method_9564() {
        return defaultState;
    }

    /** Every state of the block. */
    public List<class_2680> states() {
        return field_10647.states();
    }

    @Override
    protected MapCodec<? extends class_2248> method_53969() {
        return method_54094(class_2248::new);
    }

    protected static <B extends class_2248> MapCodec<B> method_54094(Function<class_4970.class_2251, B> factory) {
        return MapCodec.of(factory);
    }

    public FeatureFlags method_45322() {
        return settings.features;
    }

    /** The item that places this block, or null. */
    public class_1792 asItem() {
        return class_1747.forBlock(this);
    }

    boolean isAir() {
        return settings.air;
    }

    SoundType soundType() {
        return settings.sound;
    }

    /** Whether the state can stand at pos; plants override this through their ground rule. */
    protected boolean canSurvive(class_2680 state, class_4538 level, class_2338 pos) {
        return true;
    }

    /** The drops the state would give if broken now by the entity with the tool. */
    public static List<class_1799> method_9609(class_2680 state, class_3218 level, class_2338 pos,
            Object blockEntity, class_1297 entity, class_1799 tool) {
        // pos, blockEntity and entity go unused here, while the game also adds them to the loot
        // context.
        var params = new class_8567.class_8568(level).with(tool);
        return state.method_26204().method_9560(state, params);
    }

    /** Drops the stack as an item entity at pos. */
    public static void method_9577(class_1937 level, class_2338 pos, class_1799 stack) {
        // Spawns the item at the exact centre and ignores the drop game rule, while the game
        // offsets it randomly and drops nothing when that rule is off.
        if (level.method_8608() || stack.method_7960()) return;
        var item = new class_1542(level, pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5, stack);
        level.method_8649(item);
    }

    @Override
    public String toString() {
        return "Block{" + class_7923.field_41175.method_10221(this) + "}";
    }
}
