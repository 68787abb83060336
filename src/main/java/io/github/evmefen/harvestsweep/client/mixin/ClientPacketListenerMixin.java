/*
 * Four client packet handlers are intercepted at their start and offered to the harvest animation
 * first. When Stalks or Sweeper answers true, the callback is cancelled, so the game's own handler
 * is skipped entirely and that packet's effect is left to the animation code. On false, the
 * handler runs as usual.
 */
package io.github.evmefen.harvestsweep.client.mixin;

import io.github.evmefen.harvestsweep.client.anim.Stalks;
import io.github.evmefen.harvestsweep.client.anim.Sweeper;

import net.minecraft.class_2394;
import net.minecraft.class_2716;
import net.minecraft.class_2775;
import net.minecraft.client.multiplayer.ClientPacketListener;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Hands four server packets to the harvest animation before the client applies them: block particles for a
 * cell being animated, the pickup of a fruit drop, the removal of held items, and the echo of our own swing.
 */
@Mixin(ClientPacketListener.class)
public abstract class ClientPacketListenerMixin {
    @Inject(method = "handleParticles", at = @At("HEAD"), cancellable = true)
    private void harvestsweep$puff(class_2394 options, double x, double y, double z, int count, CallbackInfo ci) {
        // Only the particle type and position reach the decision; count is not passed on, and a
        // cancel drops the whole burst.
        if (Stalks.replacesPuff(options, x, y, z)) ci.cancel();
    }

    @Inject(method = "method_11150", at = @At("HEAD"), cancellable = true)
    private void harvestsweep$take(class_2775 packet, CallbackInfo ci) {
        if (Stalks.holdTake(packet)) ci.cancel();
    }

    @Inject(method = "handleRemoveEntities", at = @At("HEAD"), cancellable = true)
    private void harvestsweep$remove(class_2716 packet, CallbackInfo ci) {
        if (Stalks.removeEntities(packet)) ci.cancel();
    }

    @Inject(method = "handleAnimate", at = @At("HEAD"), cancellable = true)
    private void harvestsweep$swing(int entityId, int action, CallbackInfo ci) {
        // The action value is not passed on, so the decision rests on the entity id alone.
        if (Sweeper.swallowEcho(entityId)) ci.cancel();
    }
}
