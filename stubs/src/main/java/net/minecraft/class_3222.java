/*
 * Stand-in for the game's server-side player: its level, connection to its client, interaction manager,
 * advancements, and the messages it is shown, sent on to its client.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import net.minecraft.server.MinecraftServer;

import standin.net.ServerLink;
import standin.server.GameModeManager;

public class class_3222 extends class_1657 {
    private final MinecraftServer server;
    public ServerLink field_13987;
    public final GameModeManager field_13974 = new GameModeManager(this);
    private final Advancements advancements = new Advancements();
    private final String name;
    private int permission;

    public class_3222(MinecraftServer server, class_3218 level, String name) {
        super(level);
        this.server = server;
        this.name = name;
    }

    public String name() {
        return name;
    }

    public String method_5820() {
        return name;
    }

    public class_2168 method_64396() {
        return class_2168.of(this);
    }

    /** Dies: the inventory spills unless the keep_inventory rule holds; the client shows the death screen. */
    public void method_5768(class_3218 level) {
        setHealth(0);
        if (!level.method_64395().method_76185(class_1928.KEEP_INVENTORY)) {
            class_1661 inv = method_31548();
            for (int i = 0; i < inv.method_5439(); i++) {
                if (!inv.method_5438(i).method_7960()) class_2248.method_9577(level, method_24515(), inv.method_5438(i));
                inv.method_5447(i, class_1799.field_8037);
            }
        }
        if (field_13987 != null) field_13987.died();
    }

    /** Comes back to life at the spawn point with full health and food. */
    public void respawn() {
        setHealth(20);
        method_7344().method_7580(20);
        class_2338 spawn = server.spawn;
        method_5814(spawn.method_10263() + 0.5, spawn.method_10264(), spawn.method_10260() + 0.5);
    }

    public MinecraftServer server() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) level;
    }

    public ServerLink connection() {
        return field_13987;
    }

    public class_1934 method_68876() {
        return gameMode;
    }

    /** Operator level: 0 none, 2 may run cheats, 4 owner. */
    public int permission() {
        return permission;
    }

    public void setPermission(int level) {
        permission = level;
    }

    public Advancements method_14236() {
        return advancements;
    }

    @Override
    public void method_7353(class_2561 message, boolean actionBar) {
        if (field_13987 != null) field_13987.message(message, actionBar);
    }

    @Override
    public String toString() {
        return "ServerPlayer[" + name + "]";
    }

    /** The player's progress on every advancement. */
    public final class Advancements {
        private final Map<class_2960, Set<String>> done = new HashMap<>();
        private final Set<class_2960> granted = new HashSet<>();

        /** Marks the criterion done; when that completes the advancement, it is announced once. */
        public boolean method_12878(class_8779 advancement, String criterion) {
            if (!advancement.criteria().contains(criterion)) return false;
            if (!done.computeIfAbsent(advancement.id(), k -> new HashSet<>()).add(criterion)) return false;
            // The message goes only to this player and always; the game broadcasts it to all
            // players, and only when the advancement's display and the announce rule allow.
            if (isDone(advancement) && granted.add(advancement.id())) {
                method_7353(class_2561.method_48322("chat.type.advancement.task", "%s has made the advancement [%s]",
                        name, class_2561.method_48322(advancement.titleKey(), advancement.titleKey())), false);
            }
            return true;
        }

        /** How far the player is with the advancement. */
        public record Progress(boolean method_740) {}

        public Progress method_12882(class_8779 advancement) {
            return new Progress(isDone(advancement));
        }

        public boolean isDone(class_8779 advancement) {
            Set<String> d = done.getOrDefault(advancement.id(), Set.of());
            return d.containsAll(advancement.criteria());
        }

        /** Forgets every criterion of the advancement. */
        public void revoke(class_8779 advancement) {
            done.remove(advancement.id());
            granted.remove(advancement.id());
        }

        public Set<class_2960> granted() {
            return granted;
        }
    }
}
