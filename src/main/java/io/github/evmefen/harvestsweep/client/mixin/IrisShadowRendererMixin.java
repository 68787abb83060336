package io.github.evmefen.harvestsweep.client.mixin;

import io.github.evmefen.harvestsweep.client.anim.CropDraw;
import io.github.evmefen.harvestsweep.client.anim.Stalks;

import net.minecraft.class_11661;
import net.minecraft.class_243;
import net.minecraft.class_4587;
import net.minecraft.class_4597;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Coerce;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Submits stalks to Iris's shadow pass at the end of its entity rendering, so they cast shadows. Optional
 * ({@code require = 0}): nothing happens if Iris or the target method is absent.
 */
@Pseudo
@Mixin(targets = "net.irisshaders.iris.shadows.ShadowRenderer", remap = false)
public abstract class IrisShadowRendererMixin {
    /**
     * Iris's own shadow submit storage, so stalks go into the shadow pass rather than the main
     * frame.
     */
    @Shadow(remap = false)
    @Final
    private class_11661 submitNodeStorage;

    @Inject(
            method = "renderEntities",
            at = @At("RETURN"),
            require = 0,
            remap = false)
    private void harvestsweep$stalkShadows(@Coerce Object level, @Coerce Object dispatcher, class_4597.class_4598 source, class_4587 matrices, float delta, @Coerce Object frustum, double x, double y, double z, CallbackInfoReturnable<Integer> cir) {
        // The camera x, y, z are packed into one vector for the shadow submit.
        Stalks.submitShadow(matrices, new class_243(x, y, z), new CropDraw(this.submitNodeStorage));
    }
}
