/* Stand-in for the game's held-item model lookup: how far a held item's model swaps in (1 = fully). */
package net.minecraft;

public class class_10442 {
    public float method_75483(class_1799 stack) {
        return 1.0f;
    }
}
