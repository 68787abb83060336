/* Stand-in for the game's level renderer: each frame it submits the level's entities from the camera's view. */
package net.minecraft;

public class class_761 {
    /** Packed light at a position: the stand-in world is lit fully. */
    public static int method_23794(class_1937 level, class_2338 pos) {
        // The game reads the sky and block light at pos instead.
        return 15 << 20 | 15 << 4;
    }

    public void submitEntities(class_4587 ps, class_11658 state, class_11659 collector) {
    }
}
