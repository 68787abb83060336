/*
 * Stand-in for the game's command source: who runs a command (the server or a player), where, with which
 * permission level; feedback goes to the player's chat and is kept.
 */
package net.minecraft;

import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final class_3218 level;
    private final class_243 position;
    private final int permission;
    private final boolean silent;

    public class_2168(MinecraftServer server, class_3222 player, class_3218 level, class_243 position, int permission) {
        this(server, player, level, position, permission, false);
    }

    private class_2168(MinecraftServer server, class_3222 player, class_3218 level, class_243 position, int permission,
            boolean silent) {
        this.server = server;
        this.player = player;
        this.level = level;
        this.position = position;
        this.permission = permission;
        this.silent = silent;
    }

    /** The source of a player running a command. */
    public static class_2168 of(class_3222 player) {
        return new class_2168(player.server(), player, player.method_51469(), player.method_73189(), player.permission());
    }

    public MinecraftServer server() {
        return server;
    }

    public class_3222 player() {
        return player;
    }

    public class_3218 method_9225() {
        return level;
    }

    public class_243 method_9222() {
        return position;
    }

    public int permission() {
        return permission;
    }

    public class_2168 method_9217() {
        return new class_2168(server, player, level, position, permission, true);
    }

    public class_2168 at(class_3218 level, class_243 position) {
        return new class_2168(server, player, level, position, permission, silent);
    }

    /**
     * Broadcast is ignored here; in the game a broadcast message also goes to operators when the
     * game rule allows.
     */
    public void method_9226(Supplier<class_2561> message, boolean broadcast) {
        if (silent) return;
        tell(message.get());
    }

    public void sendFailure(class_2561 message) {
        if (silent) return;
        tell(message);
    }

    private void tell(class_2561 message) {
        if (player != null) player.method_7353(message, false);
    }
}
