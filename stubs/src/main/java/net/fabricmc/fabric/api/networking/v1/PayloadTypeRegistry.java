/* Stand-in for Fabric API's payload type registry: the codec of each channel, per direction. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class PayloadTypeRegistry {
    private static final PayloadTypeRegistry C2S = new PayloadTypeRegistry();
    private static final PayloadTypeRegistry S2C = new PayloadTypeRegistry();

    private final Map<class_2960, class_9139<class_9129, ? extends class_8710>> codecs = new ConcurrentHashMap<>();

    private PayloadTypeRegistry() {}

    public static PayloadTypeRegistry playC2S() {
        return C2S;
    }

    public static PayloadTypeRegistry playS2C() {
        return S2C;
    }

    /** The registered channels. */
    public java.util.Set<class_2960> channels() {
        return java.util.Set.copyOf(codecs.keySet());
    }

    /**
     * Returns nothing in this stub, where Fabric API's register returns the type paired with its
     * codec.
     */
    public <T extends class_8710> void register(class_8710.class_9154<T> type, class_9139<class_9129, T> codec) {
        if (codecs.putIfAbsent(type.id(), codec) != null) throw new IllegalArgumentException("Packet type " + type.id() + " is already registered");
    }

    /** Encodes the payload with its channel's codec. */
    @SuppressWarnings("unchecked")
    public byte[] encode(class_8710 payload) {
        var codec = (class_9139<class_9129, class_8710>) codecs.get(payload.method_56479().id());
        if (codec == null) throw new IllegalArgumentException("Unknown payload type " + payload.method_56479().id());
        class_9129 buf = new class_9129();
        codec.encode(buf, payload);
        return buf.bytes();
    }

    /** Decodes bytes of the channel; every byte must be used. */
    public class_8710 decode(class_2960 channel, byte[] bytes) {
        var codec = codecs.get(channel);
        if (codec == null) throw new IllegalArgumentException("Unknown payload type " + channel);
        class_9129 buf = class_9129.of(bytes);
        class_8710 payload = codec.decode(buf);
        if (buf.readableBytes() != 0) throw new IllegalStateException(buf.readableBytes() + " bytes left after decoding " + channel);
        return payload;
    }
}
