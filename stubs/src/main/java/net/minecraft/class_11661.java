/*
 * Stand-in for the game's submit storage: records each submit (render type or block, and the vertices written
 * through the pose) instead of drawing it.
 */
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Vector3f;

public class class_11661 implements class_11659 {
    /** One recorded submit: what, with how many vertices, and where its first vertex landed. */
    public record Submit(String what, int vertices, Vector3f first) {}

    public final List<Submit> submits = new ArrayList<>();

    @Override
    public void method_73483(class_4587 ps, class_1921 type, Geometry geometry) {
        Recorder r = Boolean.getBoolean("standin.iris") ? new BlockRecorder() : new Recorder();
        geometry.render(ps.method_23760(), r);
        submits.add(new Submit(type.name(), r.vertices, r.first));
    }

    @Override
    public void method_73481(class_4587 ps, class_2680 state, int light, int overlay, int outline) {
        // Keeps only where the pose puts the origin; light, overlay and outline are dropped,
        // though the game draws the block with them.
        Vector3f at = ps.method_23760().method_23761().transformPosition(new Vector3f());
        submits.add(new Submit("block " + state, 0, at));
    }

    public void clear() {
        submits.clear();
    }

    /** With the Iris stand-in installed, buffers are block-aware: the block ids they are told are counted. */
    public static final class BlockRecorder extends Recorder implements net.irisshaders.iris.vertices.BlockSensitiveBufferBuilder {
        public static int blocksBegun;

        @Override
        public void beginBlock(int id, byte renderType, byte lightEmission, int x, int y, int z) {
            blocksBegun++;
        }
    }

    /** A vertex consumer that counts what is written. */
    public static class Recorder implements class_4588 {
        public int vertices;
        public Vector3f first;

        private class_4588 vertex(float x, float y, float z) {
            if (first == null) first = new Vector3f(x, y, z);
            vertices++;
            return this;
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            return vertex(x, y, z);
        }

        @Override
        public void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                float nx, float ny, float nz) {
            vertex(x, y, z);
        }

        /**
         * These attribute setters only return this; a real vertex consumer writes each value into
         * the vertex.
         */
        @Override
        public class_4588 method_1336(int r, int g, int b, int a) {
            return this;
        }

        @Override
        public class_4588 method_39415(int color) {
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            return this;
        }

        @Override
        public class_4588 method_75298(float width) {
            return this;
        }
    }
}
