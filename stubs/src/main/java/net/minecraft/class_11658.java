/* Stand-in for the game's level render state: the camera it was taken from. */
package net.minecraft;

public class class_11658 {
    public final Camera field_63082 = new Camera();

    public static final class Camera {
        public class_243 field_63078 = new class_243(0, 0, 0);
    }
}
