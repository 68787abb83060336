/* Stand-in for the game's "something that names an item" (items and blocks with an item). */
package net.minecraft;

public interface class_1935 {
    class_1792 asItem();
}
