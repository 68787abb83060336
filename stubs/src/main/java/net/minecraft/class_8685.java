/* Stand-in for the game's player skin: the texture it is drawn with. */
package net.minecraft;

public record class_8685(class_2960 texture) {
}
