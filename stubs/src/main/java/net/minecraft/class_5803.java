/* Stand-in for the game's marker type of hanging berry vines; only its identity is observed. */
package net.minecraft;

public interface class_5803 {
}
