/*
 * Describes one harvest sweep for clients to animate: the clicked block plus a list of cells, each
 * a small offset from it with the tick it is hit. send turns absolute positions into offsets and
 * clamps timings to one byte, and sendSingle builds a one-cell sweep for a picked crop. Both hand
 * the payload to broadcast, which delivers it to players tracking the origin's chunk and to the
 * sweeper.
 */
package io.github.evmefen.harvestsweep.net;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.platform.Platform;
import io.github.evmefen.harvestsweep.spike.DisplayStalks;
import io.github.evmefen.harvestsweep.sweep.Arc;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.minecraft.class_1268;
import net.minecraft.class_1306;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/** Everything a client needs to animate one sweep, offset-encoded against the clicked crop. */
public record SweepPayload(int id, int sweeper, class_2338 origin, int dir, boolean fromRight,
        boolean mainHand, long start, int swing, int contact, boolean single, List<Cell> cells) implements class_8710 {

    /**
     * dx, dy and dz travel as signed bytes (-128 to 127) and tick as an unsigned byte (0 to 255).
     */
    public record Cell(int dx, int dy, int dz, int tick) {}

    public static final class_8710.class_9154<SweepPayload> TYPE = new class_8710.class_9154<>(HarvestSweep.id("sweep"));

    /**
     * Shared counter for payload ids; each use masks it to 16 bits, so ids run 0 to 65535 and then
     * start again at 0.
     */
    private static int nextId;

    public static final class_9139<class_9129, SweepPayload> CODEC = class_9139.method_56437(
            (class_9129 buf, SweepPayload p) -> {
                buf.method_10804(p.id);
                buf.method_10804(p.sweeper);
                buf.method_10807(p.origin);
                // dir must fit in the low three bits (0 to 7), since the decoder takes flags & 7.
                // For example, dir 5 with fromRight and mainHand set gives 5 | 8 | 16 = 29, which
                // decodes back to dir 5, fromRight true, mainHand true and single false.
                buf.method_52997(p.dir | (p.fromRight ? 8 : 0) | (p.mainHand ? 16 : 0) | (p.single ? 32 : 0));
                buf.method_10791(p.start);
                buf.method_52997(p.swing);
                buf.method_52997(p.contact);
                // A sweep can reach more than 255 cells, so the count is a VarInt.
                buf.method_10804(p.cells.size());
                for (Cell c : p.cells) {
                    buf.method_52997(c.dx);
                    buf.method_52997(c.dy);
                    buf.method_52997(c.dz);
                    buf.method_52997(c.tick);
                }
            },
            (class_9129 buf) -> {
                int id = buf.method_10816();
                int sweeper = buf.method_10816();
                class_2338 origin = buf.method_10811();
                int flags = buf.readUnsignedByte();
                long start = buf.method_10792();
                int swing = buf.readUnsignedByte();
                int contact = buf.readUnsignedByte();
                int n = buf.method_10816();
                List<Cell> cells = new ArrayList<>(n);
                for (int i = 0; i < n; i++) {
                    // readByte restores the signed offsets, while the tick is read unsigned so a
                    // tick of 200 stays 200.
                    cells.add(new Cell(buf.readByte(), buf.readByte(), buf.readByte(), buf.readUnsignedByte()));
                }
                return new SweepPayload(id, sweeper, origin, flags & 7, (flags & 8) != 0, (flags & 16) != 0,
                        start, swing, contact, (flags & 32) != 0, cells);
            });

    @Override
    public class_8710.class_9154<SweepPayload> method_56479() {
        return TYPE;
    }

    public class_2338 pos(Cell c) {
        // Reverses the offset encoding done in send, giving back the absolute block position of a
        // cell.
        return origin.method_10069(c.dx, c.dy, c.dz);
    }

    /** Builds the payload and sends it to every player tracking the clicked position, and to the sweeper. */
    public static void send(class_3218 level, class_3222 sweeper, class_1268 hand, class_2338 clicked,
            int dir, boolean fromRight, long start, int swing, int contact, List<class_2338> positions, int[] ticks) {
        // positions and ticks are read in parallel by index, so ticks needs at least
        // positions.size() entries.
        List<Cell> cells = new ArrayList<>(positions.size());
        for (int i = 0; i < positions.size(); i++) {
            class_2338 p = positions.get(i);
            int dx = p.method_10263() - clicked.method_10263();
            int dy = p.method_10264() - clicked.method_10264();
            int dz = p.method_10260() - clicked.method_10260();
            // Offsets are sent as single bytes.
            if (dx < -128 || dx > 127 || dy < -128 || dy > 127 || dz < -128 || dz > 127) continue;
            cells.add(new Cell(dx, dy, dz, Math.min(255, ticks[i])));
        }
        if ("B".equals(System.getProperty("harvestsweep.approach"))) {
            // DisplayStalks receives the full position list, including cells dropped above.
            DisplayStalks.onSweep(level, dir, fromRight, start, positions, ticks);
        }
        // swing and contact are clamped to 255 because the codec writes each as one byte. single
        // is false here and is set only by sendSingle.
        SweepPayload payload = new SweepPayload(nextId++ & 0xFFFF, sweeper.method_5628(), clicked, dir, fromRight,
                hand == class_1268.field_5808, start, Math.min(255, swing), Math.min(255, contact), false, cells);
        broadcast(level, sweeper, payload);
    }

    /** Sends a single-block sweep for one picked crop. */
    public static void sendSingle(class_3218 level, class_3222 picker, class_2338 pos) {
        int dir = Arc.snap(picker.method_36454());
        boolean fromRight = picker.method_6068() == class_1306.field_6183;
        // The lone cell sits at offset zero with tick zero, swing and contact are zero, and
        // mainHand is always true.
        broadcast(level, picker, new SweepPayload(nextId++ & 0xFFFF, picker.method_5628(), pos, dir, fromRight,
                true, level.method_75260(), 0, 0, true, List.of(new Cell(0, 0, 0, 0))));
    }

    private static void broadcast(class_3218 level, class_3222 sweeper, SweepPayload payload) {
        Platform platform = Platform.get();
        Collection<class_3222> viewers = platform.tracking(level, payload.origin);
        for (class_3222 viewer : viewers) {
            if (platform.canSend(viewer, TYPE)) {
                platform.send(viewer, payload);
            }
        }
        // The sweeper also gets it when not among the tracking players.
        if (!viewers.contains(sweeper) && platform.canSend(sweeper, TYPE)) {
            platform.send(sweeper, payload);
        }
    }
}
