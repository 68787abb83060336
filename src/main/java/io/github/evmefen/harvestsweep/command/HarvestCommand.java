/*
 * Registers the Brigadier command tree "harvestsweep" with three branches. "reload" re-reads the
 * config. "tune key value" passes both words to Config.tune and reports either its message or a
 * confirmation. "grow" probes a box around the command source and swaps each crop for the fully
 * grown state from CropKind.grown, then reports how many it changed.
 */
package io.github.evmefen.harvestsweep.command;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.arguments.StringArgumentType;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.harvest.CropKind;

import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2561;

public final class HarvestCommand {
    private HarvestCommand() {}

    /**
     * Without an argument "grow" uses radius 5; an explicit radius must lie in 1..32.
     */
    public static void register(CommandDispatcher<class_2168> dispatcher) {
        dispatcher.register(class_2170.method_9247("harvestsweep")
                .requires(class_2170.method_71774(class_2170.field_31839))
                .then(class_2170.method_9247("reload").executes(ctx -> {
                    Config.load();
                    return say(ctx.getSource(), "Config reloaded");
                }))
                .then(class_2170.method_9247("tune")
                        .then(class_2170.method_9244("key", StringArgumentType.word())
                                .then(class_2170.method_9244("value", StringArgumentType.word())
                                        .executes(ctx -> {
                                            // Config.tune returns null on success, otherwise a
                                            // message that is shown in place of the confirmation.
                                            String error = Config.tune(
                                                    StringArgumentType.getString(ctx, "key"),
                                                    StringArgumentType.getString(ctx, "value"));
                                            return say(ctx.getSource(), error != null ? error
                                                    : "Set " + StringArgumentType.getString(ctx, "key")
                                                            + " = " + StringArgumentType.getString(ctx, "value"));
                                        }))))
                .then(class_2170.method_9247("grow")
                        .executes(ctx -> grow(ctx.getSource(), 5))
                        .then(class_2170.method_9244("radius", IntegerArgumentType.integer(1, 32))
                                .executes(ctx -> grow(ctx.getSource(),
                                        IntegerArgumentType.getInteger(ctx, "radius"))))));
    }

    /**
     * Returns 1 so each branch reports one success to the dispatcher.
     */
    private static int say(class_2168 source, String message) {
        source.method_9226(() -> class_2561.method_43470(message), false);
        return 1;
    }

    /** Instantly ripens every supported crop within [radius] blocks horizontally
     *  (±2 vertically) of the source, for testing. */
    public static int grow(class_2168 source, int radius) {
        var level = source.method_9225();
        var center = class_2338.method_49638(source.method_9222());
        int grown = 0;
        // One position object is reset by method_10103 for every probe rather than created anew.
        var pos = new class_2338.class_2339();
        // The scan covers (2r+1)² columns of 5 heights each; radius 5 gives 11 × 11 × 5 = 605
        // positions.
        for (int x = -radius; x <= radius; x++) {
            for (int z = -radius; z <= radius; z++) {
                for (int y = -2; y <= 2; y++) {
                    pos.method_10103(center.method_10263() + x, center.method_10264() + y,
                            center.method_10260() + z);
                    // Null means unsupported, already grown, a fruit, a tall plant or a double
                    // crop, so only real changes are written and counted.
                    var state = CropKind.grown(level.method_8320(pos));
                    if (state != null) {
                        level.method_8652(pos, state, 3);
                        grown++;
                    }
                }
            }
        }
        return say(source, "Ripened " + grown + " crops");
    }
}
