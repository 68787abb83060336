/*
 * Declares a mixin on class_310 that adds no fields, methods or injections.
 */
package io.github.evmefen.harvestsweep.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;

@Mixin(class_310.class)
public abstract class ParticleEngineAccessor {
}
