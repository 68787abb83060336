/* Stand-in for the game's particle types; a simple type is its own option. */
package net.minecraft;

public final class class_2398 {
    public static final Type field_11217 = new Type("block");
    public static final Type field_50252 = new Type("gust");

    private class_2398() {}

    /**
     * Every type is also an option here, while in the game only simple particle types are.
     */
    public record Type(String name) implements class_2394 {}
}
