/*
 * Stand-in for the game's player: inventory and hands, game mode, statistics, food exhaustion, block reach
 * and the menus the server resends.
 */
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public abstract class class_1657 extends class_1309 {
    /** How far (from the eyes) a player reaches blocks. */
    public static final double BLOCK_REACH = 4.5;

    private final class_1661 inventory = new class_1661();
    public final ContainerMenu field_7498 = new ContainerMenu();
    public ContainerMenu field_7512 = field_7498;
    protected class_1934 gameMode = class_1934.field_9215;
    private final Map<class_3468.Stat<?>, Integer> stats = new HashMap<>();
    private float exhaustion;
    private final Food food = new Food();

    /** The player's food level. */
    public static final class Food {
        private int level = 20;

        public int method_7586() {
            return level;
        }

        public void method_7580(int level) {
            this.level = Math.clamp(level, 0, 20);
        }
    }

    protected class_1657(class_1937 level) {
        super(level);
    }

    public class_1661 method_31548() {
        return inventory;
    }

    @Override
    public class_1799 method_5998(class_1268 hand) {
        return inventory.method_5438(hand == class_1268.field_5808 ? inventory.selected() : class_1661.OFF_HAND);
    }

    @Override
    public void method_6122(class_1268 hand, class_1799 stack) {
        inventory.method_5447(hand == class_1268.field_5808 ? inventory.selected() : class_1661.OFF_HAND, stack);
    }

    public void method_7336(class_1934 mode) {
        gameMode = mode;
    }

    public boolean method_7325() {
        return gameMode == class_1934.field_9219;
    }

    /** Creative players take nothing from their inventory. */
    public boolean method_56992() {
        return gameMode == class_1934.field_9220;
    }

    public void method_7259(class_3468.Stat<?> stat) {
        stats.merge(stat, 1, Integer::sum);
    }

    public Map<class_3468.Stat<?>, Integer> stats() {
        return stats;
    }

    /**
     * Only creative is spared; the game spares every invulnerable player, spectators too.
     */
    public void method_7322(float amount) {
        if (!method_56992()) exhaustion += amount;
    }

    public float exhaustion() {
        return exhaustion;
    }

    public Food method_7344() {
        return food;
    }

    /** Whether an item is being used (eaten, drawn, held up): the stand-in has no such item uses. */
    public boolean method_6115() {
        return false;
    }

    /** Sneaking with something in a hand skips the block's own use. */
    public boolean skipsBlockUse() {
        return method_5715() && (!method_6047().method_7960() || !method_6079().method_7960());
    }

    public boolean method_29504() {
        return health <= 0;
    }

    public class_243 method_33571() {
        return new class_243(x, eyeY(), z);
    }

    /** Whether the game mode forbids changing the block: spectators never may, adventure players may not. */
    public boolean method_21701(class_1937 level, class_2338 pos, class_1934 mode) {
        // Level, position and held item are ignored; the game lets adventure players act when the
        // main-hand item's adventure rules allow that block.
        return mode == class_1934.field_9219 || mode == class_1934.field_9216;
    }

    public double eyeY() {
        return y + 1.62;
    }

    /** Whether the block is within reach (plus the margin) of the eyes. */
    public boolean method_56093(class_2338 pos, double margin) {
        double cx = Math.clamp(x, pos.method_10263(), pos.method_10263() + 1.0);
        double cy = Math.clamp(eyeY(), pos.method_10264(), pos.method_10264() + 1.0);
        double cz = Math.clamp(z, pos.method_10260(), pos.method_10260() + 1.0);
        double dx = x - cx, dy = eyeY() - cy, dz = z - cz;
        // Fixed reach; the game reads the player's block interaction range attribute.
        double reach = BLOCK_REACH + margin;
        return dx * dx + dy * dy + dz * dz < reach * reach;
    }

    public abstract void method_7353(class_2561 message, boolean actionBar);

    /** A player moves only as its client moves it; its effects run out; hunger tires it and tiredness costs food. */
    @Override
    public void tick() {
        if (method_6059(class_1294.HUNGER)) method_7322(0.005f * (method_6112(class_1294.HUNGER).method_5578() + 1));
        // No saturation here, so every 4 exhaustion costs a food point; the game spends saturation
        // first.
        while (exhaustion >= 4) {
            exhaustion -= 4;
            food.method_7580(food.method_7586() - 1);
        }
        tickEffects();
    }
}
