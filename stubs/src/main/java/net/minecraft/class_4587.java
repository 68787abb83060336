/* Stand-in for the game's pose stack: a stack of transforms (a joml matrix per entry). */
package net.minecraft;

import java.util.ArrayDeque;
import java.util.Deque;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class class_4587 {
    /** One entry: the position matrix. */
    public static final class Pose {
        /**
         * Only the position matrix is kept; the game's entry also holds a normal matrix that
         * scaling and rotation update.
         */
        private final Matrix4f matrix;

        Pose(Matrix4f matrix) {
            this.matrix = matrix;
        }

        public Matrix4f method_23761() {
            return matrix;
        }

        public void method_66521(Pose other) {
            matrix.set(other.matrix);
        }
    }

    private final Deque<Pose> stack = new ArrayDeque<>();

    public class_4587() {
        stack.push(new Pose(new Matrix4f()));
    }

    public Pose method_23760() {
        return stack.peek();
    }

    public int depth() {
        return stack.size();
    }

    public void method_22903() {
        stack.push(new Pose(new Matrix4f(stack.peek().matrix)));
    }

    public void method_22909() {
        if (stack.size() == 1) throw new IllegalStateException("pose stack underflow");
        stack.pop();
    }

    public void method_22904(double x, double y, double z) {
        method_46416((float) x, (float) y, (float) z);
    }

    public void method_46416(float x, float y, float z) {
        stack.peek().matrix.translate(x, y, z);
    }

    public void method_22905(float x, float y, float z) {
        stack.peek().matrix.scale(x, y, z);
    }

    public void method_22907(Quaternionf q) {
        stack.peek().matrix.rotate(q);
    }

    public void method_49278(Quaternionf q, float x, float y, float z) {
        stack.peek().matrix.rotateAround(q, x, y, z);
    }
}
