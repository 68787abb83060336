/*
 * Stand-in for the game's client: the level and player it shows, its options, renderers and particles, the
 * integrated server it runs in singleplayer, the frame (runTick) and the client tick (tick), and the use key's
 * action (startUseItem) aimed at the block the host points it at.
 */
package net.minecraft;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.multiplayer.ClientPacketListener;

import standin.client.BlockColors;
import standin.client.ClientConnection;
import standin.client.ClientOptions;
import standin.client.GameRenderer;
import standin.client.ParticleEngine;
import standin.client.Profile;
import standin.client.RenderBuffers;
import standin.client.Skins;
import standin.client.Timer;

public class class_310 {
    private static class_310 instance;

    public class_638 field_1687;
    public class_746 field_1724;
    public final ClientOptions field_1690 = new ClientOptions();
    public final ParticleEngine field_1713 = new ParticleEngine();
    public final GameRenderer field_1773 = new GameRenderer();
    public final class_761 levelRenderer = new class_761();
    public final class_11661 frame = new class_11661();
    /** Iris's shadow pass, when the Iris stand-in is installed. */
    public final net.irisshaders.iris.shadows.ShadowRenderer shadows =
            Boolean.getBoolean("standin.iris") ? new net.irisshaders.iris.shadows.ShadowRenderer() : null;
    /** The open screen, or null in game. */
    public standin.client.Screen field_1755;
    /** The block the crosshair is on, or null. */
    public class_3965 field_1765;
    public ClientConnection connection;
    private class_1132 server;
    private final Skins skins = new Skins();
    private final Profile profile;
    private final class_776 blocks = new class_776();
    private final BlockColors colors = new BlockColors();
    private final Timer timer = new Timer();
    private final RenderBuffers buffers = new RenderBuffers();
    private boolean loaded;
    private boolean running = true;
    private class_1297 camera;
    private final standin.client.RenderTarget window = new standin.client.RenderTarget(854, 480);
    /** World creation, handed to the host that starts the integrated server. */
    public standin.client.WorldOpenFlows worlds;
    public final standin.client.Gui field_1705 = new standin.client.Gui();
    public final standin.client.ClientGameMode field_1761 = new standin.client.ClientGameMode(this);

    public class_310(Profile profile) {
        this.profile = profile;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public class_1132 method_1576() {
        return server;
    }

    /** Opens the screen (null closes it). */
    public void method_1507(standin.client.Screen screen) {
        // The field is only replaced here; the game's client first tells the old screen it was
        // removed and, on null, may open the title or death screen instead.
        field_1755 = screen;
        if (screen != null) screen.init(screen.width, screen.height);
    }

    public void setServer(class_1132 server) {
        this.server = server;
    }

    public Skins method_1582() {
        return skins;
    }

    public Profile method_53462() {
        return profile;
    }

    public class_776 method_1541() {
        return blocks;
    }

    public BlockColors method_1505() {
        return colors;
    }

    public ClientPacketListener method_1562() {
        return connection == null ? null : connection.listener;
    }

    public Timer method_61966() {
        return timer;
    }

    public RenderBuffers method_22940() {
        return buffers;
    }

    public boolean method_1493() {
        // Always false in this stub; the game's client returns whether it is paused.
        return false;
    }

    /** The block the player looks at within reach (water is looked through), or null. */
    private class_3965 pick() {
        class_243 eye = field_1724.method_33571();
        double yaw = Math.toRadians(field_1724.method_36454()), pitch = Math.toRadians(field_1724.method_36455());
        double dx = -Math.sin(yaw) * Math.cos(pitch), dy = -Math.sin(pitch), dz = Math.cos(yaw) * Math.cos(pitch);
        class_2338 last = class_2338.method_49638(eye);
        // The ray is sampled every 0.01 blocks instead of walked cell by cell as in the game's
        // raycast, so a block touched only at a corner between two samples can be missed.
        for (double t = 0; t <= class_1657.BLOCK_REACH; t += 0.01) {
            class_243 at = eye.method_1031(dx * t, dy * t, dz * t);
            class_2338 pos = class_2338.method_49638(at);
            if (pos.equals(last)) continue;
            class_2680 s = field_1687.method_8320(pos);
            if (!s.method_26215() && !s.method_27852(class_2246.field_10382)) {
                class_2350 face = pos.method_10264() < last.method_10264() ? class_2350.field_11036
                        : pos.method_10264() > last.method_10264() ? class_2350.DOWN
                        : pos.method_10260() > last.method_10260() ? class_2350.field_11043
                        : pos.method_10260() < last.method_10260() ? class_2350.SOUTH
                        : pos.method_10263() > last.method_10263() ? class_2350.WEST : class_2350.field_11034;
                return new class_3965(at, face, pos, false);
            }
            last = pos;
        }
        return null;
    }

    /** One frame: the crosshair's target is found, the level's entities and then the hands are submitted. */
    public void runTick(boolean advance) {
        if (connection != null) connection.flush();
        frame.clear();
        if (field_1687 != null && field_1724 != null) field_1765 = pick();
        field_1773.field_4012.drawn.clear();
        if (field_1687 != null && field_1724 != null) {
            class_1297 view = camera == null || camera.method_31481() ? field_1724 : camera;
            class_243 eyes = view instanceof class_1657 p ? p.method_33571() : view.method_73189();
            field_1773.method_19418().position = eyes;
            class_11658 state = new class_11658();
            state.field_63082.field_63078 = eyes;
            levelRenderer.submitEntities(new class_4587(), state, frame);
            if (shadows != null) shadows.renderEntities(field_1687, null, buffers.method_23000(), new class_4587(),
                    timer.method_60637(false), null, eyes.field_1352, eyes.field_1351, eyes.field_1350);
            field_1773.field_4012.renderHandsWithItems(timer.method_60637(false), new class_4587(), frame, field_1724,
                    class_761.method_23794(field_1687, field_1724.method_24515()));
        }
    }

    /** One client tick: the level's entities, the hands and the particles, then the end-of-tick event. */
    public void tick() {
        if (connection != null) connection.move();
        if (field_1687 != null) {
            for (class_1297 e : field_1687.entities()) if (!e.method_31481()) e.tick();
            if (field_1724 != null) field_1773.field_4012.tick(field_1724);
            field_1713.tick();
        }
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /**
     * The use key: for each hand, a block under the crosshair is offered to the use-block event and then to the
     * block itself, and the server is told; what the client does not take up goes on as an item use, then to
     * the other hand (the server judges each packet on its own).
     */
    public void startUseItem() {
        // No use cooldown is started and entity targets are never tried, unlike the game's client.
        if (field_1724 == null || connection == null) return;
        for (class_1268 hand : class_1268.values()) {
            if (field_1765 != null) {
                class_1269 r = field_1761.method_2896(field_1724, hand, field_1765);
                if (r.method_23665()) {
                    if (r instanceof class_1269.class_9860 s && s.comp_2909() == class_1269.class_9861.CLIENT) field_1724.method_23667(hand, false);
                    return;
                }
            }
            if (field_1761.useItem(field_1724, hand).method_23665()) return;
        }
    }

    public void method_1504(class_1297 camera) {
        this.camera = camera;
    }

    public standin.client.RenderTarget method_1522() {
        return window;
    }

    public standin.client.WorldOpenFlows method_41735() {
        return worlds;
    }

    /** Whether the client finished loading (it has once the title screen is up). */
    public boolean method_53466() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }

    /** Ends the client's run. */
    public void method_1592() {
        running = false;
    }

    public boolean running() {
        return running;
    }
}
