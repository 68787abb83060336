/* Stand-in for the game's block particle option: a particle type and the block state it shows. */
package net.minecraft;

public record class_2388(class_2398.Type method_10295, class_2680 method_10278) implements class_2394 {
}
