/*
 * Checks content registered by TestMods against the sweep code, all in one server step whose
 * failure text the modded/hoes_and_crops check reads and clears through the one-slot FAIL array.
 * It first compares Tiers.isHoe and Tiers.of results for two modded hoes, a stick and seven
 * vanilla hoes. Then, for modded flax, herb and vine, it resets the player, lays out a patch with
 * field and drives Hook.decide, inspecting block states and counting drops with have. Herb
 * ripeness on grass and stemmed versus loose gourds go straight to CropKind.ripe, and the field is
 * left empty at the end.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.harvest.CropKind;
import io.github.evmefen.harvestsweep.sweep.Hook;
import io.github.evmefen.harvestsweep.sweep.Sweeps;
import io.github.evmefen.harvestsweep.sweep.Tiers;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1542;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1934;
import net.minecraft.class_2246;
import net.minecraft.class_2302;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2383;
import net.minecraft.class_2680;
import net.minecraft.class_2769;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

/**
 * Content from the test mods: modded hoes and their rows, and modded crops (flax, herb,
 * vine, gourd) swept through the hook.
 *
 * <p>Entirely server-side; the content only exists when TestMods has registered it.
 */
final class Modded {

    private Modded() {}

    /**
     * One-slot holder: the server step writes the failure text or null, and the check reads and
     * clears it.
     */
    private static final String[] FAIL = new String[] {null};

    /**
     * Search box for dropped items, covering the cleared area of x -10..10, z 1..13 with margin.
     */
    private static final class_238 ALL =
            new class_238(-30, 98, -10, 30, 108, 30);
    /**
     * The clicked position, on the patch's front row one block above the farmland.
     */
    private static final class_2338 AT = new class_2338(0, 101, 1);

