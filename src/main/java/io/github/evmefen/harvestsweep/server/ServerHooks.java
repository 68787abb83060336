/*
 * Forwards server events to the mod's handlers without logic of its own. Each level tick advances
 * sweeps and then DisplayStalks animations for that level. Shutdown resets both. Joins push the
 * config payload, and leaves drop per-player state. Block and item use return whatever Hook
 * decides.
 */
package io.github.evmefen.harvestsweep.server;

import com.mojang.brigadier.CommandDispatcher;

import io.github.evmefen.harvestsweep.command.HarvestCommand;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.net.Hello;
import io.github.evmefen.harvestsweep.spike.DisplayStalks;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

/**
 * Small server-side bridges that forward lifecycle, interaction and command events to the
 * mod's handlers.
 */
public final class ServerHooks {
    private ServerHooks() { }

    // --- server lifecycle -----------------------------------------------------------

    public static void levelTickEnd(class_3218 level) {
        Sweeps.tick(level);
        DisplayStalks.tick(level);
    }

    public static void serverStopping() {
        // Sweep state is cleared, and pending DisplayStalks jobs put back their blocks before the
        // level is saved.
        Sweeps.reset();
        DisplayStalks.reset();
    }

    // --- player lifecycle -----------------------------------------------------------

    public static void join(class_3222 player) {
        ConfigPayload.sendTo(player);
    }

    public static void leave(class_3222 player) {
        // Hello and Sweeps both track players by this value, so each is told separately when the
        // player leaves.
        Hello.forget(player.method_5667());
        Sweeps.forget(player.method_5667());
    }

    public static void hello(class_3222 player, int version) {
        Hello.received(player.method_5667(), version);
    }

    // --- interaction ----------------------------------------------------------------

    public static class_1269 useBlock(class_1657 player, class_1937 level,
            class_1268 hand, class_3965 hit) {
        // Off-hand use is cancelled while the player is guarded, and main-hand use goes to
        // Hook.decide. Non-server players or levels always pass.
        return Hook.onUseBlock(player, level, hand, hit);
    }

    public static class_1269 useItem(class_1657 player, class_1937 level,
            class_1268 hand) {
        // Cancelled only for a guarded server player, and then only for the off hand, or for a
        // held farm item when farmItems is on.
        return Hook.onUseItem(player, level, hand);
    }

    // --- commands -------------------------------------------------------------------

    public static void commands(CommandDispatcher<class_2168> dispatcher) {
        HarvestCommand.register(dispatcher);
    }
}
