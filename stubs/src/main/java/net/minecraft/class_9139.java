/* Stand-in for the game's stream codec: writes a value into a buffer and reads it back. */
package net.minecraft;

public final class class_9139<B, V> {
    @FunctionalInterface
    public interface Encoder<B, V> {
        void encode(B buffer, V value);
    }

    @FunctionalInterface
    public interface Decoder<B, V> {
        V decode(B buffer);
    }

    private final Encoder<B, V> encoder;
    private final Decoder<B, V> decoder;

    private class_9139(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        this.encoder = encoder;
        this.decoder = decoder;
    }

    public static <B, V> class_9139<B, V> method_56437(Encoder<B, V> encoder, Decoder<B, V> decoder) {
        return new class_9139<>(encoder, decoder);
    }

    public void encode(B buffer, V value) {
        encoder.encode(buffer, value);
    }

    public V decode(B buffer) {
        return decoder.decode(buffer);
    }
}
