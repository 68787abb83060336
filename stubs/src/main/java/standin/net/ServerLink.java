/*
 * Stand-in networking, server end of a player's play connection. Payloads cross as bytes through their
 * registered codecs; a payload is only sent on a channel the client said it listens on.
 */
package standin.net;

import java.util.Set;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.SoundEvent;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public class ServerLink {
    private final class_3222 player;
    private final MinecraftServer server;
    private ClientLink client;
    private Set<class_2960> clientChannels = Set.of();
    /** What the server made of each click packet, in order. */
    public final java.util.List<String> uses = new java.util.ArrayList<>();

    private ServerLink(class_3222 player, MinecraftServer server) {
        this.player = player;
        this.server = server;
    }

    /**
     * Joins the player to the server: the two ends learn each other's channels, the player enters the player
     * list and its level, then the server's join event fires.
     */
    public static ServerLink connect(MinecraftServer server, class_3222 player, ClientLink client) {
        ServerLink link = new ServerLink(player, server);
        link.client = client;
        player.field_13987 = link;
        if (client != null) {
            client.server = link;
            client.serverChannels = ServerPlayNetworking.channels();
            link.clientChannels = ClientPlayNetworking.channels();
            ClientLink.setCurrent(client);
        }
        server.method_3760().add(player);
        player.method_51469().method_8649(player);
        if (client != null) client.joined(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(link, link, server);
        return link;
    }

    public class_3222 method_32311() {
        return player;
    }

    public Set<class_2960> clientChannels() {
        return clientChannels;
    }

    /** Moves the player; its client is told where it now is. */
    public void method_14363(double x, double y, double z, float yaw, float pitch) {
        player.method_5814(x, y, z);
        player.setRot(yaw, pitch);
        if (client != null) client.teleported(x, y, z, yaw, pitch);
    }

    /** The client's report of where its player is and where it looks. */
    public void moved(double x, double y, double z, float yaw, float pitch, float bodyYaw) {
        // Always applied here; the game's handler ignores such reports while a teleport it sent is
        // still unconfirmed.
        player.method_5814(x, y, z);
        player.setRot(yaw, pitch);
        player.field_6283 = bodyYaw;
    }

    public void sendPayload(class_8710 payload) {
        byte[] bytes = PayloadTypeRegistry.playS2C().encode(payload);
        if (client != null) client.post(() -> client.receive(payload.method_56479().id(), bytes));
    }

    /** A payload from the client: decoded and handed to the server receiver of its channel. */
    void receive(class_2960 channel, byte[] bytes) {
        class_8710 payload = PayloadTypeRegistry.playC2S().decode(channel, bytes);
        ServerPlayNetworking.PlayPayloadHandler<class_8710> handler = ServerPlayNetworking.receiver(channel);
        if (handler != null) handler.receive(payload, new ServerPlayNetworking.Context(player, server));
    }

    /** The client's click on a block with the hand; handled by the player's interaction manager. */
    public net.minecraft.class_1269 useItemOn(net.minecraft.class_1268 hand, net.minecraft.class_3965 hit) {
        // No reach or world-border check comes first here, unlike the game's handler, which
        // ignores clicks on blocks too far from the player.
        var r = player.field_13974.method_14262(player, player.method_51469(), player.method_5998(hand), hand, hit);
        uses.add("use " + hit.method_17777() + " " + (hand == net.minecraft.class_1268.field_5808 ? "main" : "off") + " -> " + Show.result(r));
        return r;
    }

    public net.minecraft.class_1269 useItem(net.minecraft.class_1268 hand) {
        var r = player.field_13974.method_14256(player, player.method_51469(), player.method_5998(hand), hand);
        uses.add("use item " + (hand == net.minecraft.class_1268.field_5808 ? "main" : "off") + " -> " + Show.result(r));
        return r;
    }

    /** A command line the player sent. */
    public void command(String line) {
        server.method_3734().method_44252(net.minecraft.class_2168.of(player), line);
    }

    public void died() {
        if (client != null) client.post(() -> client.died());
    }

    /** The dead player asks to come back: it respawns, and the client sees itself alive again. */
    public void respawn() {
        if (player.method_5805()) return;
        // The same player object lives on here, whereas the game's respawn replaces it with a new
        // player entity.
        player.respawn();
        if (client != null) client.post(() -> client.respawned(player));
    }

    public void animate(class_1297 entity, net.minecraft.class_1268 hand) {
        if (client != null) client.post(() -> client.animate(entity, hand));
    }

    public void blockChanged(class_2338 pos, class_2680 state) {
        if (client != null) client.post(() -> client.blockChanged(pos, state));
    }

    public void particles(Object particle, double x, double y, double z, int count) {
        if (client != null) client.post(() -> client.particles(particle, x, y, z, count));
    }

    public void sound(SoundEvent sound, double x, double y, double z) {
        if (client != null) client.post(() -> client.sound(sound, x, y, z));
    }

    public void entityAdded(class_1297 entity) {
        if (client != null && entity != player) client.post(() -> client.entityAdded(entity));
    }

    public void entityRemoved(class_1297 entity) {
        if (client != null && entity != player) client.post(() -> client.entityRemoved(entity));
    }

    public void itemTaken(class_1542 item, class_1657 by, int count) {
        if (client != null) client.post(() -> client.itemTaken(item, by, count));
    }

    public void message(class_2561 message, boolean actionBar) {
        if (client != null) client.post(() -> client.message(message, actionBar));
    }

    /** Ends the connection: the disconnect event, then the player leaves the list and its level. */
    public void disconnect() {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, server);
        server.method_3760().remove(player);
        player.method_31472();
        if (client != null) {
            client.flush();
            client.disconnected();
        }
        client = null;
    }
}
