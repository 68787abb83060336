package io.github.evmefen.harvestsweep.client.mixin;

import com.llamalad7.mixinextras.injector.wrapoperation.Operation;
import com.llamalad7.mixinextras.injector.wrapoperation.WrapOperation;
import com.llamalad7.mixinextras.sugar.Local;
import com.mojang.blaze3d.vertex.VertexFormat;
import com.mojang.blaze3d.vertex.VertexFormatElement;

import io.github.evmefen.harvestsweep.client.compat.Iris;

import org.lwjgl.opengl.ARBVertexAttribBinding;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;

/**
 * In the separate-binding vertex array cache, declares the {@code mc_Entity} attribute with the float format call
 * instead of the integer one when Iris feeds the block id as a float ({@link Iris#feedsBlockIdAsFloat}); every other
 * attribute is declared as before. Optional ({@code require = 0}).
 */
@Mixin(targets = "com.mojang.blaze3d.opengl.VertexArrayCache$Separate")
public abstract class VertexArraySeparateMixin {
    /**
     * With require = 0, a missing target or call site leaves this wrapper unapplied without error.
     */
    @WrapOperation(
            method = "bindVertexArray",
            at = @At(value = "INVOKE", target = "Lorg/lwjgl/opengl/ARBVertexAttribBinding;glVertexAttribIFormat(IIII)V"),
            require = 0)
    private void harvestsweep$blockId(int attribIndex, int size, int type, int relativeOffset, Operation<Void> original, @Local(argsOnly = true) VertexFormat format, @Local VertexFormatElement element) {
        // Only mc_Entity is redirected, and only when Iris feeds block ids as floats; the check is
        // memoised after its first run.
        if ("mc_Entity".equals(format.getElementName(element)) && Iris.feedsBlockIdAsFloat()) {
            // The same arguments go to the float format with normalized false, so id 42 arrives as
            // 42.0, not 42/255.
            ARBVertexAttribBinding.glVertexAttribFormat(attribIndex, size, type, false, relativeOffset);
        } else {
            // Unchanged integer format for every other attribute, or when Iris reads integer ids.
            original.call(attribIndex, size, type, relativeOffset);
        }
    }
}
