/* Stand-in for the game's sound event: an id. */
package net.minecraft;

public record class_3414(class_2960 id) {
    public static class_3414 of(String path) {
        return new class_3414(class_2960.method_60655("minecraft", path));
    }
}
