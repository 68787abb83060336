/*
 * Stand-in for the game's block renderer: a placeholder model per state (plants a crossed pair of quads, other
 * blocks a cube, air nothing; blank texture, untinted), made once per state, and a model renderer that writes
 * the quads through the pose into a vertex consumer.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class class_776 {
    /** A state's model: its parts. */
    public record Model(List<class_10889> parts) {
        public List<class_10889> method_68512(class_5819 random) {
            return parts;
        }
    }

    /** Writes model parts into a vertex consumer. */
    public static final class Tesselator {
        public void method_3374(class_11791 state, List<class_10889> parts, class_2680 block, class_2338 pos, class_4587 ps,
                class_4588 consumer, boolean cull, int overlay) {
            Matrix4f m = ps.method_23760().method_23761();
            Vector3f v = new Vector3f();
            for (class_10889 part : parts) {
                List<class_777> quads = new ArrayList<>(part.method_68509(null));
                for (class_2350 d : class_2350.values()) quads.addAll(part.method_68509(d));
                for (class_777 q : quads) {
                    for (int i = 0; i < 4; i++) {
                        m.transformPosition(q.corners()[i], v);
                        // The normal is always straight up; the game uses each quad's own
                        // direction.
                        consumer.method_23919(v.x, v.y, v.z, -1, class_5611.method_76641(q.uvs()[i]),
                                class_5611.method_76642(q.uvs()[i]), overlay, class_761.method_23794(state.field_62249, pos), 0, 1, 0);
                    }
                }
            }
        }
    }

    private final Map<class_2680, Model> models = new IdentityHashMap<>();
    private final Tesselator tesselator = new Tesselator();

    public synchronized Model method_3349(class_2680 state) {
        return models.computeIfAbsent(state, class_776::build);
    }

    public Tesselator method_3350() {
        return tesselator;
    }

    private static Model build(class_2680 state) {
        if (state.method_26215()) return new Model(List.of());
        if (!state.solid()) {
            List<class_777> cross = List.of(quad(0, 0, 0, 1, 1, 1), quad(1, 0, 0, 0, 1, 1));
            return new Model(List.of(new class_10889(Map.of(), cross)));
        }
        Map<class_2350, List<class_777>> faces = new EnumMap<>(class_2350.class);
        faces.put(class_2350.DOWN, List.of(flat(0)));
        faces.put(class_2350.field_11036, List.of(flat(1)));
        return new Model(List.of(new class_10889(faces, List.of())));
    }

    /** An upright quad from (x1, z1) to (x2, z2), y from y1 to y2. */
    private static class_777 quad(float x1, float y1, float z1, float x2, float y2, float z2) {
        Vector3f[] c = {new Vector3f(x1, y1, z1), new Vector3f(x1, y2, z1), new Vector3f(x2, y2, z2), new Vector3f(x2, y1, z2)};
        return new class_777(c, uvs(), -1);
    }

    private static class_777 flat(float y) {
        Vector3f[] c = {new Vector3f(0, y, 0), new Vector3f(0, y, 1), new Vector3f(1, y, 1), new Vector3f(1, y, 0)};
        return new class_777(c, uvs(), -1);
    }

    private static long[] uvs() {
        return new long[] {class_5611.pack(0, 1), class_5611.pack(0, 0), class_5611.pack(1, 0), class_5611.pack(1, 1)};
    }
}
