/* Stand-in for the game's read access to a level. */
package net.minecraft;

public interface class_4538 extends class_1922 {
}
