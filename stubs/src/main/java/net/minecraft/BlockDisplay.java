/*
 * Stand-in for the game's block display entity (type class_1299.field_42460): shows a block state with a
 * transformation (translation, left rotation, scale, right rotation, floats as given) and the interpolation
 * values the last summon or data merge set. It stays where it was put.
 */
package net.minecraft;

import java.util.Arrays;

public class BlockDisplay extends class_1297 {
    public class_2680 state = class_2246.field_10124.method_9564();
    public float[] translation = {0, 0, 0};
    public float[] leftRotation = {0, 0, 0, 1};
    public float[] scale = {1, 1, 1};
    public float[] rightRotation = {0, 0, 0, 1};
    public int interpolationDuration;
    public int startInterpolation;

    public BlockDisplay(class_1937 level) {
        super(level);
    }

    @Override
    public void tick() {
    }

    @Override
    public String toString() {
        return "block display " + tags + " at " + String.format("%.1f %.1f %.1f", x, y, z) + ": " + state
                + " translation " + Arrays.toString(translation) + " left_rotation " + Arrays.toString(leftRotation)
                + " scale " + Arrays.toString(scale) + " right_rotation " + Arrays.toString(rightRotation)
                + " interpolation " + interpolationDuration + " from " + startInterpolation;
    }
}
