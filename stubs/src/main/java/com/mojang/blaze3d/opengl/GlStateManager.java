/* Stand-in for blaze3d's GL state calls: the vertex attribute bindings are counted, nothing reaches a GPU. */
package com.mojang.blaze3d.opengl;

public final class GlStateManager {
    public static int floatBindings;
    public static int intBindings;

    private GlStateManager() {}

    public static void _vertexAttribPointer(int index, int size, int type, boolean normalized, int stride, long pointer) {
        floatBindings++;
    }

    public static void _vertexAttribIPointer(int index, int size, int type, int stride, long pointer) {
        intBindings++;
    }
}
