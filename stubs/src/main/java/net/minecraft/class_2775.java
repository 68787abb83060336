/* Stand-in for the game's "entity picked up an item" packet. */
package net.minecraft;

public record class_2775(int method_11915, int method_11912, int amount) {
}
