/* Stand-in for the game's item component types; only the tool component is read. */
package net.minecraft;

public final class class_9334 {
    public static final Type<class_9424> field_50077 = new Type<>("tool");

    private class_9334() {}

    public record Type<T>(String name) {}
}
