/*
 * Stand-in host: one singleplayer session played from standard input. An integrated server with one level
 * and one player, and the client connected to it; both tick only when told, and each tick is followed by the
 * client's frames (-Dstandin.fpt, 3 by default). A line starting with "/" is a command the player sends; every
 * other line is a host verb (README lists them). After each line, what the client received since the line
 * before is printed.
 */
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import net.minecraft.class_1268;
import net.minecraft.class_1294;
import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_1934;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;
import net.minecraft.class_310;
import net.minecraft.class_4066;
import net.minecraft.class_1132;
import net.minecraft.server.MinecraftServer;

import standin.client.ClientConnection;
import standin.net.ServerLink;
import standin.net.Show;
import standin.server.commands.Args;

final class Session {
    static final java.util.UUID PLAYER = java.util.UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8));
    private static final int FRAMES_PER_TICK = Integer.getInteger("standin.fpt", 3);

    final class_310 mc;
    MinecraftServer server;
    class_3218 level;
    class_3222 player;
    ClientConnection client;
    private int shown;
    private int uses;

    Session(class_310 mc) {
        this.mc = mc;
    }

    /**
     * The client on its own, driven by what runs in it (the mod's self-test): it starts on the title screen and
     * ticks until it stops. In "mp-" self-test modes a dedicated server starts first, the session on standard
     * input runs as its operator console, and the client joins it as a remote player.
     */
    static void runAlone(class_310 mc) throws Exception {
        Session s = new Session(mc);
        mc.worlds = new standin.client.WorldOpenFlows(s::newWorld);
        if (System.getProperty("harvestsweep.selftest.mode", "full").startsWith("mp-")) {
            s.server = new MinecraftServer(true);
            s.level = s.server.method_30002();
            BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
            // All console input is read and run before the client joins and before the first tick.
            // A Minecraft dedicated server reads its console on a separate thread while it is
            // running.
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("/")) s.server.method_3734().method_44252(s.server.method_3739(), line);
            }
            s.join();
        } else {
            mc.method_1507(new net.minecraft.class_442());
        }
        mc.setLoaded(true);
        for (int t = 0; mc.running() && t < 400_000; t++) s.tick(1);
        if (s.server != null) s.server.stop();
    }

    static void run(class_310 mc) throws Exception {
        Session s = new Session(mc);
        s.newWorld(null);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            if (line.equals("quit")) break;
            try {
                s.perform(line);
                s.sync();
                if (s.client != null) s.client.flush();
            } catch (RuntimeException e) {
                System.out.println("error: " + e);
            }
            s.showReceived();
        }
        s.server.stop();
        s.showReceived();
    }

    /** Starts an integrated server with a fresh world (with the settings, when given), joins it and closes any screen. */
    void newWorld(net.minecraft.class_1940 settings) {
        class_1132 integrated = new class_1132();
        mc.setServer(integrated);
        server = integrated;
        level = server.method_30002();
        join();
        if (settings != null) {
            player.method_7336(settings.mode());
            player.setPermission(settings.allowCommands() ? 4 : 0);
        }
        mc.method_1507(null);
    }

    void join() {
        player = new class_3222(server, level, "Player");
        player.setUUID(PLAYER);
        // Every joining player gets permission 4 unless -Dstandin.op=false, whatever the world's
        // cheat setting. In Minecraft, a singleplayer host is an operator only when commands are
        // allowed.
        player.setPermission(Boolean.parseBoolean(System.getProperty("standin.op", "true")) ? 4 : 0);
        // The player always joins at this fixed position and facing, not at the world spawn as in
        // Minecraft.
        player.method_5814(0.5, 64, -1.5);
        player.setRot(0, 35);
        client = new ClientConnection(mc);
        shown = 0;
        uses = 0;
        ServerLink.connect(server, player, client);
        System.out.println("joined as " + player.name() + " (permission " + player.permission() + ")");
        showReceived();
    }

    private void showReceived() {
        if (client == null) return;
        while (shown < client.log.size()) System.out.println("  client got " + client.log.get(shown++));
    }

    /** Lets the client see the player as the server has it. */
    private void sync() {
        if (client != null && player.connection() != null) client.sync(player);
    }

    private void perform(String line) {
        if (line.startsWith("/")) {
            player.field_13987.command(line);
            return;
        }
        String[] w = line.split("\\s+");
        switch (w[0]) {
            case "put" -> put(w);
            case "protect" -> box(w, 1, p -> level.claimed.add(p.method_10063()));
            case "give" -> give(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 1);
            case "hold" -> hold(w[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808,
                    w.length > 2 ? w[2] : "air", w.length > 3 ? Integer.parseInt(w[3]) : 1);
            case "slot" -> player.method_31548().select(Integer.parseInt(w[1]));
            case "pos" -> player.field_13987.method_14363(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]),
                    player.method_36454(), player.method_36455());
            case "turn" -> player.field_13987.method_14363(player.method_23317(), player.method_23318(), player.method_23321(),
                    Float.parseFloat(w[1]), w.length > 2 ? Float.parseFloat(w[2]) : player.method_36455());
            case "sneak" -> player.method_5660(!w[1].equals("off"));
            case "mode" -> player.method_7336(class_1934.byName(w[1]));
            case "arm" -> player.setMainArm(w[1].equals("left") ? net.minecraft.class_1306.LEFT : net.minecraft.class_1306.field_6183);
            case "effect" -> player.addEffect(new class_1294.Instance(w[1].equals("haste") ? class_1294.HASTE : class_1294.field_5901,
                    Integer.parseInt(w[2])));
            case "rule" -> level.method_64395().set(class_1928.field_19392, Boolean.parseBoolean(w[2]));
            case "use" -> use(pos(w, 1));
            case "frames" -> frames(Integer.parseInt(w[1]));
            case "seen" -> box(w, 1, p -> System.out.println("client sees " + p + ": "
                    + (mc.field_1687 == null ? "-" : mc.field_1687.method_8320(p))));
            case "client" -> ClientState.print(mc);
            case "particles" -> mc.field_1690.method_42475().set(switch (w[1]) {
                case "minimal" -> class_4066.field_18199;
                case "decreased" -> class_4066.field_18198;
                default -> class_4066.ALL;
            });
            case "ping" -> mc.method_1562().latency = Integer.parseInt(w[1]);
            case "modmenu" -> Screens.open(mc);
            case "screen" -> Screens.show(mc, true);
            case "set" -> Screens.set(mc, w[1], w.length > 2 && !w[2].equals("back") ? Float.parseFloat(w[2]) : -1,
                    w.length > 2 && w[2].equals("back") ? 1 : 0);
            case "focus" -> Screens.focus(mc, w[1]);
            case "press" -> Screens.press(mc, line.substring(6));
            case "close" -> Screens.close(mc);
            case "useitem" -> System.out.println("use item -> " + Show.result(player.field_13974.method_14256(player, level,
                    player.method_5998(hand(w)), hand(w))));
            case "tick" -> tick(w.length > 1 ? Integer.parseInt(w[1]) : 1);
            case "block" -> box(w, 1, p -> System.out.println("block " + p + ": " + level.method_8320(p)));
            case "inv" -> inventory();
            case "items" -> level.method_18467(class_1542.class, everywhere()).forEach(e -> System.out.println(e));
            case "displays" -> {
                var displays = level.method_18023(net.minecraft.class_1299.field_42460, everywhere(), e -> true);
                System.out.println(displays.size() + " block displays");
                displays.forEach(System.out::println);
            }
            case "actionbar" -> System.out.println("action bar: " + (client == null || client.actionBar == null ? "-" : Show.text(client.actionBar)));
            case "stats" -> stats();
            case "advancements" -> System.out.println("advancements: " + player.method_14236().granted());
            case "sounds" -> { level.sounds.forEach(s -> System.out.println("sound " + s)); level.sounds.clear(); }
            case "leave" -> { player.field_13987.disconnect(); System.out.println("left"); }
            case "join" -> join();
            case "restart" -> {
                server.stop();
                System.out.println("new world");
                newWorld(null);
            }
            default -> System.out.println("unknown verb " + w[0]);
        }
    }

    private static class_1268 hand(String[] w) {
        return w.length > 1 && w[1].equals("off") ? class_1268.field_5810 : class_1268.field_5808;
    }

    /** Server ticks, each followed by a client tick and the client's frames. */
    void tick(int n) {
        // Server and client run in lockstep on this one thread, with a fixed number of frames per
        // tick; in Minecraft the integrated server ticks on its own thread and the client draws
        // frames by wall-clock time.
        for (int i = 0; i < n; i++) {
            if (server != null) server.tick();
            sync();
            mc.tick();
            for (int f = 0; f < FRAMES_PER_TICK; f++) frame((float) f / FRAMES_PER_TICK);
        }
    }

    private void frame(float partialTick) {
        mc.method_61966().setPartialTick(partialTick);
        mc.runTick(true);
    }

    /** Frames at the current tick, spread over it. */
    private void frames(int n) {
        for (int f = 0; f < n; f++) frame((float) f / n);
        System.out.println(n + " frames, " + mc.frame.submits.size() + " submits in the last");
    }

    /** A right-click with the crosshair on the top of the block: the client's use key, then what the server made of each packet. */
    private void use(class_2338 pos) {
        // The crosshair target is set by hand for this one call and then cleared, so it need not
        // match where the player looks. The Minecraft client takes the target from a ray cast each
        // frame.
        mc.field_1765 = new class_3965(class_243.method_24953(pos), class_2350.field_11036, pos, false);
        mc.startUseItem();
        mc.field_1765 = null;
        var lines = player.connection().uses;
        while (uses < lines.size()) System.out.println(lines.get(uses++));
    }

    private void put(String[] w) {
        class_2680 state = Args.state(w[w.length - 1]);
        box(w, 1, p -> level.method_8652(p, state, 2));
    }

    /** Runs the action on the position, or on every position of the box (6 coordinates). */
    private void box(String[] w, int at, java.util.function.Consumer<class_2338> action) {
        class_2338 a = pos(w, at);
        class_2338 b = w.length >= at + 6 && isInt(w[at + 3]) ? pos(w, at + 3) : a;
        Args.between(a, b).forEach(action);
    }

    private static boolean isInt(String s) {
        return s.matches("-?\\d+");
    }

    private static class_2338 pos(String[] w, int at) {
        return new class_2338(Integer.parseInt(w[at]), Integer.parseInt(w[at + 1]), Integer.parseInt(w[at + 2]));
    }

    private void give(String id, int count) {
        class_1799 stack = new class_1799(Args.item(id), count);
        player.method_31548().method_7394(stack);
    }

    private void hold(class_1268 hand, String id, int count) {
        player.method_6122(hand, id.equals("air") ? class_1799.field_8037 : new class_1799(Args.item(id), count));
    }

    private void inventory() {
        class_1661 inv = player.method_31548();
        for (int i = 0; i < inv.method_5439(); i++) {
            if (!inv.method_5438(i).method_7960()) System.out.println("slot " + i + ": " + inv.method_5438(i));
        }
        System.out.println("selected " + inv.selected() + ", resent " + player.field_7498.resent());
    }

    private void stats() {
        for (Map.Entry<?, Integer> e : player.stats().entrySet()) System.out.println("stat " + e.getKey() + " = " + e.getValue());
        System.out.printf("exhaustion %.3f%n", player.exhaustion());
    }

    private static net.minecraft.class_238 everywhere() {
        return new net.minecraft.class_238(-1e6, -1e6, -1e6, 1e6, 1e6, 1e6);
    }
}
