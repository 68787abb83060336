/*
 * Stand-in for the game's dropped item: a stack lying in the world, a pickup delay and an optional owner who
 * alone may pick it up. A player touching it takes as much as fits.
 */
package net.minecraft;

import java.util.UUID;

public class class_1542 extends class_1297 {
    private class_1799 stack;
    private int pickupDelay = 10;
    private UUID target;

    public class_1542(class_1937 level, double x, double y, double z, class_1799 stack) {
        super(level);
        this.stack = stack;
        method_5814(x, y, z);
    }

    public class_1799 method_6983() {
        return stack;
    }

    public void method_6975() {
        pickupDelay = 0;
    }

    public void method_48349(UUID owner) {
        target = owner;
    }

    /** A player touches the item: with no delay left and no other owner, the player takes what fits. */
    public void method_5694(class_1657 player) {
        if (level.method_8608() || pickupDelay > 0 || method_31481()) return;
        if (target != null && !target.equals(player.method_5667())) return;
        int before = stack.method_7947();
        class_1792 item = stack.method_7909();
        player.method_31548().method_7394(stack);
        int taken = before - stack.method_7947();
        if (taken > 0) level.onItemTaken(this, player, item, taken);
        if (stack.method_7960()) method_31472();
    }

    @Override
    public void tick() {
        // No age is kept, so the item never despawns; the game's items vanish after five minutes.
        super.tick();
        if (pickupDelay > 0) pickupDelay--;
    }

    @Override
    public String toString() {
        return "item " + stack + " at " + String.format("%.1f %.1f %.1f", x, y, z);
    }
}
