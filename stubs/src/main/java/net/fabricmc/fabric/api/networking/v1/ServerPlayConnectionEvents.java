/* Stand-in for Fabric API's server connection events: a player's connection is ready, or is gone. */
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

import standin.net.ServerLink;

public final class ServerPlayConnectionEvents {
    public static final Event<Join> JOIN = Event.create(listeners -> (handler, sender, server) -> {
        for (Join l : listeners) l.onPlayReady(handler, sender, server);
    });
    public static final Event<Disconnect> DISCONNECT = Event.create(listeners -> (handler, server) -> {
        for (Disconnect l : listeners) l.onPlayDisconnect(handler, server);
    });

    private ServerPlayConnectionEvents() {}

    @FunctionalInterface
    public interface Join {
        /**
         * Fabric API passes the game's play network handler and a PacketSender here; this stub
         * types both as ServerLink.
         */
        void onPlayReady(ServerLink handler, ServerLink sender, MinecraftServer server);
    }

    @FunctionalInterface
    public interface Disconnect {
        void onPlayDisconnect(ServerLink handler, MinecraftServer server);
    }
}
