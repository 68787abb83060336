/*
 * Stand-in for the game's server level: its game time and tick, game rules, the players tracking each chunk,
 * and what it sends to the clients of the players in it (block changes, particles, sounds, entities).
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3218 extends class_1937 {
    /** Chunks a player tracks around the one it stands in. */
    public static final int VIEW_DISTANCE = 8;

    private final MinecraftServer server;
    private final class_1928 rules = new class_1928();
    private final TickManager ticks = new TickManager();
    private final ChunkSource chunks = new ChunkSource();
    /** Positions where no player may change a block (a claimed area). */
    public final Set<Long> claimed = new HashSet<>();
    private long gameTime;
    private long dayTime;
    /** Chunks the forceload command keeps loaded. */
    public final Set<class_1923> forcedChunks = new HashSet<>();

    public class_3218(MinecraftServer server, class_5321<class_1937> dimension) {
        super(dimension, false);
        this.server = server;
    }

    @Override
    public MinecraftServer method_8503() {
        return server;
    }

    public long method_75260() {
        return gameTime;
    }

    /** The time of day (the time command); it runs while the advance_time rule is on. */
    public long dayTime() {
        return dayTime;
    }

    public void setDayTime(long time) {
        dayTime = time;
    }

    public class_1928 method_64395() {
        return rules;
    }

    public TickManager method_54719() {
        return ticks;
    }

    public ChunkSource method_14178() {
        return chunks;
    }

    public List<class_3222> players() {
        List<class_3222> out = new ArrayList<>();
        for (class_3222 p : server.method_3760().method_14571()) if (p.level() == this) out.add(p);
        return out;
    }

    /** Whether the player may change the block: not inside a claimed spot. */
    public boolean method_8505(class_1657 player, class_2338 pos) {
        // Only the claimed set is checked; the game's server level also refuses spawn-protected
        // positions and those outside the world border.
        return !claimed.contains(pos.method_10063());
    }

    public class_1297 method_66347(UUID id) {
        for (class_1297 e : entities()) if (e.method_5667().equals(id)) return e;
        return null;
    }

    /** Sends the particles to every player in the level; returns how many players got them. */
    public int method_65096(Object particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Every player in the level gets the particles whatever the distance, and the spread and
        // speed are not passed on; the game's server level sends only to players within range.
        int sent = 0;
        for (class_3222 p : players()) {
            p.connection().particles(particle, x, y, z, count);
            sent++;
        }
        return sent;
    }

    @Override
    protected void blockChanged(class_2338 pos, class_2680 old, class_2680 now, int flags) {
        if ((flags & 2) == 0) return;
        for (class_3222 p : method_14178().field_17254.method_17210(new class_1923(pos), false)) p.connection().blockChanged(pos, now);
    }

    @Override
    protected void entityAdded(class_1297 entity) {
        for (class_3222 p : players()) p.connection().entityAdded(entity);
    }

    @Override
    protected void entityRemoved(class_1297 entity) {
        for (class_3222 p : players()) p.connection().entityRemoved(entity);
    }

    @Override
    void onItemTaken(class_1542 item, class_1657 player, class_1792 what, int count) {
        for (class_3222 p : players()) p.connection().itemTaken(item, player, count);
    }

    @Override
    public void method_43128(class_1657 except, double x, double y, double z, SoundEvent sound, class_3419 source,
            float volume, float pitch) {
        super.method_43128(except, x, y, z, sound, source, volume, pitch);
        for (class_3222 p : players()) if (p != except) p.connection().sound(sound, x, y, z);
    }

    /** One game tick: time moves on, entities tick, players pick up items they touch, then the level's end-of-tick hooks. */
    public void tick() {
        // Frozen with no step pending, time and entities stand still; the end-of-tick event still fires.
        if (ticks.method_54751()) {
            gameTime++;
            if (rules.method_76185(class_1928.ADVANCE_TIME)) dayTime++;
            for (class_1297 e : entities()) {
                if (!e.method_31481()) e.tick();
            }
        }
        for (class_3222 p : players()) {
            if (!p.method_5805() || p.method_7325()) continue;
            class_238 reach = p.box().method_1014(1.0);
            for (class_1542 item : method_18467(class_1542.class, reach)) item.method_5694(p);
        }
        net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents.END_WORLD_TICK.invoker().onEndTick(this);
    }

    /** Whether the level's time runs (not frozen, or a step is pending). */
    public static final class TickManager {
        private boolean frozen;
        private int steps;
        private float rate = 20.0f;

        public boolean method_54751() {
            return !frozen || steps > 0;
        }

        public float method_54748() {
            return rate;
        }

        public void setRate(float rate) {
            this.rate = rate;
        }

        public void setFrozen(boolean frozen) {
            this.frozen = frozen;
            steps = 0;
        }

        public void step(int n) {
            steps += n;
        }

        /** Uses one pending step, if any. */
        public void useStep() {
            if (steps > 0) steps--;
        }
    }

    public final class ChunkSource {
        public final ChunkMap field_17254 = new ChunkMap();
    }

    public final class ChunkMap {
        /** The players in this level whose view holds the chunk. */
        public List<class_3222> method_17210(class_1923 chunk, boolean edgeOnly) {
            List<class_3222> out = new ArrayList<>();
            for (class_3222 p : players()) {
                class_1923 at = new class_1923(p.method_24515());
                // A fixed square of eight chunks each way; the game's server takes the distance
                // from its view-distance setting. The edgeOnly flag is ignored, whereas in the
                // game it keeps only players at the edge of their view.
                if (Math.abs(at.x() - chunk.x()) <= VIEW_DISTANCE && Math.abs(at.z() - chunk.z()) <= VIEW_DISTANCE) out.add(p);
            }
            return out;
        }
    }
}
