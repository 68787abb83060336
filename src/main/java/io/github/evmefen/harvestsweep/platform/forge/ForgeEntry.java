/*
 * Serves as the Forge entry point and Platform implementation for the mod. The constructor
 * installs this instance as the Platform and initialises shared code. It then builds the
 * networking channel and registers server-side event hooks that forward to ServerHooks. Client
 * hooks are added last, and only on a client. The Platform methods wrap Forge's paths, mod list,
 * break event and channel, and both sides share the static channel.
 */
package io.github.evmefen.harvestsweep.platform.forge;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.client.HarvestSweepClient;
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
import net.minecraft.world.InteractionResult;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.util.Result;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.network.ChannelBuilder;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.SimpleChannel;
import net.minecraftforge.registries.RegisterEvent;

@Mod("harvestsweep")
public final class ForgeEntry implements Platform {
    /**
     * Assigned once in the constructor, and read by ForgeClient and the send methods, so every use
     * assumes the mod has been constructed.
     */
    static SimpleChannel channel;

    public ForgeEntry(FMLJavaModLoadingContext context) {
        Platform.set(this);
        HarvestSweep.init();

        // The channel is optional, so peers without it can still connect; that is why sends check
        // isRemotePresent first.
        channel = ChannelBuilder.named(HarvestSweep.id("main"))
                .networkProtocolVersion(1)
                .optional()
                .simpleChannel();
        channel.play().serverbound()
                .addMain(Hello.class, Hello.CODEC, (msg, ctx) -> { if (ctx.getSender() != null) ServerHooks.hello(ctx.getSender(), msg.version()); });
        // Both clientbound payloads go through inPacketOrder, so HarvestSweepClient sees them on
        // the game thread, ordered with vanilla packets.
        channel.play().clientbound()
                .add(SweepPayload.class, SweepPayload.CODEC, (msg, ctx) -> ForgeClient.inPacketOrder(ctx, () -> HarvestSweepClient.received(msg)))
                .add(ConfigPayload.class, ConfigPayload.CODEC, (msg, ctx) -> ForgeClient.inPacketOrder(ctx, () -> HarvestSweepClient.received(msg)));

        // The test blocks and items are registered only when TestMods asks for them.
        if (TestMods.wanted()) RegisterEvent.getBus(context.getModBusGroup()).addListener(e -> {
            e.register(Registries.BLOCK, h -> TestMods.registerBlocks((key, block) -> h.register(key.identifier(), block)));
            e.register(Registries.ITEM, h -> TestMods.registerItems((key, item) -> h.register(key.identifier(), item)));
        });

        // Low priority, so handlers that deny block use run first.
        PlayerInteractEvent.RightClickBlock.BUS.addListener((byte) -64, e -> {
            // If another handler already denied block use, this one does nothing.
            if (e.getUseBlock().isDenied()) return false;
            InteractionResult r = ServerHooks.useBlock(e.getEntity(), e.getLevel(), e.getHand(), e.getHitVec());
            // On PASS the listener returns false and leaves the event alone. Any other result is
            // stored as the cancellation result, and returning true cancels the event so that
            // result becomes the interaction's outcome.
            if (r == InteractionResult.PASS) return false;
            e.setCancellationResult(r);
            return true;
        });
        PlayerInteractEvent.RightClickItem.BUS.addListener(e -> {
            // Uses the same PASS-or-cancel rule as block use, but at default priority and with no
            // deny check.
            InteractionResult r = ServerHooks.useItem(e.getEntity(), e.getLevel(), e.getHand());
            if (r == InteractionResult.PASS) return false;
            e.setCancellationResult(r);
            return true;
        });

        // Client levels also fire this event, so only server levels are forwarded.
        TickEvent.LevelTickEvent.Post.BUS.addListener(e -> { if (e.level() instanceof ServerLevel level) ServerHooks.levelTickEnd(level); });
        ServerStoppingEvent.BUS.addListener(e -> ServerHooks.serverStopping());
        // Only server players reach the join and leave hooks.
        PlayerEvent.PlayerLoggedInEvent.BUS.addListener(e -> { if (e.getEntity() instanceof ServerPlayer p) ServerHooks.join(p); });
        PlayerEvent.PlayerLoggedOutEvent.BUS.addListener(e -> { if (e.getEntity() instanceof ServerPlayer p) ServerHooks.leave(p); });
        RegisterCommandsEvent.BUS.addListener(e -> ServerHooks.commands(e.getDispatcher()));

        // ForgeClient refers to client-only classes such as Minecraft, so it is touched only on
        // the client side.
        if (FMLEnvironment.dist.isClient()) ForgeClient.register();
    }

    @Override public String loader() { return "forge"; }
    @Override public Path configDir() { return FMLPaths.CONFIGDIR.get(); }
    @Override public Path gameDir() { return FMLPaths.GAMEDIR.get(); }
    @Override public boolean isModLoaded(String modId) { return ModList.isLoaded(modId); }
    @Override public List<ModInfo> mods() {
        // Each loaded mod is reduced to its id and display name.
        return ModList.getMods().stream().map(m -> new ModInfo(m.getModId(), m.getDisplayName())).toList();
    }
    @Override public boolean isClient() { return FMLEnvironment.dist == Dist.CLIENT; }

    @Override
    public boolean beforeBreak(ServerLevel level, ServerPlayer player, BlockPos pos, BlockState state) {
        BlockEvent.BreakEvent e = new BlockEvent.BreakEvent(level, pos, state, player, Result.DEFAULT);
        // Posting a real break event lets other mods veto the break. The method returns true only
        // if the event was neither cancelled nor given a denied result.
        return !(BlockEvent.BreakEvent.BUS.post(e) | e.getResult().isDenied()); // cancelled or denied
    }

    @Override public boolean isFakePlayer(ServerPlayer player) { return false; }

    /** Gate on the channel, not the type. */
    @Override
    public boolean canSend(ServerPlayer player, CustomPacketPayload.Type<?> type) {
        // A missing player connection or network channel counts as unable to receive. Otherwise
        // the answer depends only on whether the client has this mod's channel.
        return player.connection != null && player.connection.getConnection().channel() != null
                && channel.isRemotePresent(player.connection.getConnection());
    }
    @Override public void send(ServerPlayer player, CustomPacketPayload payload) {
        // The payload is addressed to this one player.
        channel.send(payload, PacketDistributor.PLAYER.with(player));
    }
}
