/* Stand-in for the game's block tags (read from data/minecraft/tags/block/). */
package net.minecraft;

public final class class_3481 {
    public static final class_6862<class_2248> field_20341 = tag("crops");
    public static final class_6862<class_2248> field_29822 = tag("dirt");

    private class_3481() {}

    private static class_6862<class_2248> tag(String path) {
        return class_6862.method_40092(class_7924.field_41254, class_2960.method_60655("minecraft", path));
    }
}
