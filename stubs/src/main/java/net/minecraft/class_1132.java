/* Stand-in for the game's integrated (singleplayer) server. */
package net.minecraft;

import net.minecraft.server.MinecraftServer;

public class class_1132 extends MinecraftServer {
    public class_1132() {
        super(false);
    }
}
