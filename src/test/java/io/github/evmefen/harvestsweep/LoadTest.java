/*
 * Runs the game three times in one directory, each with a session that only quits, and reads
 * harvestsweep.json back with Gson: first the written defaults, then how an edited file is clamped
 * and widened, then how an unreadable one is treated.
 */
package io.github.evmefen.harvestsweep;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 1: the mod loads through the start, with its mixins, and writes, widens and clamps its config. */
class LoadTest {
    @TempDir
    Path game;

    private JsonObject config() throws Exception {
        return JsonParser.parseString(Files.readString(game.resolve("config/harvestsweep.json"))).getAsJsonObject();
    }

    private static int[] ints(JsonObject o, String key) {
        var a = o.getAsJsonArray(key);
        int[] out = new int[a.size()];
        for (int i = 0; i < out.length; i++) out[i] = a.get(i).getAsInt();
        return out;
    }

    @Test
    void loadsWritesDefaultsThenWidensClampsAndFallsBack() throws Exception {
        String first = Start.run(game, "quit\n");
        assertTrue(first.contains("Harvest Sweep loaded"), first);
        assertTrue(first.contains("CropBlockAccessor") && first.contains("AttachedStemAccessor"), first);
        // A first run with no file writes seven width tiers.
        assertArrayEquals(new int[] {3, 3, 5, 5, 7, 3, 3}, ints(config(), "width"));

        Files.writeString(game.resolve("config/harvestsweep.json"),
                "{\"width\": [4, 3, 12, 5, 0], \"depth\": [1, 9, 2, 3, 3], \"cooldownTicks\": 900,"
                        + " \"strikeStart\": 0.8, \"strikeEnd\": 0.5, \"arcOrigin\": \"sideways\"}");
        Start.run(game, "quit\n");
        JsonObject c = config();
        // Widths 4, 12 and 0 become 3, 9 and 1, and the two added tiers copy tiers 1 and 2; depth
        // 9 caps at 5.
        assertArrayEquals(new int[] {3, 3, 9, 5, 1, 3, 3}, ints(c, "width"));
        assertArrayEquals(new int[] {1, 5, 2, 3, 3, 1, 5}, ints(c, "depth"));
        // A cooldownTicks of 900 caps at 200, a strikeEnd of 0.5 is raised to the strikeStart of
        // 0.8, and an unknown arcOrigin falls back to clicked.
        assertEquals(200, c.get("cooldownTicks").getAsInt());
        assertEquals(0.8, c.get("strikeEnd").getAsDouble());
        assertEquals("clicked", c.get("arcOrigin").getAsString());

        // a broken file is read as defaults but kept as it is
        Files.writeString(game.resolve("config/harvestsweep.json"), "{ not json");
        String broken = Start.run(game, "quit\n");
        assertTrue(broken.contains("cannot read"), broken);
        // The defaults in use show as cooldownTicks=10 in the output.
        assertTrue(broken.contains("cooldownTicks=10"), broken);
        assertEquals("{ not json", Files.readString(game.resolve("config/harvestsweep.json")));
    }
}
