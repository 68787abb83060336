/*
 * Exposes getAgeProperty of class_2302 so callers can read a crop's age property.
 */
package io.github.evmefen.harvestsweep.mixin;

import net.minecraft.class_2302;
import net.minecraft.class_2758;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Mixin(class_2302.class)
public interface CropBlockAccessor {
    /**
     * An invoker calls the method itself, so subclasses that override it supply their own
     * property.
     */
    @Invoker("getAgeProperty")
    class_2758 harvestsweep$ageProperty();
}
