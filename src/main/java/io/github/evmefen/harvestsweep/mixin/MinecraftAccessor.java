/*
 * Exposes the client's private startUseItem method so other code can trigger that action directly.
 */
package io.github.evmefen.harvestsweep.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_310.class)
public interface MinecraftAccessor {
    /** Runs the client's use-item action. */
    @Invoker("startUseItem")
    void harvestsweep$startUseItem();
}
