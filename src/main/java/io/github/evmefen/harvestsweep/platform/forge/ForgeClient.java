/*
 * Connects client-side game events to HarvestSweepClient and lets clientbound packet handlers run
 * on the game thread. register initialises the client first. On login it sends a Hello with the
 * protocol version, but only to a server that also has the channel. Logout, right-clicks on blocks
 * and the end of each client tick are forwarded as well.
 */
package io.github.evmefen.harvestsweep.platform.forge;

import io.github.evmefen.harvestsweep.client.HarvestSweepClient;
import io.github.evmefen.harvestsweep.net.Hello;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.PacketProcessor;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.PacketType;
import net.minecraft.network.protocol.common.CommonPacketTypes;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.network.CustomPayloadEvent;
import net.minecraftforge.network.PacketDistributor;

/** Client lifecycle and input hooks. */
final class ForgeClient {
    private ForgeClient() {}

    static void register() {
        HarvestSweepClient.init();

        ClientPlayerNetworkEvent.LoggingIn.BUS.addListener(e -> {
            HarvestSweepClient.join();
            ClientPacketListener c = Minecraft.getInstance().getConnection();
            // The connection can be null at this point, and the channel is optional, so Hello goes
            // only to a server that has the channel open.
            if (c != null && ForgeEntry.channel.isRemotePresent(c.getConnection()))
                ForgeEntry.channel.send(new Hello(Hello.VERSION), PacketDistributor.SERVER.noArg());
        });
        ClientPlayerNetworkEvent.LoggingOut.BUS.addListener(e -> HarvestSweepClient.disconnect());

        PlayerInteractEvent.RightClickBlock.BUS.addListener(e -> {
            // Only client-side levels are forwarded, and returning false never cancels the event,
            // so server handling and vanilla block use still run.
            if (e.getLevel().isClientSide()) HarvestSweepClient.useBlock(e.getEntity(), e.getLevel(), e.getHand(), e.getHitVec());
            return false;
        });

        TickEvent.ClientTickEvent.Post.BUS.addListener(e -> HarvestSweepClient.tick(Minecraft.getInstance()));
    }

    /** Run a network packet handler at once if already on the game thread, otherwise queued with the other packets. */
    static void inPacketOrder(CustomPayloadEvent.Context ctx, Runnable run) {
        // The packet is marked handled at once, even when the work is queued or dropped.
        ctx.setPacketHandled(true);
        PacketProcessor packets = Minecraft.getInstance().packetProcessor();
        // On the game thread run executes at once. Off it, run is scheduled only while the
        // connection's listener is a game listener; otherwise it is never invoked.
        if (packets.isSameThread()) {
            run.run();
        } else if (ctx.getConnection().getPacketListener() instanceof ClientGamePacketListener listener) {
            // Wrapping run in a throwaway packet puts it in the same processor queue as vanilla
            // packets, so it keeps its order relative to them.
            packets.scheduleIfPossible(listener, new Packet<>() {
                public PacketType<? extends Packet<ClientGamePacketListener>> type() { return CommonPacketTypes.CLIENTBOUND_CUSTOM_PAYLOAD; }
                @Override public void handle(ClientGamePacketListener l) { run.run(); }
            });
        }
    }
}
