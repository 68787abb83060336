/*
 * Routes client-side loader events into HarvestSweepClient. The constructor initialises the client
 * first. It then attaches handlers for the two server-to-client payloads, whose codecs are
 * registered in NeoForgeEntry, so only the receiving side is wired here. Login, logout, block
 * right-clicks and end-of-tick events each go to a matching client hook.
 */
package io.github.evmefen.harvestsweep.platform.neoforge;

import io.github.evmefen.harvestsweep.client.HarvestSweepClient;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.net.Hello;
import io.github.evmefen.harvestsweep.net.SweepPayload;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.network.ClientPacketDistributor;
import net.neoforged.neoforge.client.network.event.RegisterClientPayloadHandlersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerInteractEvent;

@Mod(value = "harvestsweep", dist = Dist.CLIENT)
public final class NeoForgeClient {

    public NeoForgeClient(final IEventBus modBus) {
        HarvestSweepClient.init();

        modBus.addListener((final RegisterClientPayloadHandlersEvent e) -> {
            e.register(SweepPayload.TYPE, (msg, ctx) -> HarvestSweepClient.received(msg));
            e.register(ConfigPayload.TYPE, (msg, ctx) -> HarvestSweepClient.received(msg));
        });

        final IEventBus bus = NeoForge.EVENT_BUS;
        bus.addListener((final ClientPlayerNetworkEvent.LoggingIn ignored) -> {
            HarvestSweepClient.join();
            final ClientPacketListener c = Minecraft.getInstance().getConnection();
            // join() runs whether or not a handshake is possible. The Hello is sent only when the
            // server has negotiated that channel, since the optional registration lets this client
            // connect to servers that never registered it. getConnection() may be null, so it is
            // checked first.
            if (c != null && c.hasChannel(Hello.TYPE)) {
                ClientPacketDistributor.sendToServer(new Hello(Hello.VERSION));
            }
        });
        bus.addListener((final ClientPlayerNetworkEvent.LoggingOut ignored) -> HarvestSweepClient.disconnect());
        bus.addListener((final PlayerInteractEvent.RightClickBlock e) -> {
            // RightClickBlock fires on both logical sides. Only the client-side firing reaches the
            // client hook, and the server-side firing is handled in NeoForgeEntry.
            if (e.getLevel().isClientSide()) {
                HarvestSweepClient.useBlock(e.getEntity(), e.getLevel(), e.getHand(), e.getHitVec());
            }
        });
        bus.addListener((final ClientTickEvent.Post ignored) -> HarvestSweepClient.tick(Minecraft.getInstance()));
    }
}
