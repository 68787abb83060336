/*
 * Stand-in for the game's server: one overworld level, the player list, the command dispatcher, the
 * advancements read from data files, a task queue run at each tick, and spawn protection.
 */
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2168;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5321;
import net.minecraft.class_8779;

public class MinecraftServer {
    public static final class_5321<class_1937> OVERWORLD =
            new class_5321<>(class_2960.method_60655("minecraft", "dimension"), class_2960.method_60655("minecraft", "overworld"));

    private final class_3218 overworld;
    private final PlayerList players = new PlayerList();
    private final class_2170 commands = new class_2170();
    private final Advancements advancements = new Advancements();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    /** Blocks around the spawn point that only operators may change; 0 turns protection off. */
    public int spawnProtection;
    public class_2338 spawn = new class_2338(0, 64, 0);
    /** peaceful, easy, normal or hard (the difficulty command). */
    public String difficulty = "normal";
    private boolean running = true;

    public MinecraftServer(boolean dedicated) {
        this.overworld = new class_3218(this, OVERWORLD);
        standin.server.commands.VanillaCommands.register(commands.method_9235());
        CommandRegistrationCallback.EVENT.invoker().register(commands.method_9235(), null,
                dedicated ? class_2170.Environment.DEDICATED : class_2170.Environment.INTEGRATED);
    }

    public class_3218 method_30002() {
        return overworld;
    }

    public PlayerList method_3760() {
        return players;
    }

    public class_2170 method_3734() {
        return commands;
    }

    public Advancements method_3851() {
        return advancements;
    }

    public class_2168 method_3739() {
        return new class_2168(this, null, overworld, new class_243(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5), 4);
    }

    /** Runs the task on the server thread: at once when already there, otherwise at the next tick. */
    public void execute(Runnable task) {
        // Always queued here, even on the server thread, where the game runs the task at once; it
        // runs at the next tick's poll.
        tasks.add(task);
    }

    public boolean method_3785(class_3218 level, class_2338 pos, class_1657 player) {
        // Applies on any server here; the game's dedicated server also lifts it when no operators
        // are listed, and its integrated server never protects.
        if (spawnProtection <= 0) return false;
        if (player instanceof class_3222 sp && sp.permission() >= 2) return false;
        return Math.max(Math.abs(pos.method_10263() - spawn.method_10263()), Math.abs(pos.method_10260() - spawn.method_10260())) <= spawnProtection;
    }

    /** One server tick: queued tasks, then the level (which decides whether its time runs), then a pending step is used up. */
    public void tick() {
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
        overworld.tick();
        overworld.method_54719().useStep();
        for (Runnable r; (r = tasks.poll()) != null; ) r.run();
    }

    /** Stops the server: the stopping event, then every player is disconnected. */
    public void stop() {
        if (!running) return;
        ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(this);
        for (class_3222 p : new ArrayList<>(players.method_14571())) {
            if (p.connection() != null) p.connection().disconnect();
        }
        running = false;
    }

    public static final class PlayerList {
        private final List<class_3222> list = new ArrayList<>();

        public List<class_3222> method_14571() {
            return list;
        }

        public class_3222 method_14602(UUID id) {
            for (class_3222 p : list) if (p.method_5667().equals(id)) return p;
            return null;
        }

        public void add(class_3222 player) {
            list.add(player);
        }

        public void remove(class_3222 player) {
            list.remove(player);
        }
    }

    /** The advancements of the data files, read when first asked for. */
    public static final class Advancements {
        private final Map<class_2960, class_8779> loaded = new HashMap<>();

        public class_8779 method_12896(class_2960 id) {
            return loaded.computeIfAbsent(id, Advancements::read);
        }

        private static class_8779 read(class_2960 id) {
            String path = "data/" + id.namespace() + "/advancement/" + id.method_12832() + ".json";
            try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
                if (in == null) return null;
                JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
                JsonObject display = json.has("display") ? json.getAsJsonObject("display") : new JsonObject();
                return new class_8779(id, criteria, translate(display, "title"), translate(display, "description"));
            } catch (Exception e) {
                throw new IllegalStateException("cannot read advancement " + path, e);
            }
        }

        private static String translate(JsonObject display, String field) {
            if (!display.has(field)) return "";
            var e = display.get(field);
            return e.isJsonObject() && e.getAsJsonObject().has("translate") ? e.getAsJsonObject().get("translate").getAsString() : e.getAsString();
        }
    }
}
