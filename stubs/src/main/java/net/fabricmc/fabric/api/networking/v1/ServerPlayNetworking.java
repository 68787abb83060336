/* Stand-in for Fabric API's server networking: receivers by channel, and sending to a player's client. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ServerPlayNetworking() {}

    /**
     * No check here that playC2S holds a codec for the channel, unlike Fabric API, which throws
     * then; a channel already taken gives false in both.
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The channels this server listens on, told to each client that joins. */
    public static Set<class_2960> channels() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_2960 channel) {
        return (PlayPayloadHandler<T>) RECEIVERS.get(channel);
    }

    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        return player.connection() != null && player.connection().clientChannels().contains(type.id());
    }

    public static void send(class_3222 player, class_8710 payload) {
        player.connection().sendPayload(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** Who sent a payload, and the server it arrived at. */
    public record Context(class_3222 player, MinecraftServer server) {}
}
