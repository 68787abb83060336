package io.github.evmefen.harvestsweep.harvest;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.platform.Platform;
import io.github.evmefen.harvestsweep.sweep.Sweeps;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.class_1542;
import net.minecraft.class_1661;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1928;
import net.minecraft.class_2246;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2388;
import net.minecraft.class_2398;
import net.minecraft.class_243;
import net.minecraft.class_2680;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3468;
import net.minecraft.class_3965;

/**
 * The harvest itself: check, collect the drops, reset the crop, credit the statistic.
 */
public final class Harvester {
    private Harvester() {}

    /**
     * OK lets the harvest go ahead. Every other outcome comes back through Result.of with no
     * items.
     */
    public enum Outcome { OK, NOT_RIPE, PROTECTED, NO_SEED, CANT_REPLANT }

    public record Result(Outcome outcome, List<class_1799> items, class_2680 old) {
        /**
         * Used for every non-OK result. The items list is always empty, but the caller still gets
         * the state as it was before.
         */
        static Result of(Outcome o, class_2680 old) { return new Result(o, List.of(), old); }
    }

    /** Spawn protection, world modification rights and game-mode block restrictions. */
    public static boolean allowed(class_3218 level, class_3222 player, class_2338 pos) {
        if (level.method_8503().method_3785(level, pos, player)) return false;
        if (!level.method_8505(player, pos)) return false;
        return !player.method_21701(level, pos, player.method_68876());
    }

    /**
     * Read-only: the world is never changed here. Ripeness is tested before protection, so an
     * unripe crop reports NOT_RIPE even where it is protected.
     */
    public static Outcome check(class_3218 level, class_3222 player, class_2338 pos) {
        class_2680 s = level.method_8320(pos);
        if (!CropKind.ripe(level, pos, s)) return Outcome.NOT_RIPE;
        if (!s.method_26204().method_45322().method_45400(level.method_45162()))
            return Outcome.NOT_RIPE;  // block's required features aren't enabled in this world
        if (!allowed(level, player, pos)) return Outcome.PROTECTED;
        // A two-high crop: the top half has to be allowed too.
        if (CropKind.isTopOf(s, level.method_8320(pos.method_10084()))) {
            if (!allowed(level, player, pos.method_10084())) return Outcome.PROTECTED;
        }
        // If the player can't sow it right afterwards, that's no harvest at all.
        if (CropKind.replants(s) && !seedPossible(level, player, s, pos)) return Outcome.NO_SEED;
        return Outcome.OK;
    }

    /**
     * An optimistic check. With drops on or an own-harvest block it assumes the drops will hold a
     * seed, so harvest() can still end with NO_SEED later.
     */
    private static boolean seedPossible(
        class_3218 level, class_3222 player, class_2680 s, class_2338 pos) {
        if (player.method_56992()) return true;
        if (dropsEnabled(level) || CropKind.hasOwnHarvest(s))
            return true;
        return Config.get().replantFromInventory
            && inventorySeed(player, s, s.method_65171(level, pos, false).method_7909()) >= 0;
    }

    public static boolean dropsEnabled(class_3218 level) {
        return level.method_64395().method_76185(class_1928.field_19392);
    }

    /** A seed is the crop's pick item or any block item that places the crop's block. */
    private static boolean isSeed(class_1799 st, class_2680 s, class_1792 seed) {
        // Empty stacks never count as seeds, whatever their item.
        return !st.method_7960()
            && (st.method_31574(seed)
                || st.method_7909() instanceof class_1747 bi && bi.method_7711() == s.method_26204());
    }

    /** Hotbar is searched first, then the main inventory. */
    private static int inventorySeed(class_3222 player, class_2680 s, class_1792 seed) {
        class_1661 inv = player.method_31548();
        // Only slots 0–35 are searched, and the first match wins. Returns -1 when no slot matches.
        for (int i = 0; i < 36; i++)
            if (isSeed(inv.method_5438(i), s, seed)) return i;
        return -1;
    }

