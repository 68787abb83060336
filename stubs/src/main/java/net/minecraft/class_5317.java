/* Stand-in for the game's world presets: the stand-in world is one flat-free, empty overworld. */
package net.minecraft;

public final class class_5317 {
    private class_5317() {}

    /** The dimensions of the normal preset: just the overworld. */
    public static class_5321<class_1937> method_64225(Object registries) {
        return net.minecraft.server.MinecraftServer.OVERWORLD;
    }
}
