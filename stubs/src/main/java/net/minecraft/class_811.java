/* Stand-in for the game's item display contexts; only the first-person hands are used. */
package net.minecraft;

public enum class_811 {
    field_4321,
    field_4322
}
