/*
 * Carries the server's sweep settings to modded clients as a custom play payload. of copies the
 * current Config into a record, sendTo sends it to one player whose connection can receive TYPE,
 * and broadcast repeats sendTo for every player in the server's player list. Each call to sendTo
 * builds a fresh copy from Config.get(). CODEC writes and reads the fields in one fixed order, so
 * a new field must sit at the same spot in both lambdas.
 */
package io.github.evmefen.harvestsweep.net;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.platform.Platform;

import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.minecraft.server.MinecraftServer;

/** Server config the modded client needs for its sweeps; only sent to players that can receive it. */
public record ConfigPayload(boolean sweep, int[] width, int[] depth, int yRange, int cooldownTicks,
        boolean originFeet, double strikeStart, double strikeEnd,
        boolean sugarCane, boolean cactus, boolean bamboo, boolean farmItems) implements class_8710 {

    public static final class_8710.class_9154<ConfigPayload> TYPE = new class_8710.class_9154<>(HarvestSweep.id("config"));

    public static final class_9139<class_9129, ConfigPayload> CODEC = class_9139.method_56437(
            (class_9129 buf, ConfigPayload p) -> {
                buf.method_52964(p.sweep);
                // width, depth and yRange go out as single bytes and are read back unsigned, so
                // the client sees them in the range 0 to 255. The length is written once and depth
                // is read at width's indices, so depth needs at least as many entries as width.
                buf.method_52997(p.width.length);
                for (int i = 0; i < p.width.length; i++) {
                    buf.method_52997(p.width[i]);
                    buf.method_52997(p.depth[i]);
                }
                buf.method_52997(p.yRange);
                buf.method_10804(p.cooldownTicks);
                buf.method_52964(p.originFeet);
                buf.method_52940(p.strikeStart);
                buf.method_52940(p.strikeEnd);
                buf.method_52964(p.sugarCane);
                buf.method_52964(p.cactus);
                buf.method_52964(p.bamboo);
                buf.method_52964(p.farmItems);
            },
            (class_9129 buf) -> {
                boolean sweep = buf.readBoolean();
                int n = buf.readUnsignedByte();
                int[] w = new int[n];
                int[] d = new int[n];
                for (int i = 0; i < n; i++) {
                    w[i] = buf.readUnsignedByte();
                    d[i] = buf.readUnsignedByte();
                }
                // Java evaluates constructor arguments left to right, which keeps these reads in
                // the same order as the writes above.
                return new ConfigPayload(sweep, w, d, buf.readUnsignedByte(), buf.method_10816(),
                        buf.readBoolean(), buf.readDouble(), buf.readDouble(),
                        buf.readBoolean(), buf.readBoolean(), buf.readBoolean(), buf.readBoolean());
            });

    @Override
    public class_8710.class_9154<ConfigPayload> method_56479() {
        return TYPE;
    }

    public static ConfigPayload of(Config c) {
        // The arrays are cloned so later edits to the Config arrays leave an already built payload
        // unchanged. originFeet is true only when arcOrigin is exactly "feet"; a null arcOrigin
        // gives false.
        return new ConfigPayload(c.sweep, c.width.clone(), c.depth.clone(), c.yRange, c.cooldownTicks,
                "feet".equals(c.arcOrigin), c.strikeStart, c.strikeEnd,
                c.sugarCane, c.cactus, c.bamboo, c.farmItems);
    }

    public static void broadcast(MinecraftServer server) {
        for (class_3222 player : server.method_3760().method_14571()) {
            sendTo(player);
        }
    }

    public static void sendTo(class_3222 player) {
        if (Platform.get().canSend(player, TYPE)) {
            Platform.get().send(player, of(Config.get()));
        }
    }
}
