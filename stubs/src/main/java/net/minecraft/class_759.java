/*
 * Stand-in for the game's first-person hand renderer: the items in each hand, how far each hand is raised
 * (now and last tick), and the per-hand submits of a frame, recorded.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_759 {
    private class_1799 field_4047 = class_1799.field_8037;
    private class_1799 field_4048 = class_1799.field_8037;
    private float field_4043 = 1;
    private float field_4053 = 1;
    private float field_4052 = 1;
    private float field_4051 = 1;
    private final class_10442 field_55548 = new class_10442();
    /** What the last frame drew: one entry per hand ("arm main", "item right", ...). */
    public final List<String> drawn = new ArrayList<>();

    /** Takes the items now in the player's hands; a hand whose item changed to another item dips and rises again. */
    public void tick(class_746 player) {
        field_4053 = field_4043;
        field_4051 = field_4052;
        class_1799 main = player.method_6047(), off = player.method_6079();
        // A changed item drops the height to 0 at once; the game lowers it by at most 0.4 a tick.
        field_4043 = main.method_7909() == field_4047.method_7909() ? Math.min(1, field_4043 + 0.4f) : 0;
        field_4052 = off.method_7909() == field_4048.method_7909() ? Math.min(1, field_4052 + 0.4f) : 0;
        field_4047 = main;
        field_4048 = off;
    }

    public void renderHandsWithItems(float pt, class_4587 ps, class_11659 collector, class_746 player, int light) {
        drawn.clear();
        for (class_1268 hand : class_1268.values()) {
            boolean main = hand == class_1268.field_5808;
            float height = class_3532.method_16439(pt, main ? field_4053 : field_4051, main ? field_4043 : field_4052);
            // The swing goes in as 0 and is unused; the game moves the hand by it.
            method_3228(player, pt, player.method_61414(pt), hand, 0, main ? field_4047 : field_4048, height, ps, collector, light);
        }
    }

    private void method_3228(class_742 player, float pt, float pitch, class_1268 hand, float swing, class_1799 stack,
            float height, class_4587 ps, class_11659 collector, int light) {
        ps.method_22903();
        class_1306 arm = hand == class_1268.field_5808 ? player.method_6068() : player.method_6068().method_5928();
        method_3224(ps, arm, height);
        // Empty off hand is recorded too; the game draws only the main arm.
        if (stack.method_7960()) drawn.add("arm " + (hand == class_1268.field_5808 ? "main" : "off"));
        else method_3233(player, stack, arm == class_1306.field_6183 ? class_811.field_4322 : class_811.field_4321, ps, collector, light);
        ps.method_22909();
    }

    private void method_3224(class_4587 ps, class_1306 arm, float height) {
        ps.method_46416(arm == class_1306.field_6183 ? 0.56f : -0.56f, -0.52f + (height - 1) * 0.6f, -0.72f);
    }

    public void method_3233(class_1309 entity, class_1799 stack, class_811 context, class_4587 ps, class_11659 collector, int light) {
        drawn.add("item " + (context == class_811.field_4322 ? "right" : "left") + " " + stack.method_7909());
        collector.method_73481(ps, class_2246.field_10124.method_9564(), light, class_4608.field_21444, 0);
    }
}
