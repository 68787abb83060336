package io.github.evmefen.harvestsweep.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.opengl.GlStateManager;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import io.github.evmefen.harvestsweep.client.compat.Iris;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * In the emulated vertex array cache, binds the {@code mc_Entity} attribute with the float pointer call instead of
 * the integer one when Iris feeds the block id as a float; every other attribute is bound as before. Optional
 * ({@code require = 0}).
 */
@Mixin(targets = "com.mojang.blaze3d.opengl.VertexArrayCache$Emulated")
public abstract class VertexArrayEmulatedMixin {
    @WrapOperation(
            method = "setupCombinedAttributes",
            at = @At(value = "INVOKE", target = "Lcom/mojang/blaze3d/opengl/GlStateManager;_vertexAttribIPointer(IIIIJ)V"),
            require = 0)
    private static void harvestsweep$blockId(int index, int size, int type, int stride, long pointer, Operation<Void> original, @Local(argsOnly = true) VertexFormat format, @Local VertexFormatElement element) {
        // The name is compared first, so only mc_Entity reaches the memoised check; every other
        // element takes the original call.
        if ("mc_Entity".equals(format.getElementName(element)) && Iris.feedsBlockIdAsFloat()) {
            // With normalized false, integer ids arrive as plain floats: id 42 reads as 42.0, not
            // 42/255.
            GlStateManager._vertexAttribPointer(index, size, type, false, stride, pointer);
        } else {
            // Unchanged integer binding, used when Iris is absent or still reads integer ids.
            original.call(index, size, type, stride, pointer);
        }
    }
}
