/*
 * Gives read access to the mainHandHeight float of class_759 through a prefixed getter generated
 * by Mixin.
 */
package io.github.evmefen.harvestsweep.mixin;

import net.minecraft.class_759;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_759.class)
public interface HandHeightAccessor {
    @Accessor("mainHandHeight")
    float harvestsweep$mainHandHeight();
}
