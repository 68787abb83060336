package io.github.evmefen.harvestsweep.sweep;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.harvest.CropKind;
import io.github.evmefen.harvestsweep.platform.Platform;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1657;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

/**
 * Entry points for item and block use. Decides which action, if any, a right click
 * triggers.
 */
public final class Hook {
    private Hook() { }

    /**
     * Cancels item use while the player is guarded, for the off hand or a held farm item,
     * and resyncs the client's inventory.
     */
    public static class_1269 onUseItem(class_1657 player, class_1937 world, class_1268 hand) {
        // Cancels only while guarded, and then only for the off hand or, with farmItems on, a farm
        // item in the main hand.
        if (player instanceof class_3222 sp
                && world instanceof class_3218 level
                && Sweeps.guarded(sp, level.method_75260())
                && (hand == class_1268.field_5810
                        || (Config.get().farmItems && CropKind.isFarmItem(sp.method_6047())))) {
            resend(sp);
            return class_1269.field_5814;
        }
        return class_1269.field_5811;
    }

    private static void resend(class_3222 sp) {
        // Both the inventory menu and the open menu are resent, so the client drops its own
        // prediction of the use.
        sp.field_7498.method_34252();
        sp.field_7512.method_34252();
    }

    /**
     * Cancels off-hand block use while the player is guarded; main-hand use is handed to
     * {@link #decide}.
     */
    public static class_1269 onUseBlock(class_1657 player, class_1937 world, class_1268 hand,
            class_3965 hit) {
        if (player instanceof class_3222 sp && world instanceof class_3218 level) {
            long now = level.method_75260();
            if (hand == class_1268.field_5810) {
                if (Sweeps.guarded(sp, now)) {
                    resend(sp);
                    return class_1269.field_5814;
                }
                return class_1269.field_5811;
            }
            return decide(sp, level, hit.method_17777());
        }
        return class_1269.field_5811;
    }

    public static class_1269 decide(class_3222 sp, class_3218 level,
            class_2338 pos) {
        // Either player check leaves the click to vanilla before any block is inspected.
        if (sp.method_7325() || sp.method_5715()) {
            return class_1269.field_5811;
        }
        class_2680 st = level.method_8320(pos);

        Config cfg = Config.get();
        if (!CropKind.supported(st) || !CropKind.enabled(st, cfg.sugarCane, cfg.cactus, cfg.bamboo)) {
            return class_1269.field_5811;
        }
        if (!st.method_26204().method_45322().method_45400(level.method_45162())) {
            return class_1269.field_5811;     // block's feature flags are not enabled
        }
        // The anchor may differ from the clicked position, so the state is read again there.
        pos = CropKind.anchor(level, pos);
        st = level.method_8320(pos);
        if (!CropKind.ripe(level, pos, st)) {
            return class_1269.field_5811;
        }

        class_1799 main = sp.method_6047();
        class_1799 off = sp.method_6079();
        class_1268 sweepHand = null;
        // A hoe in the main hand takes precedence over one in the off hand.
        if (Tiers.isHoe(main)) {
            sweepHand = class_1268.field_5808;
        } else if (CropKind.handFree(main, st, cfg.farmItems)) {
            if (Tiers.isHoe(off)) {
                sweepHand = class_1268.field_5810;
            }
        } else {
            // The main hand holds something that rules out harvesting.
            return class_1269.field_5811;
        }

        // Fake players only act when allowed, and never sweep.
        boolean fake = Platform.get().isFakePlayer(sp);
        if (fake && !cfg.fakePlayers) {
            return class_1269.field_5811;
        }
        // A fake player holding a hoe falls through to the single-harvest path.
        boolean sweep = sweepHand != null && !fake;

        class_1269 result;
        if (sweep) {
            // With sweeping disabled, a hoe click does nothing and does not fall back to a single
            // harvest.
            result = cfg.sweep ? Sweeps.sweep(sp, level, sweepHand, pos)
                    : class_1269.field_5811;
        } else if (CropKind.hasOwnHarvest(st) && !CropKind.isDouble(st)) {
            // Crops with their own harvest handling are left to vanilla unless double.
            result = class_1269.field_5811;
        } else if (cfg.single) {
            result = Sweeps.single(sp, level, pos);
        } else {
            result = class_1269.field_5811;
        }
        // Resync the client's inventory when the action ran with a non-hoe item in the main hand.
        if (result != class_1269.field_5811 && sweepHand != class_1268.field_5808) {
            if (!main.method_7960()) {
                resend(sp);
            }
        }
        return result;
    }
}
