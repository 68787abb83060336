/* Stand-in for the game's render type: a name and the texture it draws with. */
package net.minecraft;

public record class_1921(String name, class_2960 texture) {
}
