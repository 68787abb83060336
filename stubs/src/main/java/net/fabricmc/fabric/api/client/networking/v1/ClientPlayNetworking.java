/* Stand-in for Fabric API's client networking: receivers by channel, and sending to the connected server. */
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_8710;

import standin.net.ClientLink;

public final class ClientPlayNetworking {
    private static final Map<class_2960, PlayPayloadHandler<?>> RECEIVERS = new ConcurrentHashMap<>();

    private ClientPlayNetworking() {}

    /**
     * No check here that playS2C holds a codec for the channel, unlike Fabric API, which throws
     * then; a channel already taken gives false in both.
     */
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    /** The channels this client listens on, told to the server at join. */
    public static Set<class_2960> channels() {
        return Set.copyOf(RECEIVERS.keySet());
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> PlayPayloadHandler<T> receiver(class_2960 channel) {
        return (PlayPayloadHandler<T>) RECEIVERS.get(channel);
    }

    public static boolean canSend(class_8710.class_9154<?> type) {
        ClientLink link = ClientLink.current();
        return link != null && link.serverChannels().contains(type.id());
    }

    public static void send(class_8710 payload) {
        ClientLink link = ClientLink.current();
        if (link == null) throw new IllegalStateException("Cannot send a payload while not in game");
        link.send(payload);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    /** The client a payload arrived at. */
    public record Context(ClientLink connection) {}
}
