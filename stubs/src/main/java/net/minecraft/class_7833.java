/* Stand-in for the game's rotation axes. */
package net.minecraft;

import org.joml.Quaternionf;

public interface class_7833 {
    Axis field_40714 = deg -> new Quaternionf().rotationX((float) Math.toRadians(deg));
    Axis field_40716 = deg -> new Quaternionf().rotationY((float) Math.toRadians(deg));
    Axis field_40718 = deg -> new Quaternionf().rotationZ((float) Math.toRadians(deg));

    @FunctionalInterface
    interface Axis {
        Quaternionf rotationDegrees(float degrees);
    }
}
