/*
 * Starts the game with the self-test property pointing at an output directory, gives it no session
 * input, and reads out/results.json into "name pass" lines for the assertions.
 */
package io.github.evmefen.harvestsweep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Job 10: the in-game self-test, run by the client from the start, writes its results. */
class SelfTestTest {
    @TempDir
    Path game;

    /** Runs the self-test and returns "name pass" lines from results.json. */
    private List<String> selftest(String... options) throws Exception {
        List<String> jvm = new ArrayList<>(List.of("-Dharvestsweep.selftest=" + game.resolve("out")));
        jvm.addAll(List.of(options));
        // With an empty session, the self-test has to end the run itself, or Start fails on its
        // 120-second limit.
        Start.run(game, "", jvm.toArray(String[]::new));
        List<String> out = new ArrayList<>();
        for (JsonElement r : JsonParser.parseString(Files.readString(game.resolve("out/results.json")))
                .getAsJsonObject().getAsJsonArray("results")) {
            out.add(r.getAsJsonObject().get("name").getAsString() + " " + r.getAsJsonObject().get("pass").getAsBoolean());
        }
        return out;
    }

    @Test
    void bootReachesTheTitleScreenAndStops() throws Exception {
        // Boot mode records just two checks in this order: the mod list, then boot.
        assertEquals(List.of("mods true", "boot true"), selftest("-Dharvestsweep.selftest.mode=boot"));
    }

    @Test
    void worldLogicScenesPass() throws Exception {
        List<String> results = selftest("-Dharvestsweep.selftest.scenes=smoke,spam,tick,feedback");
        // The four scenes together must record more than ten checks, and every one must pass.
        assertTrue(results.size() > 10, results::toString);
        assertTrue(results.stream().allMatch(r -> r.endsWith(" true")), results::toString);
    }
}
