/* Stand-in for the game's particle types. */
package net.minecraft;

public final class class_2398 {
    public static final Type field_11217 = new Type("block");

    private class_2398() {}

    public record Type(String name) {}
}
