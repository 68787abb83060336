/* Stand-in for the game's custom payload: a typed message on a named channel. */
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    /** A payload channel; equal by id. */
    record class_9154<T extends class_8710>(class_2960 id) {}
}
