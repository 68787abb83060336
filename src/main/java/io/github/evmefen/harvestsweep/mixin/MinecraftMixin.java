package io.github.evmefen.harvestsweep.mixin;

import io.github.evmefen.harvestsweep.selftest.SelfTest;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hooks that drive the self-test. {@code runTick} is the frame, {@code tick} is
 * the logic tick; both do nothing while the self-test isn't active.
 */
@Mixin(class_310.class)
public abstract class MinecraftMixin {
    /**
     * TAIL runs after the frame body has finished, and every frame pays only the active() check.
     */
    @Inject(method = "runTick", at = @At("TAIL"))
    private void harvestsweep$frame(boolean advance, CallbackInfo ci) {
        // The cast through Object is needed because this class isn't class_310 at compile time.
        if (SelfTest.active()) SelfTest.onFrame((class_310) (Object) this);
    }

    /**
     * The per-tick counterpart of the frame hook, with the same active() guard.
     */
    @Inject(method = "tick", at = @At("TAIL"))
    private void harvestsweep$tick(CallbackInfo ci) {
        if (SelfTest.active()) SelfTest.onClientTick((class_310) (Object) this);
    }
}
