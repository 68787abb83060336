/* Stand-in for the game's particle setting. */
package net.minecraft;

public enum class_4066 {
    ALL,
    field_18198,
    field_18199
}
