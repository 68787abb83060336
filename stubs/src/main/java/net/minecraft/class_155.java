/* Stand-in for the game's version constants. */
package net.minecraft;

public final class class_155 {
    /** The version of the stand-in game. */
    public record Version(String comp_4025) {}

    private class_155() {}

    public static Version method_16673() {
        return new Version("stand-in");
    }
}