    /**
     * Harvest one crop. Returns the drops; delivering them to the player is up
     * to the caller.
     */
    public static Result harvest(class_3218 level, class_3222 player, class_2338 pos,
                                 class_1799 tool) {
        // Read before check so that non-OK results still carry the crop's original state.
        final class_2680 old = level.method_8320(pos);
        final Outcome pre = check(level, player, pos);
        if (pre != Outcome.OK) return Result.of(pre, old);

        // Tall crops skip the single beforeBreak below. cut() asks the hook again for each block
        // in the column.
        if (CropKind.isTall(old)) {
            return cut(level, player, pos, old, tool);
        }

        // The platform's break hook is asked for permission before the break.
        if (!Platform.get().beforeBreak(level, player, pos, old)) {
            return Result.of(Outcome.PROTECTED, old);
        }

        // Blocks with their own right-click harvest pick for themselves; the new item entities around are collected.
        if (CropKind.hasOwnHarvest(old)) {
            // A snapshot of the entities already lying here, so only items spawned by the use
            // below are collected.
            Set<class_1542> before = new HashSet<>(itemsAround(level, pos));
            class_3965 hit = new class_3965(
                class_243.method_24953(pos), class_2350.field_11036, pos, false);
            // If the block doesn't use the click, this falls through to the normal break path.
            boolean used = old.method_55781(level, player, hit).method_23665();
            if (used) {
                Platform.get().afterBreak(level, player, pos, old);
                List<class_1799> picked = new ArrayList<>();
                for (class_1542 e : itemsAround(level, pos)) {
                    if (before.contains(e)) continue;
                    // The copy is kept and the entity discarded, so the same stack never exists
                    // both in the world and in the result.
                    picked.add(e.method_6983().method_7972());
                    e.method_31472();
                }
                // This path credits no statistic, adds no exhaustion and shows no particles.
                return new Result(Outcome.OK, picked, old);
            }
        }

        final boolean creative = player.method_56992();
        List<class_1799> drops = new ArrayList<>();
        class_2680 top = level.method_8320(pos.method_10084());
        boolean twoHigh = CropKind.isTopOf(old, top);
        // In creative mode, or with the drop rule off, drops stay empty, so the seed must come
        // from creative mode or the inventory.
        if (!creative && dropsEnabled(level)) {
            drops.addAll(class_2248.method_9609(old, level, pos, null, player, tool));
            if (twoHigh) drops.addAll(class_2248.method_9609(top, level, pos.method_10084(), null, player, tool));
        }

        // Find the seed before we destroy anything (in creative mode it's free).
        class_2680 next = CropKind.replant(old);
        boolean replant = CropKind.replants(old);
        if (replant) {
            class_1792 seed = old.method_65171(level, pos, false).method_7909();
            boolean took = creative;
            if (!took) {
                // Takes one seed from the first matching drop. A stack left at zero is removed
                // just before returning.
                for (class_1799 d : drops) if (isSeed(d, old, seed)) { d.method_7934(1); took = true; break; }
            }
            // No seed among the drops: take one from the inventory.
            int invSlot = -1;
            if (!took && Config.get().replantFromInventory) {
                invSlot = inventorySeed(player, old, seed);
                took = invSlot >= 0;
            }
            // The break hook has already approved, but nothing in the world has changed yet. The
            // drops gathered so far are discarded.
            if (!took) return Result.of(Outcome.NO_SEED, old);
            // Last moment the crop is untouched: check that next can stand here.
            // Nothing from the inventory is consumed on failure.
            if (!next.method_26184(level, pos)) {
                return Result.of(Outcome.CANT_REPLANT, old);
            }
            // The inventory seed is only consumed once placement is known to succeed.
            if (invSlot >= 0) player.method_31548().method_5438(invSlot).method_7934(1);
        }

        // Break particles for everyone nearby.
        level.method_65096(new class_2388(class_2398.field_11217, old),
            pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
            5, 0.25, 0.25, 0.25, 0.05);

        // Flag 16 suppresses drops on the lower half; the drops were collected above.
        if (twoHigh) {
            level.method_8652(pos, next, 1 | 2 | 16);
            level.method_8652(pos.method_10084(), class_2246.field_10124.method_9564(), 1 | 2);
            next.method_30101(level, pos, 1 | 2);
        } else {
            level.method_8652(pos, next, 1 | 2);
        }
        Platform.get().afterBreak(level, player, pos, old);

        // Credited once per harvest, for the original block.
        player.method_7259(class_3468.field_15427.method_14956(old.method_26204()));
        if (!creative) player.method_7322(0.005f);

        // Drops whose seed was taken can be empty by now.
        drops.removeIf(class_1799::method_7960);
        return new Result(Outcome.OK, drops, old);
    }

