/* Stand-in for Fabric API's tick events: the end of each level tick. */
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_3218;

public final class ServerTickEvents {
    public static final Event<EndWorldTick> END_WORLD_TICK = Event.create(listeners -> level -> {
        for (EndWorldTick l : listeners) l.onEndTick(level);
    });

    private ServerTickEvents() {}

    @FunctionalInterface
    public interface EndWorldTick {
        void onEndTick(class_3218 level);
    }
}
