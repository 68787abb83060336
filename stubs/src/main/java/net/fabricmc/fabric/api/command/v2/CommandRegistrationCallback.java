/* Stand-in for Fabric API's command registration event, fired when a server builds its commands. */
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;
import net.minecraft.class_2170;

@FunctionalInterface
public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = Event.create(listeners -> (dispatcher, access, environment) -> {
        for (CommandRegistrationCallback l : listeners) l.register(dispatcher, access, environment);
    });

    /**
     * The registry access arrives as a plain Object in this stub, where Fabric API passes
     * Minecraft's command registry access type.
     */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, class_2170.Environment environment);
}
