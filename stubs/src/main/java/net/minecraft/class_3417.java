/* Stand-in for the game's sound events. */
package net.minecraft;

public final class class_3417 {
    public static final SoundEvent field_15219 = SoundEvent.of("pop");
    public static final SoundEvent field_14706 = SoundEvent.of("entity.player.attack.sweep");

    private class_3417() {}
}
