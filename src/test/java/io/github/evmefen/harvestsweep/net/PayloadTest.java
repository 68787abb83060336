/*
 * Encodes each payload with its CODEC, decodes the bytes back through roundTrip and compares the
 * result with the original, so a field the codec drops, narrows or reorders fails a test.
 */
package io.github.evmefen.harvestsweep.net;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_9129;

import org.junit.jupiter.api.Test;

/** The payloads survive their codecs: flags, signed offsets, unsigned ticks, variable-length fields. */
class PayloadTest {
    private static <T> T roundTrip(net.minecraft.class_9139<class_9129, T> codec, T value) {
        class_9129 buf = new class_9129();
        codec.encode(buf, value);
        // Decoding reads from a buffer made over the written bytes, not from buf itself.
        T back = codec.decode(class_9129.of(buf.bytes()));
        return back;
    }

    @Test
    void sweepPayloadKeepsFlagsOffsetsAndTicks() {
        // -128 and 127 are the ends of a signed byte's range and 255 is the top of an unsigned
        // one.
        var cells = List.of(new SweepPayload.Cell(-128, 0, 127, 255), new SweepPayload.Cell(3, -2, -1, 7));
        var p = new SweepPayload(65535, 300, new class_2338(-30000, -64, 29999), 5, true, false, 123456789L, 6, 2, true, cells);
        var back = roundTrip(SweepPayload.CODEC, p);
        assertEquals(p, back);
        // Worked expectation: -30000 + -128 = -30128, -64 + 0 = -64, 29999 + 127 = 30126, so pos
        // adds the cell's first three fields to the base position.
        assertEquals(new class_2338(-30128, -64, 30126), back.pos(back.cells().get(0)));
        // a wide, deep, tall sweep can reach more than 255 cells
        var many = new java.util.ArrayList<SweepPayload.Cell>();
        // As i runs from 0 to 299 the four fields cover -4..4, -3..3, 0..4 and 0..39.
        for (int i = 0; i < 300; i++) many.add(new SweepPayload.Cell(i % 9 - 4, i / 45 - 3, i / 9 % 5, i % 40));
        var big = new SweepPayload(1, 2, new class_2338(0, 64, 0), 0, false, true, 5L, 6, 2, false, many);
        assertEquals(big, roundTrip(SweepPayload.CODEC, big));
    }

    @Test
    void configPayloadKeepsSizesAndSwitches() {
        var p = new ConfigPayload(true, new int[] {3, 9, 1}, new int[] {5, 1, 2}, 3, 200, true, 0.25, 0.75,
                false, true, false, true);
        var back = roundTrip(ConfigPayload.CODEC, p);
        // The arrays go through assertArrayEquals because assertEquals on two arrays compares
        // references, not contents.
        assertArrayEquals(p.width(), back.width());
        assertArrayEquals(p.depth(), back.depth());
        assertEquals(List.of(3, 200, true, 0.25, 0.75, false, true, false, true, true),
                List.of(back.yRange(), back.cooldownTicks(), back.originFeet(), back.strikeStart(), back.strikeEnd(),
                        back.sugarCane(), back.cactus(), back.bamboo(), back.farmItems(), back.sweep()));
    }
}
