/*
 * Stand-in for the game's advancement, read from data/NS/advancement/PATH.json: its id, its criteria and
 * the title and description keys of its display.
 */
package net.minecraft;

import java.util.List;

public record class_8779(class_2960 id, List<String> criteria, String titleKey, String descriptionKey) {
}
