/* Stand-in for the game's sound categories. */
package net.minecraft;

/**
 * Four categories only; the game's enum has more.
 */
public enum class_3419 {
    MASTER,
    field_15245,
    field_15248,
    AMBIENT
}
