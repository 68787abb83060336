/* Stand-in for the game's world creation from the client: hands the new world's settings to the host that starts it. */
package standin.client;

import java.util.function.Consumer;
import java.util.function.Function;

import net.minecraft.class_1940;
import net.minecraft.class_5285;

public final class WorldOpenFlows {
    private final Consumer<class_1940> create;

    public WorldOpenFlows(Consumer<class_1940> create) {
        this.create = create;
    }

    public void method_41895(String levelId, class_1940 settings, class_5285 options, Function<Object, ?> dimensions,
            Screen parent) {
        // The level id, options and parent are ignored here, unlike in the game.
        dimensions.apply(null);
        create.accept(settings);
    }
}
