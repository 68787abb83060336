package io.github.evmefen.harvestsweep.client.mixin;

import io.github.evmefen.harvestsweep.client.anim.Stalks;

import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_638;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Passes server-verified block changes, with the current state, to Stalks before they apply; the update is
 * cancelled when Stalks intercepts it.
 */
@Mixin(class_638.class)
public abstract class ClientLevelMixin {
    /**
     * At HEAD the level still holds the old state, so Stalks sees old and new together. Cancelling
     * skips the vanilla update entirely.
     */
    @Inject(method = "setServerVerifiedBlockState", at = @At("HEAD"), cancellable = true)
    private void harvestsweep$blockUpdate(class_2338 pos, class_2680 state, int flags, CallbackInfo ci) {
        class_638 level = (class_638) (Object) this;
        if (Stalks.intercept(level, pos, level.method_8320(pos), state, flags)) {
            ci.cancel();
        }
    }
}
