/* Stand-in for the game's block tints: every tint index is white. */
package standin.client;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2680;

public final class BlockColors {
    public int method_1697(class_2680 state, class_1937 level, class_2338 pos, int index) {
        // Ignores every argument, unlike the game, which asks the block's registered tint
        // provider.
        return 0xFFFFFF;
    }
}
