/* Stand-in for Fabric API's fake player: a server player with no client, one per level. */
package net.fabricmc.fabric.api.entity;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.class_3218;
import net.minecraft.class_3222;

public class FakePlayer extends class_3222 {
    private static final Map<class_3218, FakePlayer> BY_LEVEL = new WeakHashMap<>();

    protected FakePlayer(class_3218 level) {
        super(level.method_8503(), level, "[Minecraft]");
    }

    public static synchronized FakePlayer get(class_3218 level) {
        return BY_LEVEL.computeIfAbsent(level, FakePlayer::new);
    }
}
