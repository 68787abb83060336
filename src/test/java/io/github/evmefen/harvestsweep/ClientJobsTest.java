/*
 * Drives the client side through Start with a script of session commands: it lays out a wheat
 * field, makes a swing, and checks the printed lines for the predicted sweep, the stalk animation,
 * the hand pose and the client config. Some tests rewrite harvestsweep-client.json between runs in
 * the same game directory, so each run reads what the previous one left.
 */
package io.github.evmefen.harvestsweep;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 7 to 9 through the start: the client's prediction and animations, the settings screen, Iris. */
class ClientJobsTest {
    @TempDir
    Path game;

    /**
     * Farmland and ripe wheat cover x -2..2 and z 0..3, which is 20 cells; the iron hoe's sweep
     * takes 10 of them (width 5, depth 2 from the clicked cell).
     */
    private static final String FIELD = """
            put -2 63 0 2 63 3 minecraft:farmland
            put -2 64 0 2 64 3 minecraft:wheat[age=7]
            hold main minecraft:iron_hoe
            """;

    @Test
    void sweepIsPredictedConfirmedAnimatedAndLandsAsTheRealState() throws Exception {
        String out = Start.run(game, FIELD + """
                use 0 64 0
                client
                tick 4
                seen 0 64 0
                client
                tick 11
                seen 0 64 0
                client
                """);
        // After 4 ticks the real block reads as air while all 10 stalks are drawn; 11 ticks later
        // every stalk has finished and the replanted seedling shows.
        Start.has(out, "use 0 64 0 main -> success (swing: server)", "use 0 64 0 off -> fail",
                "sweeps: predicted 1, confirmed cells 10, reverted cells 0, pose active",
                "client sees 0 64 0: minecraft:air", "stalks: live 10, started 10, finished 0, drawn last frame 10",
                "client sees 0 64 0: minecraft:wheat[age=0]", "stalks: live 0, started 10, finished 10",
                "reverted cells 0, pose idle");
        assertTrue(out.contains("pop@"), out);
        // The first run writes the client config with pop as its style.
        assertTrue(Files.readString(game.resolve("config/harvestsweep-client.json")).contains("\"harvestAnimation\": \"pop\""));
    }

    @Test
    void refusedSweepIsRevertedAndTheHandPoseCanBeSwitchedOff() throws Exception {
        // The protected region covers every wheat cell, so the server refuses the whole sweep and
        // all 10 predicted cells come back as ripe wheat; with firstperson=off the hand flush
        // count stays 0.
        String out = Start.run(game, FIELD + """
                protect -2 64 0 2 64 3
                use 0 64 0
                tick 30
                seen 0 64 0
                client
                """, "-Dharvestsweep.firstperson=off");
        Start.has(out, "10 crop(s) are protected", "reverted cells 10, pose idle", "client sees 0 64 0: minecraft:wheat[age=7]",
                "hand flushes 0");
    }

    @Test
    void stylesFollowTheClientConfigWhichIsClamped() throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.writeString(game.resolve("config/harvestsweep-client.json"), "{\"harvestAnimation\": \"off\", \"popStrength\": 400}");
        String off = Start.run(game, FIELD + "use 0 64 0\ntick 6\nseen 0 64 0\nclient\n");
        // With the style off no stalk is started, and the seedling is visible directly after 6
        // ticks.
        Start.has(off, "client sees 0 64 0: minecraft:wheat[age=0]", "stalks: live 0, started 0");
        // A popStrength of 400 is clamped to 150 and written back.
        assertTrue(Files.readString(game.resolve("config/harvestsweep-client.json")).contains("\"popStrength\": 150"));

        Files.writeString(game.resolve("config/harvestsweep-client.json"), "{\"harvestAnimation\": \"cut\"}");
        String cut = Start.run(game, FIELD + "use 0 64 0\ntick 30\nclient\n");
        // The cut style still animates all 10 cells but plays no pop sound.
        Start.has(cut, "stalks: live 0, started 10, finished 10", "pop sounds 0");

        // a malformed file falls back to the defaults (pop) and is kept as it is
        Files.writeString(game.resolve("config/harvestsweep-client.json"), "{\"harvestAnimation\": \"cut\",,");
        String broken = Start.run(game, FIELD + "use 0 64 0\ntick 30\nclient\n");
        // The defaults bring the pop style back, which plays 3 pop sounds in this sweep.
        Start.has(broken, "cannot read", "pop sounds 3");
        assertEquals("{\"harvestAnimation\": \"cut\",,", Files.readString(game.resolve("config/harvestsweep-client.json")));
    }

    @Test
    void fruitDropsHopBeforeTheyArePickedUp() throws Exception {
        String out = Start.run(game, """
                put -1 63 0 1 63 0 minecraft:farmland
                put -1 64 0 1 64 0 hsmod:vine[age=7]
                hold main minecraft:iron_hoe
                use 0 64 0
                tick 30
                client
                inv
                """, "-Dharvestsweep.testmods=true");
        // Three ripe vines in a row give three fruit pops, and after pickup three apples sit in
        // slot 1.
        Start.has(out, "fruit pops 3", "slot 1: 3 minecraft:apple");
    }

    @Test
    void irisShadowPassGetsTheStalks() throws Exception {
        // The iris property must lead to the Iris shadow mixin being reported as applied.
        String out = Start.run(game, FIELD + "use 0 64 0\ntick 4\nclient\n", "-Dstandin.iris=true");
        Start.has(out, "Applied mixin harvestsweep.client.mixins.json:IrisShadowRendererMixin");
        String shadow = out.substring(out.indexOf("shadow pass:"));
        // Everything from the first "shadow pass:" on is checked; it fails on zero passes, zero
        // submits in the last pass, or zero tagged blocks.
        assertFalse(shadow.startsWith("shadow pass: 0") || shadow.contains("last 0 submits") || shadow.contains("blocks tagged 0"), shadow);
    }

    @Test
    void settingsScreenFromModMenuSavesBothConfigsAndBroadcasts() throws Exception {
        // The script opens the settings screen, changes popSound and cooldown, focuses each option
        // to trigger its preview, applies the Vanilla-like preset, and presses Reset before
        // closing.
        String out = Start.run(game, """
                modmenu
                set popSound
                set cooldown 0.5
                tick 1
                focus harvestAnimation
                focus popStrength
                focus single
                focus arcOrigin
                focus width1
                focus width2
                focus width3
                focus depth4
                focus depth5
                focus width6
                focus depth7
                press Vanilla-like
                focus harvestAnimation
                screen
                press Reset
                close
                """);
        Start.has(out, "Look and Sound", "Harvesting", "popSound = Off", "cooldown = 1.00s", "cooldownTicks=20",
                "preview harvest", "preview pop", "preview hand", "preview origin", "preview reach1", "preview reach7",
                "pressed Vanilla-like", "Harvest animation is off", "pressed Reset", "closed");
        assertFalse(out.contains("error:"), out);
        // Reset was pressed last, so both files hold defaults again (cooldownTicks 10, popSound
        // true) even though cooldownTicks=20 was printed after the earlier change.
        assertTrue(Files.readString(game.resolve("config/harvestsweep.json")).contains("\"cooldownTicks\": 10"));
        assertTrue(Files.readString(game.resolve("config/harvestsweep-client.json")).contains("\"popSound\": true"));
    }
}
