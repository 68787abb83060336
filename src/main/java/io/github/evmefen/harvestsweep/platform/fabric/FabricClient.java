/*
 * Client-side Fabric entry point that connects HarvestSweepClient to the loader's events. After
 * init runs, each join calls join and then sends a Hello. Both server payload types are routed to
 * HarvestSweepClient.received, and block use and end-of-tick are forwarded.
 */
package io.github.evmefen.harvestsweep.platform.fabric;

import io.github.evmefen.harvestsweep.client.HarvestSweepClient;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.harvestsweep.net.Hello;
import io.github.evmefen.harvestsweep.net.SweepPayload;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.event.player.UseBlockCallback;

public final class FabricClient implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        HarvestSweepClient.init();

        ClientPlayConnectionEvents.JOIN.register((handler, sender, client) -> {
            HarvestSweepClient.join();
            // The hello goes out only when the server has declared it accepts Hello.TYPE, so a
            // server without the mod receives nothing.
            if (ClientPlayNetworking.canSend(Hello.TYPE)) {
                ClientPlayNetworking.send(new Hello(Hello.VERSION));
            }
        });
        ClientPlayConnectionEvents.DISCONNECT.register((handler, client) -> HarvestSweepClient.disconnect());

        // Each receiver calls the overload of received that matches its payload type.
        ClientPlayNetworking.registerGlobalReceiver(SweepPayload.TYPE,
                (payload, ctx) -> HarvestSweepClient.received(payload));
        ClientPlayNetworking.registerGlobalReceiver(ConfigPayload.TYPE,
                (payload, ctx) -> HarvestSweepClient.received(payload));

        UseBlockCallback.EVENT.register(HarvestSweepClient::useBlock);
        ClientTickEvents.END_CLIENT_TICK.register(HarvestSweepClient::tick);
    }
}
