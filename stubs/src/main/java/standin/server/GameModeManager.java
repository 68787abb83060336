/*
 * Stand-in for the game's per-player interaction manager: a right-click on a block first goes to the block-use
 * event, then to the block itself; a right-click in the air goes to the item-use event.
 */
package standin.server;

import net.fabricmc.fabric.api.event.player.UseBlockCallback;
import net.fabricmc.fabric.api.event.player.UseItemCallback;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1799;
import net.minecraft.class_1934;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3965;

public final class GameModeManager {
    private final class_3222 player;

    public GameModeManager(class_3222 player) {
        this.player = player;
    }

    public class_1934 method_14257() {
        return player.method_68876();
    }

    /** Use on a block with the item in hand. */
    public class_1269 method_14262(class_3222 who, class_3218 level, class_1799 stack, class_1268 hand, class_3965 hit) {
        // A spectator always gets pass here; the game's manager opens the block's screen, a
        // chest's say, when it has one.
        if (who.method_7325()) return class_1269.field_5811;
        class_1269 r = UseBlockCallback.EVENT.invoker().interact(who, level, hand, hit);
        if (r != class_1269.field_5811) return swung(r, hand);
        if (!who.skipsBlockUse()) {
            // The game also lets the held item act on the block; here it never does.
            r = level.method_8320(hit.method_17777()).method_55781(level, who, hit);
            if (r.method_23665()) return swung(r, hand);
        }
        return class_1269.field_5811;
    }

    /** Use of the item in hand, not aimed at a block. */
    public class_1269 method_14256(class_3222 who, class_3218 level, class_1799 stack, class_1268 hand) {
        if (who.method_7325()) return class_1269.field_5811;
        return swung(UseItemCallback.EVENT.invoker().interact(who, level, hand), hand);
    }

    /** A success that the server swings for shows the arm swinging to every player in the level, the swinger too. */
    private class_1269 swung(class_1269 r, class_1268 hand) {
        if (r instanceof class_1269.class_9860 s && s.comp_2909() == class_1269.class_9861.field_52428) {
            for (class_3222 p : player.method_51469().players()) if (p.connection() != null) p.connection().animate(player, hand);
        }
        return r;
    }
}
