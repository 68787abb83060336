/* Stand-in for the game's local player, the one this client controls. */
package net.minecraft;

public class class_746 extends class_742 {
    /** The connection this player talks to the server through. */
    public net.minecraft.client.multiplayer.ClientPacketListener field_3944;

    public class_746(class_638 level) {
        super(level);
    }

    /** Asks the server to bring the player back after death. */
    public void method_7331() {
        if (field_3944 != null) field_3944.respawn();
    }
}
