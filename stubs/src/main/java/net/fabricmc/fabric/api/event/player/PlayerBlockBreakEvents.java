/* Stand-in for Fabric API's block-break events: before (any listener may cancel) and after. */
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_1657;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class PlayerBlockBreakEvents {
    /**
     * Fabric API also has a CANCELED event for breaks that BEFORE refuses; this stub has none.
     */
    public static final Event<Before> BEFORE = Event.create(listeners -> (level, player, pos, state, blockEntity) -> {
        for (Before l : listeners) if (!l.beforeBlockBreak(level, player, pos, state, blockEntity)) return false;
        return true;
    });
    public static final Event<After> AFTER = Event.create(listeners -> (level, player, pos, state, blockEntity) -> {
        for (After l : listeners) l.afterBlockBreak(level, player, pos, state, blockEntity);
    });

    private PlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(class_1937 level, class_1657 player, class_2338 pos, class_2680 state, Object blockEntity);
    }

    @FunctionalInterface
    public interface After {
        void afterBlockBreak(class_1937 level, class_1657 player, class_2338 pos, class_2680 state, Object blockEntity);
    }
}
