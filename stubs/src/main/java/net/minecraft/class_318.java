/* Stand-in for the game's screenshot: an image of the render target's size (nothing is rasterised, so blank). */
package net.minecraft;

import java.util.function.Consumer;

public final class class_318 {
    private class_318() {}

    public static void method_1663(standin.client.RenderTarget target, Consumer<class_1011> to) {
        to.accept(new class_1011(target.width(), target.height()));
    }
}
