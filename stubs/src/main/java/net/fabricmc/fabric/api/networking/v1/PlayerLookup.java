/* Stand-in for Fabric API's player lookup: the players whose view holds the chunk of a position. */
package net.fabricmc.fabric.api.networking.v1;

import java.util.Collection;

import net.minecraft.class_1923;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

public final class PlayerLookup {
    private PlayerLookup() {}

    public static Collection<class_3222> tracking(class_3218 level, class_2338 pos) {
        return level.method_14178().field_17254.method_17210(new class_1923(pos), false);
    }
}
