/*
 * Thin client dispatch: each hook forwards to animation, configuration or settings code. Joining
 * clears the server-synced config, and disconnecting also resets falling-stalk animations. Config
 * payloads replace the synced copy, and sweep payloads go to the stalk animation.
 */
package io.github.evmefen.harvestsweep.client;

import io.github.evmefen.harvestsweep.client.anim.Stalks;
import io.github.evmefen.harvestsweep.client.anim.Sweeper;
import io.github.evmefen.harvestsweep.client.ui.HarvestSettings;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.net.SweepPayload;
import io.github.evmefen.profetsettings.ProfetSettings;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_310;
import net.minecraft.class_3965;

/**
 * Entry points the client hooks delegate to.
 */
public final class HarvestSweepClient {
    private HarvestSweepClient() {}

    public static void init() {
        ClientConfig.load();
        ProfetSettings.register("harvestsweep", HarvestSettings::create);
    }

    /**
     * Cleared on join so values from an earlier server stay unused until this one sends its own.
     */
    public static void join() {
        Synced.clear();
    }

    public static void disconnect() {
        Synced.clear();
        Stalks.reset();
    }

    public static void tick(class_310 mc) {
        Stalks.tick(mc);
    }

    /**
     * Sweeper.onUse returns the same pass result on every path and only predicts a sweep on the
     * side.
     */
    public static class_1269 useBlock(class_1657 player, class_1937 level, class_1268 hand, class_3965 hit) {
        return Sweeper.onUse(player, level, hand, hit);
    }

    public static void received(SweepPayload payload) {
        Stalks.onSweep(payload);
    }

    public static void received(ConfigPayload payload) {
        Synced.set(payload);
    }
}
