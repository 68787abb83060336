package io.github.evmefen.harvestsweep.client.mixin;

import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;

/** Placeholder mixin; applies nothing. */
@Mixin(class_310.class)
public abstract class BlockModelRenderStateAccessor {
}
