/* Stand-in for the game's integrated (singleplayer) server. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132() {
        super(false);
    }

    /** Runs the task on the server at its next tick; the future completes (or fails) with it. */
    public java.util.concurrent.CompletableFuture<Void> method_20493(Runnable task) {
        var f = new java.util.concurrent.CompletableFuture<Void>();
        execute(() -> {
            try {
                task.run();
                f.complete(null);
            } catch (Throwable t) {
                f.completeExceptionally(t);
            }
        });
        return f;
    }
}
