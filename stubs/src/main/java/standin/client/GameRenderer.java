/* Stand-in for the game's renderer: the camera at the player's eyes, and the queued features flushed per frame. */
package standin.client;

import net.minecraft.class_243;

public final class GameRenderer {
    /** The camera: where the view is. */
    public static final class Camera {
        public class_243 position = new class_243(0, 0, 0);

        public class_243 method_71156() {
            return position;
        }
    }

    /** Queued feature draws, flushed (counted) when asked. */
    public static final class Features {
        public int flushes;

        public void method_73002() {
            // This only counts, while the game draws the queued features here.
            flushes++;
        }
    }

    /** The first-person hand renderer. */
    public final net.minecraft.class_759 field_4012 = new net.minecraft.class_759();
    private final Camera camera = new Camera();
    private final Features features = new Features();

    public Camera method_19418() {
        return camera;
    }

    public Features method_72911() {
        return features;
    }
}
