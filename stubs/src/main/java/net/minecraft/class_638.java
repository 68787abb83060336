/* Stand-in for the game's client level: the blocks and entities the client knows, kept in step by the server. */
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
}
