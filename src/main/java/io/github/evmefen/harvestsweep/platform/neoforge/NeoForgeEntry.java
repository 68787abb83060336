/*
 * Common entry point and the NeoForge implementation of Platform. The constructor installs this
 * instance, initialises the shared code, then wires payload registration and game events to
 * ServerHooks. It only wires test content into block registration when asked for. The remaining
 * methods answer Platform queries through FML and NeoForge: paths, loaded mods, side, fake
 * players, sending packets, and whether a break may proceed.
 */
package io.github.evmefen.harvestsweep.platform.neoforge;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.net.Hello;
import io.github.evmefen.harvestsweep.net.SweepPayload;
import io.github.evmefen.harvestsweep.platform.Platform;
import io.github.evmefen.harvestsweep.selftest.TestMods;
import io.github.evmefen.harvestsweep.server.ServerHooks;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.TriState;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.util.FakePlayer;
import net.neoforged.neoforge.common.util.FakePlayerFactory;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.LevelTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.RegisterEvent;

@Mod("harvestsweep")
public final class NeoForgeEntry implements Platform {

    public NeoForgeEntry(final IEventBus modBus) {
        // This instance is installed before HarvestSweep.init(), so any Platform lookup made
        // during init already finds it.
        Platform.set(this);
        HarvestSweep.init();

        modBus.addListener(NeoForgeEntry::payloads);
        if (TestMods.wanted()) {
            // RegisterEvent fires once per registry. Filtering on the block registry key makes
            // TestMods.register() run during block registration only, not for every registry.
            modBus.addListener((final RegisterEvent e) -> {
                if (e.getRegistryKey().equals(Registries.BLOCK)) {
                    TestMods.register();
                }
            });
        }

        final IEventBus bus = NeoForge.EVENT_BUS;
        // LOW priority lets listeners at normal or higher priority decide first. If one of them
        // set useBlock to FALSE, the sweep is skipped entirely.
        bus.addListener(EventPriority.LOW, (final PlayerInteractEvent.RightClickBlock e) -> {
            if (e.getUseBlock() == TriState.FALSE) {
                return;
            }
            final InteractionResult r =
                    ServerHooks.useBlock(e.getEntity(), e.getLevel(), e.getHand(), e.getHitVec());
            // PASS leaves the event untouched, so normal block use continues. Any other result
            // cancels the event and reports r as the interaction's outcome.
            if (r == InteractionResult.PASS) {
                return;
            }
            e.setCancellationResult(r);
            e.setCanceled(true);
        });
        bus.addListener((final PlayerInteractEvent.RightClickItem e) -> {
            // Same rule as block use: PASS lets vanilla item use go ahead, and anything else
            // replaces it with r. There is no useBlock check here.
            final InteractionResult r = ServerHooks.useItem(e.getEntity(), e.getLevel(), e.getHand());
            if (r == InteractionResult.PASS) {
                return;
            }
            e.setCancellationResult(r);
            e.setCanceled(true);
        });
        bus.addListener((final LevelTickEvent.Post e) -> {
            // Post fires for client levels too, and only server levels are passed on.
            if (e.getLevel() instanceof final ServerLevel level) {
                ServerHooks.levelTickEnd(level);
            }
        });
        bus.addListener((final ServerStoppingEvent ignored) -> ServerHooks.serverStopping());
        bus.addListener((final PlayerEvent.PlayerLoggedInEvent e) -> {
            if (e.getEntity() instanceof final ServerPlayer p) {
                ServerHooks.join(p);
            }
        });
        bus.addListener((final PlayerEvent.PlayerLoggedOutEvent e) -> {
            if (e.getEntity() instanceof final ServerPlayer p) {
                ServerHooks.leave(p);
            }
        });
        bus.addListener((final RegisterCommandsEvent e) -> ServerHooks.commands(e.getDispatcher()));
    }

    private static void payloads(final RegisterPayloadHandlersEvent e) {
        // The payloads share version "1" and are marked optional, so a peer lacking them is not
        // refused. Hello is the only server-bound payload and has its handler here. The two
        // client-bound payloads get only their codecs here, and their handlers are attached in
        // NeoForgeClient.
        final PayloadRegistrar r = e.registrar("1").optional();
        r.playToServer(Hello.TYPE, Hello.CODEC, (msg, ctx) -> {
            // Only a real ServerPlayer sender is forwarded, together with the version it reported.
            if (ctx.player() instanceof final ServerPlayer p) {
                ServerHooks.hello(p, msg.version());
            }
        });
        r.playToClient(SweepPayload.TYPE, SweepPayload.CODEC);
        r.playToClient(ConfigPayload.TYPE, ConfigPayload.CODEC);
    }

    @Override
    public String loader() {
        return "neoforge";
    }

    @Override
    public Path configDir() {
        return FMLPaths.CONFIGDIR.get();
    }

    @Override
    public Path gameDir() {
        return FMLPaths.GAMEDIR.get();
    }

    @Override
    public boolean isModLoaded(final String modId) {
        return ModList.get().isLoaded(modId);
    }

    @Override
    public List<ModInfo> mods() {
        // Each loaded mod becomes a ModInfo of its id and display name, in the order the mod list
        // gives.
        return ModList.get().getMods().stream()
                .map(m -> new ModInfo(m.getModId(), m.getDisplayName()))
                .toList();
    }

    @Override
    public boolean isClient() {
        return FMLEnvironment.getDist() == Dist.CLIENT;
    }

    @Override
    public boolean beforeBreak(
            final ServerLevel level, final ServerPlayer player, final BlockPos pos, final BlockState state) {
        // The break event is posted on the main bus so other listeners can veto it. The result is
        // true only when no listener cancelled it.
        return !NeoForge.EVENT_BUS
                .post(new BreakBlockEvent(level, pos, state, player))
                .isCanceled();
    }

    @Override
    public boolean isFakePlayer(final ServerPlayer player) {
        return player instanceof FakePlayer;
    }

    @Override
    public ServerPlayer testFakePlayer(final ServerLevel level) {
        return FakePlayerFactory.getMinecraft(level);
    }

    @Override
    public boolean canSend(final ServerPlayer player, final CustomPacketPayload.Type<?> type) {
        // Sending requires a real player with a live connection whose client negotiated this
        // payload type. Fake players and peers without the channel yield false.
        return !(player instanceof FakePlayer)
                && player.connection != null
                && player.connection.hasChannel(type);
    }

    @Override
    public void send(final ServerPlayer player, final CustomPacketPayload payload) {
        PacketDistributor.sendToPlayer(player, payload);
    }
}
