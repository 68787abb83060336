/* Stand-in for the game's sound event: an id. */
package net.minecraft;

public record SoundEvent(class_2960 id) {
    public static SoundEvent of(String path) {
        return new SoundEvent(class_2960.method_60655("minecraft", path));
    }
}
