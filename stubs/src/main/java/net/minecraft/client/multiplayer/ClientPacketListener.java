/*
 * Stand-in for the game's client packet handler (named as this project's other-loader sources name it): applies
 * what the server sends to the client's level — particles, picked-up items, removed entities, arm swings — and
 * answers the player list.
 */
package net.minecraft.client.multiplayer;

import java.util.UUID;

import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1268;
import net.minecraft.class_2394;
import net.minecraft.class_2716;
import net.minecraft.class_2775;
import net.minecraft.class_310;
import net.minecraft.class_638;
import net.minecraft.class_640;
import net.minecraft.class_742;

public class ClientPacketListener {
    private final class_310 client;
    /** The ping the player list shows for this connection, in milliseconds. */
    public int latency;
    public int particlesShown;

    public ClientPacketListener(class_310 client) {
        this.client = client;
    }

    /** Sends a command line (without the slash) to the server, as the player. */
    public void method_45730(String command) {
        if (client.connection != null) client.connection.server().command(command);
    }

    /** Asks the server to bring the dead player back. */
    public void respawn() {
        if (client.connection != null) client.connection.server().respawn();
    }

    public class_640 method_2871(UUID player) {
        // Only the local player has an entry; the game answers for everyone listed.
        return client.field_1724 != null && client.field_1724.method_5667().equals(player) ? new class_640(latency) : null;
    }

    public void handleParticles(class_2394 options, double x, double y, double z, int count) {
        // All at the point, at rest; the game spreads them by the packet's offsets and speed.
        for (int i = 0; i < count; i++) client.field_1713.method_3056(options, x, y, z, 0, 0, 0);
        particlesShown += count;
    }

    /** An entity picked up an item: the item is taken out of the level. */
    public void method_11150(class_2775 packet) {
        class_638 level = client.field_1687;
        if (level != null && level.method_8469(packet.method_11915()) instanceof class_1542 item) {
            level.method_2945(item.method_5628(), class_1297.class_5529.field_26999);
        }
    }

    public void handleRemoveEntities(class_2716 packet) {
        class_638 level = client.field_1687;
        if (level == null) return;
        for (int id : packet.method_36548()) level.method_2945(id, class_1297.class_5529.field_26999);
    }

    /** An entity swings its arm (action 0 main hand, 3 off hand). */
    public void handleAnimate(int entityId, int action) {
        if (client.field_1687 != null && client.field_1687.method_8469(entityId) instanceof class_742 p) {
            // Any other action swings the main hand here; the game gives other values other
            // meanings.
            p.method_23667(action == 3 ? class_1268.field_5810 : class_1268.field_5808, true);
        }
    }
}