    static void add(Script s) {
        s.waitTicks(20);

        s.server(srv -> {
            StringBuilder bad = new StringBuilder();
            // A null TestMods.flax is taken to mean no test content was registered, so the step
            // fails at once and names the system property.
            if (TestMods.flax == null) {
                FAIL[0] = "test content not registered (-Dharvestsweep.testmods)";
                return;
            }
            class_3218 l = srv.method_30002();
            class_3222 p = Scenarios.player(srv);
            class_1799 bronze = new class_1799(TestMods.bronzeHoe);
            class_1799 mythic = new class_1799(TestMods.mythicHoe);
            class_1799 stick = new class_1799(TestMods.plainStick);

            /* Modded hoes count as hoes and get their rows; other items do not. */
            if (!Tiers.isHoe(bronze) || !Tiers.isHoe(mythic))
                bad.append("modded hoe not a hoe; ");
            // Neither the plain stick from TestMods nor this vanilla item may count as a hoe.
            if (Tiers.isHoe(stick) || Tiers.isHoe(new class_1799(class_1802.field_22024)))
                bad.append("a non-hoe counts as a hoe; ");
            // The bronze hoe must map to the IRON row and the mythic hoe to NETHERITE.
            if (Tiers.of(bronze) != Tiers.IRON)
                bad.append("bronze row ").append(Tiers.of(bronze)).append("; ");
            if (Tiers.of(mythic) != Tiers.NETHERITE)
                bad.append("mythic row ").append(Tiers.of(mythic)).append("; ");
            /* Vanilla hoes keep their rows. */
            int[][] vanilla = {{Tiers.WOOD}, {Tiers.GOLD}, {Tiers.STONE}, {Tiers.COPPER}, {Tiers.IRON}, {Tiers.DIAMOND}, {Tiers.NETHERITE}};
            class_1792[] hoes = {class_1802.field_8167, class_1802.field_8303,
                    class_1802.field_8431, class_1802.field_61342, class_1802.field_8609,
                    class_1802.field_8527, class_1802.field_22026};
            for (int i = 0; i < hoes.length; i++) {
                if (Tiers.of(new class_1799(hoes[i])) != vanilla[i][0]) {
                    bad.append(hoes[i]).append(" row ")
                            .append(Tiers.of(new class_1799(hoes[i]))).append("; ");
                }
            }

            /* A sweep with the bronze hoe: ripe flax is replanted, gives string and no
             * seeds, and the hoe wears once. */
            reset(srv, bronze.method_7972());
            // Age 3 is what this step treats as ripe for the modded flax.
            class_2680 ripe = ((class_2302) TestMods.flax).method_9828(3);
            field(l, ripe);
            class_1269 r = Hook.decide(p, l, AT);
            Sweeps.finishAll(l);
            // Counts age 0 flax in the patch, and reports any position that is no longer flax as a
            // hole. The sweep must leave exactly 10 at age 0.
            int young = 0;
            for (int x = -4; x <= 4; x++) for (int z = 1; z <= 4; z++) {
                class_2680 st = l.method_8320(new class_2338(x, 101, z));
                if (!st.method_27852(TestMods.flax)) {
                    bad.append("flax hole at ").append(x).append(',').append(z).append("; ");
                } else if (((class_2302) TestMods.flax).method_9829(st) == 0) young++;
            }
            if (!r.method_23665() || young != 10)
                bad.append("flax sweep took ").append(young).append(" (").append(r).append("); ");
            // Ten of item field_8276 for ten plants, and no flax seeds at all.
            if (have(l, p, class_1802.field_8276) != 10
                    || have(l, p, TestMods.flaxSeeds) != 0)
                bad.append("flax gave ").append(have(l, p, class_1802.field_8276))
                        .append(" string, ").append(have(l, p, TestMods.flaxSeeds))
                        .append(" seeds (want 10, 0); ");
            // Damage on the held stack must be 1: one point of wear for the whole sweep, not one
            // per plant.
            if (p.method_6047().method_7919() != 1)
                bad.append("bronze hoe wear ").append(p.method_6047().method_7919())
                        .append("; ");

            /* Picking a ripe herb by hand sets it back to age 0 and keeps one for
             * replanting. */
            reset(srv, class_1799.field_8037);
            // An age 4 herb is picked by hand without finishAll. It must stay a herb at age 0, and
            // the expected 2 items are three gathered minus one kept for replanting.
            class_2680 herb = TestMods.herb.method_9564().method_11657(TestMods.Herb.AGE, 4);
            field(l, herb);
            r = Hook.decide(p, l, AT);
            class_2680 after = l.method_8320(AT);
            if (!r.method_23665() || !after.method_27852(TestMods.herb)
                    || after.method_11654(TestMods.Herb.AGE).intValue() != 0)
                bad.append("herb pick ").append(after).append("; ");
            if (have(l, p, TestMods.herbItem) != 2)
                bad.append("herb gave ").append(have(l, p, TestMods.herbItem))
                        .append(" (want 3 - 1 replanted); ");
            /* On grass instead of farmland the herb is not ripe. */
            l.method_8652(AT.method_10074(), class_2246.field_10219.method_9564(), 2);
            l.method_8652(AT, herb, 2);
            if (CropKind.ripe(l, AT, l.method_8320(AT)))
                bad.append("herb on grass counts as ripe; ");

            /* An empty hand leaves a grown vine alone; a hoe sweep takes the apples and
             * leaves the vines at age 1. */
            reset(srv, class_1799.field_8037);
            // An age 7 vine with an empty hand must give field_5811 and leave the very same state
            // object at AT.
            class_2680 vine = ((class_2302) TestMods.vine).method_9828(7);
            field(l, vine);
            r = Hook.decide(p, l, AT);
            if (r != class_1269.field_5811 || l.method_8320(AT) != vine)
                bad.append("empty hand on a vine ").append(r).append("; ");

            // With a hoe the sweep must leave exactly 10 vines at age 1 and yield 10 of item
            // field_8279.
            reset(srv, new class_1799(class_1802.field_8609));
            field(l, vine);
            r = Hook.decide(p, l, AT);
            Sweeps.finishAll(l);
            int kept = 0;
            for (int x = -4; x <= 4; x++) for (int z = 1; z <= 4; z++) {
                class_2680 st = l.method_8320(new class_2338(x, 101, z));
                if (st.method_27852(TestMods.vine)
                        && ((class_2302) TestMods.vine).method_9829(st) == 1) kept++;
            }
            if (!r.method_23665() || kept != 10 || have(l, p, class_1802.field_8279) != 10)
                bad.append("vine sweep kept ").append(kept).append(", apples ")
                        .append(have(l, p, class_1802.field_8279)).append("; ");

            /* Clear the field for the gourd checks. */
            reset(srv, class_1799.field_8037);
            // Filling the patch with air clears it and keeps the farmland. The loose gourd at x 3
            // has no stem beside it.
            field(l, class_2246.field_10124.method_9564());
            class_2338 loose = new class_2338(3, 101, 1);
            l.method_8652(loose, TestMods.gourd.method_9564(), 2);

            /* A gourd with a stem facing it is ripe; a loose one is not. */
            l.method_8652(AT, TestMods.gourd.method_9564(), 2);
            // The stem sits beside AT with its facing property set toward the gourd, which is the
            // stemmed case CropKind.ripe must accept.
            l.method_8652(AT.method_10072(),
                    TestMods.gourdStem.method_9564()
                            .method_11657(class_2383.field_11177, class_2350.field_11043), 2);
            if (!CropKind.ripe(l, AT, l.method_8320(AT)))
                bad.append("stemmed gourd not ripe; ");
            if (CropKind.ripe(l, loose, l.method_8320(loose)))
                bad.append("loose gourd counts as ripe; ");

            /* Leave the field empty. */
            reset(srv, class_1799.field_8037);
            field(l, class_2246.field_10124.method_9564());

            HarvestSweep.LOG.info("[modded] checked");
            FAIL[0] = bad.isEmpty() ? null : bad.toString();
        });
        s.check("modded/hoes_and_crops", mc -> { String f = FAIL[0]; FAIL[0] = null; return f; });
    }

