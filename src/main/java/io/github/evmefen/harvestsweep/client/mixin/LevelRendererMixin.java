/*
 * After the level renderer submits entities, submits stalks with the same pose stack and through
 * the same collector, wrapped in a CropDraw.
 */
package io.github.evmefen.harvestsweep.client.mixin;

import io.github.evmefen.harvestsweep.client.anim.CropDraw;
import io.github.evmefen.harvestsweep.client.anim.Stalks;

import net.minecraft.class_11658;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_761;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_761.class)
public abstract class LevelRendererMixin {
    @Inject(method = "submitEntities", at = @At("TAIL"))
    private void harvestsweep$submitStalks(class_4587 poseStack, class_11658 renderState, class_11659 collector, CallbackInfo ci) {
        // Each call builds a fresh CropDraw around this call's collector.
        Stalks.submit(poseStack, renderState.field_63082.field_63078, new CropDraw(collector));
    }
}
