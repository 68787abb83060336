/* Stand-in for the game's block hit: the point, the face and the block that was clicked. */
package net.minecraft;

public class class_3965 {
    private final class_2338 pos;
    private final boolean inside;

    public class_3965(class_243 location, class_2350 face, class_2338 pos, boolean inside) {
        // The location and face are dropped here; the game's hit result keeps both and returns
        // them.
        this.pos = pos;
        this.inside = inside;
    }

    public class_2338 method_17777() {
        return pos;
    }

}