    /**
     * Puts the shared player in a known state before each case: game mode, Scenarios.clean and
     * Scenarios.stand, an empty inventory and held in the main hand. The sweep cooldown and
     * messages are cleared so one case cannot block the next.
     */
    private static void reset(MinecraftServer srv, class_1799 held) {
        class_3218 l = srv.method_30002();
        class_3222 p = Scenarios.player(srv);
        p.method_7336(class_1934.field_9215);
        Scenarios.clean(l);
        Scenarios.stand(p);
        p.method_31548().method_5448();
        p.method_6122(class_1268.field_5808, held);
        Sweeps.clearCooldown(p);
        Sweeps.clearMessages(p);
    }

    /**
     * Single-block variant: clears y 101 over farmland across x -10..10, z 1..13 and fills x
     * -4..4, z 1..4 with the given state. Passing air therefore just clears the patch.
     */
    private static void field(class_3218 l, class_2680 crop) {
        for (int x = -10; x <= 10; x++) for (int z = 1; z <= 13; z++) {
            l.method_8652(new class_2338(x, 101, z), class_2246.field_10124.method_9564(), 2);
            l.method_8652(new class_2338(x, 100, z), Scenarios.farmland(), 2);
        }
        for (int x = -4; x <= 4; x++) for (int z = 1; z <= 4; z++) {
            l.method_8652(new class_2338(x, 101, z), crop, 2);
        }
    }

    /**
     * Adds the player's inventory count to every matching item entity inside ALL, so uncollected
     * drops count as well.
     */
    private static int have(class_3218 l, class_3222 p, class_1792 item) {
        int n = Scenarios.count(p, item);
        for (class_1542 e : l.method_18467(class_1542.class, ALL)) {
            if (e.method_6983().method_31574(item)) n += e.method_6983().method_7947();
        }
        return n;
    }
}
