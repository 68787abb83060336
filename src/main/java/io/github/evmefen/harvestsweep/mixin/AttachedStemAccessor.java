/*
 * Lets other code read the fruit field of class_2195 through a getter that Mixin generates.
 */
package io.github.evmefen.harvestsweep.mixin;

import net.minecraft.class_2195;
import net.minecraft.class_2248;
import net.minecraft.class_5321;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_2195.class)
public interface AttachedStemAccessor {
    /**
     * The harvestsweep$ prefix keeps this getter from clashing with members of the target class.
     */
    @Accessor("fruit")
    class_5321<class_2248> harvestsweep$fruit();
}
