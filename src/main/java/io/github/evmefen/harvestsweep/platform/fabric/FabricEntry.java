/*
 * Fabric entry point for the common side and the Fabric implementation of Platform. onInitialize
 * installs this instance as the Platform, runs shared init and registers the three payload codecs.
 * It then hooks connection, networking, block and item use, world tick, shutdown and command
 * events into ServerHooks. The remaining methods answer Platform queries through FabricLoader, the
 * Fabric block-break events, FakePlayer and the Fabric networking API.
 */
package io.github.evmefen.harvestsweep.platform.fabric;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.net.Hello;
import io.github.evmefen.harvestsweep.net.SweepPayload;
import io.github.evmefen.harvestsweep.platform.Platform;
import io.github.evmefen.harvestsweep.selftest.TestMods;
import io.github.evmefen.harvestsweep.server.ServerHooks;

import java.nio.file.Path;
import java.util.Collection;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.FakePlayer;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.PlayerLookup;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class FabricEntry implements ModInitializer, Platform {

    /**
     * Name of an extra UseBlockCallback phase ordered after the default one.
     */
    private static final class_2960 LATE = HarvestSweep.id("late");

    @Override
    public void onInitialize() {
        // Set before HarvestSweep.init, so a Platform.get() during init returns this instance
        // rather than the holder's initial null.
        Platform.set(this);
        HarvestSweep.init();
        if (TestMods.wanted()) {
            TestMods.register();
        }

        // Hello is registered client-to-server and the other two server-to-client. Each type gets
        // its codec here, before the Hello receiver below is registered.
        PayloadTypeRegistry.playC2S().register(Hello.TYPE, Hello.CODEC);
        PayloadTypeRegistry.playS2C().register(SweepPayload.TYPE, SweepPayload.CODEC);
        PayloadTypeRegistry.playS2C().register(ConfigPayload.TYPE, ConfigPayload.CODEC);

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) ->
                ServerHooks.join(handler.method_32311()));
        // ServerHooks.hello is queued through ctx.server().execute to run as a task on the server.
        ServerPlayNetworking.registerGlobalReceiver(Hello.TYPE, (msg, ctx) ->
                ctx.server().execute(() -> ServerHooks.hello(ctx.player(), msg.version())));
        ServerPlayConnectionEvents.DISCONNECT.register((handler, server) ->
                ServerHooks.leave(handler.method_32311()));

        // addPhaseOrdering places LATE after the default phase. ServerHooks::useBlock therefore
        // runs after listeners registered without a phase, and is reached only when all of them
        // return PASS.
        UseBlockCallback.EVENT.addPhaseOrdering(Event.DEFAULT_PHASE, LATE);
        UseBlockCallback.EVENT.register(LATE, ServerHooks::useBlock);
        UseItemCallback.EVENT.register(ServerHooks::useItem);
        ServerTickEvents.END_WORLD_TICK.register(ServerHooks::levelTickEnd);
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> ServerHooks.serverStopping());
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                ServerHooks.commands(dispatcher));
    }

    @Override
    public String loader() {
        return FabricLoader.getInstance().isModLoaded("quilt_loader") ? "quilt" : "fabric";
    }

    @Override
    public Path configDir() {
        return FabricLoader.getInstance().getConfigDir();
    }

    @Override
    public Path gameDir() {
        return FabricLoader.getInstance().getGameDir();
    }

    @Override
    public boolean isModLoaded(String modId) {
        return FabricLoader.getInstance().isModLoaded(modId);
    }

    @Override
    public List<ModInfo> mods() {
        return FabricLoader.getInstance().getAllMods().stream()
                .map(m -> new ModInfo(m.getMetadata().getId(), m.getMetadata().getName()))
                .toList();
    }

    @Override
    public boolean isClient() {
        return FabricLoader.getInstance().getEnvironmentType() == EnvType.CLIENT;
    }

    @Override
    public boolean beforeBreak(class_3218 level, class_3222 player, class_2338 pos, class_2680 state) {
        // The trailing null is the block entity argument; a false from any listener cancels the
        // break.
        return PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, state, null);
    }

    @Override
    public void afterBreak(class_3218 level, class_3222 player, class_2338 pos, class_2680 state) {
        PlayerBlockBreakEvents.AFTER.invoker().afterBlockBreak(level, player, pos, state, null);
    }

    @Override
    public boolean isFakePlayer(class_3222 player) {
        return player instanceof FakePlayer;
    }

    @Override
    public class_3222 testFakePlayer(class_3218 level) {
        // Uses Fabric's FakePlayer for the level, replacing the interface default of null.
        return FakePlayer.get(level);
    }

    @Override
    public boolean canSend(class_3222 player, class_8710.class_9154<?> id) {
        return ServerPlayNetworking.canSend(player, id);
    }

    @Override
    public void send(class_3222 player, class_8710 payload) {
        ServerPlayNetworking.send(player, payload);
    }

    @Override
    public Collection<class_3222> tracking(class_3218 level, class_2338 pos) {
        // Replaces the interface's chunk-map lookup with Fabric's PlayerLookup.tracking for the
        // same position.
        return PlayerLookup.tracking(level, pos);
    }
}
