/* Stand-in for DataFixerUpper's map codec: here only the block factory a codec would rebuild the block with. */
package com.mojang.serialization;

import java.util.function.Function;

public final class MapCodec<A> {
    private final Function<?, A> factory;

    private MapCodec(Function<?, A> factory) {
        this.factory = factory;
    }

    /**
     * This takes only a factory, whereas DataFixerUpper's of takes an encoder and a decoder.
     */
    public static <S, A> MapCodec<A> of(Function<S, A> factory) {
        return new MapCodec<>(factory);
    }
}
