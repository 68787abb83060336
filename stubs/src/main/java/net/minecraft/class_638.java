/*
 * Stand-in for the game's client level: the blocks and entities this client knows, kept in step with the server
 * by its connection; sounds played here are kept.
 */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_638 extends class_1937 {
    public class_638(class_5321<class_1937> dimension) {
        super(dimension, true);
    }

    @Override
    public MinecraftServer method_8503() {
        return null;
    }

    /** A block state the server confirmed. */
    public void method_41928(class_2338 pos, class_2680 state, int flags) {
        method_8652(pos, state, flags);
    }

    public Iterable<class_1297> method_18112() {
        return entities();
    }

    public class_1297 method_8469(int id) {
        return entity(id);
    }

    /**
     * Ignores the reason and only discards; the game removes the entity with that reason.
     */
    public void method_2945(int id, class_1297.class_5529 reason) {
        class_1297 e = entity(id);
        if (e != null) e.method_31472();
    }

    public class_2960 method_23753(class_2338 pos) {
        return class_2960.method_60655("minecraft", "plains");
    }

    public void method_8486(double x, double y, double z, SoundEvent sound, class_3419 source, float volume, float pitch,
            boolean delayed) {
        // Ignores delayed; the game then delays the sound by its distance from the camera.
        method_43128(null, x, y, z, sound, source, volume, pitch);
    }
}
