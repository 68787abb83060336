/* Stand-in for the game's skin manager: every profile gets the default skin. */
package standin.client;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_8685;

public final class Skins {
    private static final class_8685 DEFAULT = new class_8685(class_2960.method_60655("minecraft", "textures/entity/player/wide/steve.png"));

    public Supplier<class_8685> method_73544(Profile profile, boolean requireSecure) {
        // Every profile gets the same skin, while the game picks a default skin by profile id.
        return () -> DEFAULT;
    }
}
