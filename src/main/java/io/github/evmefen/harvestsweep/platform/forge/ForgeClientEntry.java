/*
 * Connects the shared client logic to Forge's event bus, forwarding login, logout, client-side
 * block right-clicks and end-of-tick events to HarvestSweepClient. The two received overloads pass
 * server payloads on to it as well. init runs before any listener is added. On login, a Hello
 * carrying the version is sent only when a connection exists and the server reports the channel.
 */
package io.github.evmefen.harvestsweep.platform.forge;

import io.github.evmefen.harvestsweep.client.HarvestSweepClient;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.net.Hello;
import io.github.evmefen.harvestsweep.net.SweepPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.network.PacketDistributor;

final class ForgeClientEntry {
    private ForgeClientEntry() {}

    static void register() {
        HarvestSweepClient.init();
        final IEventBus bus = MinecraftForge.EVENT_BUS;
        bus.addListener((ClientPlayerNetworkEvent.LoggingIn e) -> {
            HarvestSweepClient.join();
            final ClientPacketListener c = Minecraft.getInstance().getConnection();
            // A null connection, or a server without this channel, skips the handshake instead of
            // sending a packet nobody handles.
            if (c != null && ForgeEntry.channel.isRemotePresent(c.getConnection())) {
                ForgeEntry.channel.send(new Hello(Hello.VERSION), PacketDistributor.SERVER.noArg());
            }
        });
        bus.addListener((ClientPlayerNetworkEvent.LoggingOut e) -> HarvestSweepClient.disconnect());
        bus.addListener((PlayerInteractEvent.RightClickBlock e) -> {
            // RightClickBlock fires on both sides; only the client-side firing is forwarded.
            if (e.getLevel().isClientSide()) {
                HarvestSweepClient.useBlock(e.getEntity(), e.getLevel(), e.getHand(), e.getHitVec());
            }
        });
        bus.addListener((TickEvent.ClientTickEvent e) -> {
            // Client ticks fire in START and END phases, so checking END runs tick once per tick.
            if (e.phase == TickEvent.Phase.END) HarvestSweepClient.tick(Minecraft.getInstance());
        });
    }

    static void received(SweepPayload p) { HarvestSweepClient.received(p); }

    static void received(ConfigPayload p) { HarvestSweepClient.received(p); }
}