    /**
     * Returns every item entity in range, old and new. The caller filters them against its
     * snapshot.
     */
    private static List<class_1542> itemsAround(class_3218 level, class_2338 pos) {
        return level.method_18467(class_1542.class, new class_238(pos).method_1014(1.5));
    }

    /** Tall crops: the column from {@code CropKind.column} is broken from the top down. */
    private static Result cut(
        class_3218 level, class_3222 player, class_2338 pos, class_2680 old, class_1799 tool) {
        final boolean creative = player.method_56992();
        List<class_1799> drops = new ArrayList<>();
        // The last element is the top, because the loop walks the list backwards.
        List<class_2338> column = CropKind.column(level, pos);
        int taken = 0;
        // Top down: each block's drops are computed while it still stands.
        for (int i = column.size() - 1; i >= 0; i--) {
            class_2338 at = column.get(i);
            class_2680 s = level.method_8320(at);
            // Stopping leaves every block below standing. If the top block is refused, taken stays
            // 0.
            if (!allowed(level, player, at)) break;  // protected block in the middle: keep what's already taken
            if (!Platform.get().beforeBreak(level, player, at, s)) break;
            if (!creative && dropsEnabled(level))
                drops.addAll(class_2248.method_9609(s, level, at, null, player, tool));
            level.method_8652(at, class_2246.field_10124.method_9564(), 1 | 2);
            Platform.get().afterBreak(level, player, at, s);
            // Unlike harvest(), the statistic is credited for each block broken.
            player.method_7259(class_3468.field_15427.method_14956(s.method_26204()));
            taken++;
        }
        // Also reached when the break hook refused the very first block.
        if (taken == 0) return Result.of(Outcome.PROTECTED, old);
        level.method_65096(new class_2388(class_2398.field_11217, old),
            pos.method_10263() + 0.5, pos.method_10264() + 0.5, pos.method_10260() + 0.5,
            5, 0.25, 0.25, 0.25, 0.05);
        // Exhaustion is added once per cut, no matter how tall the column is.
        if (!creative) player.method_7322(0.005f);
        drops.removeIf(class_1799::method_7960);
        return new Result(Outcome.OK, drops, old);
    }

    /**
     * Spawn the drops at the crop as motionless, gravity-free item entities.
     *
     * @param pickup  hand them to the player right away; whatever doesn't fit is
     *                released later through {@code Sweeps.releaseLater}
     * @return true iff pickup was asked for and something didn't fit
     */
    public static boolean deliver(class_3218 level, class_3222 player, class_2338 pos,
                                  List<class_1799> items, boolean pickup) {
        // Merge equal stacks up to the max stack size so fewer entities are spawned.
        List<class_1799> merged = new ArrayList<>();
        // Input stacks are copied, so the caller's list is never changed. Example: with a max
        // stack size of 64, drops of 40 and 40 merge into 64 and 16.
        for (class_1799 in : items) {
            class_1799 rest = in.method_7972();
            for (class_1799 m : merged) {
                if (rest.method_7960()) break;
                // Merges only stacks that compare equal under class_1799.method_31577 and where
                // the first one still has room.
                if (class_1799.method_31577(m, rest) && m.method_7947() < m.method_7914()) {
                    int move = Math.min(rest.method_7947(), m.method_7914() - m.method_7947());
                    m.method_7933(move);
                    rest.method_7934(move);
                }
            }
            if (!rest.method_7960()) merged.add(rest);
        }
        boolean full = false;
        for (class_1799 stack : merged) {
            class_1542 e = new class_1542(level, pos.method_10263() + 0.5, pos.method_10264() + 0.2,
                pos.method_10260() + 0.5, stack);
            e.method_18800(0.0, 0.0, 0.0);
            e.method_5803(true);
            if (pickup) {
                e.method_6975();
                e.method_48349(player.method_5667());
            }
            // The entity is added to the world before the pickup attempt.
            level.method_8649(e);
            if (pickup) {
                e.method_5694(player);
                // An entity still alive after the pickup attempt holds what didn't fit. It stays
                // in the world until Sweeps releases it.
                if (!e.method_31481()) {
                    full = true;  // not all could be picked up
                    Sweeps.releaseLater(level, e);
                }
            }
        }
        return full;
    }
}
