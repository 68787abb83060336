/* Stand-in for the game's item tags (read from data/minecraft/tags/item/). */
package net.minecraft;

public final class class_3489 {
    public static final class_6862<class_1792> field_42613 =
            class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("minecraft", "hoes"));

    private class_3489() {}
}
