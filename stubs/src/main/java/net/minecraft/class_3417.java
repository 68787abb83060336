/* Stand-in for the game's sound events. */
package net.minecraft;

public final class class_3417 {
    public static final class_3414 field_14706 = class_3414.of("entity.player.attack.sweep");

    private class_3417() {}
}
