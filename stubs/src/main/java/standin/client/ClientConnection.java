/*
 * Stand-in networking, the client game's end of its connection: builds the client level and local player at
 * join, applies what the server sends through the client packet handler, and tells the server about the
 * player's clicks.
 */
package standin.client;

import it.unimi.dsi.fastutil.ints.IntList;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1297;
import net.minecraft.class_1542;
import net.minecraft.class_1657;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_2338;
import net.minecraft.class_2394;
import net.minecraft.class_2680;
import net.minecraft.class_2716;
import net.minecraft.class_2775;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.SoundEvent;
import net.minecraft.class_3419;
import net.minecraft.class_3965;
import net.minecraft.class_638;
import net.minecraft.class_742;
import net.minecraft.class_746;
import net.minecraft.client.multiplayer.ClientPacketListener;

import standin.net.ClientLink;

public final class ClientConnection extends ClientLink {
    private final class_310 client;
    public final ClientPacketListener listener;

    public ClientConnection(class_310 client) {
        this.client = client;
        this.listener = new ClientPacketListener(client);
    }

    /** The login: a fresh level with the server's blocks and entities, the local player in it, then the join event. */
    @Override
    protected void joined(class_3222 player) {
        class_638 level = new class_638(player.method_51469().method_27983());
        // Blocks are copied straight from the server's level, while the game's client receives
        // them in chunk packets.
        player.method_51469().forEachBlock((pos, state) -> level.method_41928(pos, state, 2));
        client.field_1687 = level;
        client.connection = this;
        class_746 local = new class_746(level);
        local.setId(player.method_5628());
        local.setUUID(player.method_5667());
        local.field_3944 = listener;
        level.method_8649(local);
        client.field_1724 = local;
        for (class_1297 e : player.method_51469().entities()) if (e != player) entityAdded(e);
        teleported(player.method_23317(), player.method_23318(), player.method_23321(), player.method_36454(), player.method_36455());
        sync(player);
        ClientPlayConnectionEvents.JOIN.invoker().onPlayReady(this, this, client);
    }

    @Override
    protected void died() {
        if (client.field_1724 != null) client.field_1724.setHealth(0);
        client.method_1507(new net.minecraft.class_418());
    }

    @Override
    protected void respawned(class_3222 player) {
        client.field_1724.setHealth(player.health());
        sync(player);
        client.method_1507(null);
    }

    @Override
    protected void teleported(double x, double y, double z, float yaw, float pitch) {
        class_746 to = client.field_1724;
        if (to == null) return;
        to.method_5814(x, y, z);
        to.setRot(yaw, pitch);
        to.field_6283 = yaw;
    }

    /** Tells the server where the local player is and where it looks (the client moves its own player). */
    public void move() {
        class_746 p = client.field_1724;
        if (p != null && server() != null) {
            // This is sent only when move is called, which here is just before each click; the
            // game's client sends its position every tick.
            server().moved(p.method_23317(), p.method_23318(), p.method_23321(), p.method_36454(), p.method_36455(), p.field_6283);
        }
    }

    /** Copies what the server decides about the player onto the local player (hands, inventory, mode, food, effects). */
    public void sync(class_3222 from) {
        class_746 to = client.field_1724;
        if (to == null) return;
        to.method_5660(from.method_5715());
        to.method_7336(from.method_68876());
        to.method_7344().method_7580(from.method_7344().method_7586());
        to.setMainArm(from.method_6068());
        to.copyEffects(from);
        class_1661 a = from.method_31548(), b = to.method_31548();
        for (int i = 0; i < a.method_5439(); i++) {
            class_1799 was = b.method_5438(i), now = a.method_5438(i);
            if (!(class_1799.method_31577(was, now) && was.method_7947() == now.method_7947())) b.method_5447(i, now.method_7972());
        }
        b.select(a.selected());
    }

    public class_1269 useItemOn(class_1268 hand, class_3965 hit) {
        move();
        return server().useItemOn(hand, hit);
    }

    public class_1269 useItem(class_1268 hand) {
        move();
        return server().useItem(hand);
    }

    @Override
    protected void blockChanged(class_2338 pos, class_2680 state) {
        if (client.field_1687 != null) client.field_1687.method_41928(pos, state, 19);
    }

    @Override
    protected void particles(Object particle, double x, double y, double z, int count) {
        if (particle instanceof class_2394 options) listener.handleParticles(options, x, y, z, count);
    }

    @Override
    protected void sound(SoundEvent sound, double x, double y, double z) {
        // This uses a fixed category and volume and pitch 1, unlike the game, which plays the
        // sound with the values the server sent.
        if (client.field_1687 != null) client.field_1687.method_8486(x, y, z, sound, class_3419.field_15245, 1, 1, false);
    }

    @Override
    protected void entityAdded(class_1297 entity) {
        class_638 level = client.field_1687;
        if (level == null || level.method_8469(entity.method_5628()) != null) return;
        class_1297 copy;
        if (entity instanceof class_1542 item) {
            copy = new class_1542(level, item.method_23317(), item.method_23318(), item.method_23321(), item.method_6983().method_7972());
        } else if (entity instanceof class_1657) {
            copy = new class_742(level);
        } else {
            return;
        }
        copy.setId(entity.method_5628());
        copy.setUUID(entity.method_5667());
        copy.method_5814(entity.method_23317(), entity.method_23318(), entity.method_23321());
        copy.method_5803(entity.noGravity());
        copy.method_18800(entity.method_18798().field_1352, entity.method_18798().field_1351, entity.method_18798().field_1350);
        level.method_8649(copy);
    }

    @Override
    protected void entityRemoved(class_1297 entity) {
        listener.handleRemoveEntities(new class_2716(IntList.of(entity.method_5628())));
    }

    @Override
    protected void itemTaken(class_1542 item, class_1657 by, int count) {
        listener.method_11150(new class_2775(item.method_5628(), by.method_5628(), count));
    }

    @Override
    protected void animate(class_1297 entity, class_1268 hand) {
        listener.handleAnimate(entity.method_5628(), hand == class_1268.field_5810 ? 3 : 0);
    }

    @Override
    protected void disconnected() {
        super.disconnected();
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(this, client);
        client.field_1687 = null;
        client.field_1724 = null;
        client.connection = null;
    }
}
