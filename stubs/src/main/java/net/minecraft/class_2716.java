/* Stand-in for the game's "entities removed" packet. */
package net.minecraft;

import it.unimi.dsi.fastutil.ints.IntList;

public record class_2716(IntList method_36548) {
}
