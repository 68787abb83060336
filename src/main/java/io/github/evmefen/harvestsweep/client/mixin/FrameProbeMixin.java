/*
 * Brackets every client runTick with FrameProbe.start at its head and FrameProbe.end at its tail,
 * so the tick's work falls between one start and one end.
 */
package io.github.evmefen.harvestsweep.client.mixin;

import io.github.evmefen.harvestsweep.client.anim.FrameProbe;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** Marks the start and end of each client runTick for FrameProbe. */
@Mixin(class_310.class)
public abstract class FrameProbeMixin {
    @Inject(method = "runTick", at = @At("HEAD"))
    private void harvestsweep$frameStart(boolean advance, CallbackInfo ci) {
        FrameProbe.start();
    }

    /**
     * TAIL runs before the final return, after the tick's work.
     */
    @Inject(method = "runTick", at = @At("TAIL"))
    private void harvestsweep$frameEnd(boolean advance, CallbackInfo ci) {
        FrameProbe.end();
    }
}
