/* Stand-in for the game's difficulty. */
package net.minecraft;

public enum class_1267 {
    PEACEFUL,
    EASY,
    field_5801,
    HARD
}
