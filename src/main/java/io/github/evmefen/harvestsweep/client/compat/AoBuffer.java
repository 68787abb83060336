/*
 * Each override forwards its call to the wrapped consumer. The chaining overrides return this
 * wrapper, not the inner consumer's result, so later calls in a chain still go through the colour
 * rewrite.
 */
package io.github.evmefen.harvestsweep.client.compat;

import net.minecraft.class_4588;

/**
 * Wraps a vertex consumer for Iris's separate AO mode: a grey vertex colour (pure shading) is moved into
 * alpha and the colour set to white, while tinted colours pass through unchanged.
 */
final class AoBuffer implements class_4588 {
    /**
     * The consumer that every call is forwarded to.
     */
    private final class_4588 in;

    AoBuffer(class_4588 in) {
        this.in = in;
    }

    /**
     * Tests only the red, green and blue bytes of a packed colour and ignores alpha: 0xFF808080 is
     * grey, 0xFF808081 is not.
     */
    private static boolean grey(int c) {
        int r = c >> 16 & 0xFF;
        return r == (c >> 8 & 0xFF) && r == (c & 0xFF);
    }

    @Override
    public class_4588 method_22912(float x, float y, float z) {
        this.in.method_22912(x, y, z);
        return this;
    }

    @Override
    public void method_23919(float x, float y, float z, int c, float u, float v, int overlay, int light, float nx, float ny, float nz) {
        if (grey(c)) {
            // The grey level replaces the incoming alpha, which is dropped: 0xFF808080 becomes
            // 0x80FFFFFF.
            c = (c >> 16 & 0xFF) << 24 | 0xFF_FF_FF;
        }
        this.in.method_23919(x, y, z, c, u, v, overlay, light, nx, ny, nz);
    }

    @Override
    public class_4588 method_1336(int r, int g, int b, int a) {
        // Same rewrite for separate channels: (128, 128, 128, 255) is forwarded as (255, 255, 255,
        // 128), and black (0, 0, 0, 255) becomes white with alpha 0.
        if (r == g && r == b) {
            a = r;
            r = g = b = 255;
        }
        this.in.method_1336(r, g, b, a);
        return this;
    }

    @Override
    public class_4588 method_39415(int color) {
        if (grey(color)) {
            color = (color >> 16 & 0xFF) << 24 | 0xFF_FF_FF;
        }
        this.in.method_39415(color);
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        this.in.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        this.in.method_60796(u, v);
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        this.in.method_22921(u, v);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        this.in.method_22914(x, y, z);
        return this;
    }

    @Override
    public class_4588 method_75298(float width) {
        this.in.method_75298(width);
        return this;
    }
}
