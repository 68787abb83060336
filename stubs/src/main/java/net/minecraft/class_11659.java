/* Stand-in for the game's submit collector: what a frame asks to draw. */
package net.minecraft;

public interface class_11659 {
    @FunctionalInterface
    interface Geometry {
        void render(class_4587.Pose pose, class_4588 consumer);
    }

    /** Custom geometry of the render type, drawn with the current pose. */
    void method_73483(class_4587 ps, class_1921 type, Geometry geometry);

    /** A whole block state, drawn with the current pose. */
    void method_73481(class_4587 ps, class_2680 state, int light, int overlay, int outline);
}
