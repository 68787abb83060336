/*
 * Stand-in networking, client end of a play connection: decodes what the server sends, keeps a log of it,
 * hands payloads to the client receivers and everything else to the client game listening (if any).
 */
package standin.net;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.SoundEvent;
import net.minecraft.class_8710;

public class ClientLink {
    private static volatile ClientLink current;

    ServerLink server;
    Set<class_2960> serverChannels = Set.of();
    /** Everything that arrived, in order, as readable lines. */
    public final List<String> log = new ArrayList<>();
    public class_2561 actionBar;

    private final List<Runnable> inbox = new ArrayList<>();

    /** What the server sent waits until the client next handles its packets (at the start of a frame). */
    void post(Runnable packet) {
        inbox.add(packet);
    }

    /** Handles every packet that arrived, in order. */
    public void flush() {
        while (!inbox.isEmpty()) inbox.removeFirst().run();
    }

    public static ClientLink current() {
        return current;
    }

    public static void setCurrent(ClientLink link) {
        current = link;
    }

    public Set<class_2960> serverChannels() {
        return serverChannels;
    }

    public ServerLink server() {
        return server;
    }

    public void send(class_8710 payload) {
        if (server == null) throw new IllegalStateException("not connected");
        server.receive(payload.method_56479().id(), PayloadTypeRegistry.playC2S().encode(payload));
    }

    void receive(class_2960 channel, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.playS2C().decode(channel, bytes);
        log.add("payload " + channel + " " + Show.of(payload));
        ClientPlayNetworking.PlayPayloadHandler<class_8710> handler = ClientPlayNetworking.receiver(channel);
        if (handler != null) handler.receive(payload, new ClientPlayNetworking.Context(this));
    }

    /** The player is in the server's world; the client sets up and fires its join. */
    protected void joined(net.minecraft.class_3222 player) {
    }

    /**
     * Empty here, while the game's client moves its player to the given spot and confirms the
     * teleport to the server.
     */
    protected void teleported(double x, double y, double z, float yaw, float pitch) {
    }

    protected void died() {
    }

    protected void respawned(net.minecraft.class_3222 player) {
    }

    protected void animate(class_1297 entity, net.minecraft.class_1268 hand) {
    }

    /**
     * Empty here; the game's client sets the new state in its own world.
     */
    protected void blockChanged(class_2338 pos, class_2680 state) {
    }

    protected void particles(Object particle, double x, double y, double z, int count) {
    }

    protected void sound(SoundEvent sound, double x, double y, double z) {
    }

    /**
     * Empty here; the game's client adds the entity to its world so it can be seen.
     */
    protected void entityAdded(class_1297 entity) {
    }

    protected void entityRemoved(class_1297 entity) {
    }

    protected void itemTaken(class_1542 item, class_1657 by, int count) {
    }

    protected void message(class_2561 message, boolean actionBar) {
        if (actionBar) this.actionBar = message;
        log.add((actionBar ? "action bar: " : "chat: ") + Show.text(message));
    }

    protected void disconnected() {
        server = null;
        if (current == this) current = null;
    }
}
