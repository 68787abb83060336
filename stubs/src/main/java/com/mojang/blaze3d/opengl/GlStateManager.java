/* Stand-in for blaze3d's GL state calls: the vertex attribute bindings do nothing, as there is no GPU. */
package com.mojang.blaze3d.opengl;

public final class GlStateManager {
    private GlStateManager() {}

    /**
     * The body is empty here; blaze3d passes this call on to OpenGL.
     */
    public static void _vertexAttribPointer(int index, int size, int type, boolean normalized, int stride, long pointer) {
    }

    public static void _vertexAttribIPointer(int index, int size, int type, int stride, long pointer) {
    }
}
