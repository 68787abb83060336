/* Stand-in for the game's settings of a new world. */
package net.minecraft;

public record class_1940(String name, class_1934 mode, boolean hardcore, class_1267 difficulty, boolean allowCommands,
        class_1928 rules, class_7712 dataConfiguration) {
}
