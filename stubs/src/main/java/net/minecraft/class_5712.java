/* Stand-in for the game's game events (vibrations); the level records each one emitted. */
package net.minecraft;

public record class_5712(String name) {
    public static final class_5712 field_28165 = new class_5712("block_change");
}
