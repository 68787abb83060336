/* Stand-in for the game's particle options: what kind of particle to make. */
package net.minecraft;

public interface class_2394 {
}
