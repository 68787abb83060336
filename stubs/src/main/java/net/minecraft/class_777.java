/* Stand-in for the game's baked quad: four corner positions, their texture coordinates and a tint index. */
package net.minecraft;

import org.joml.Vector3f;
import org.joml.Vector3fc;

public record class_777(Vector3f[] corners, long[] uvs, int comp_3722) {
    public Vector3fc method_76648(int vertex) {
        return corners[vertex];
    }

    public long method_76649(int vertex) {
        return uvs[vertex];
    }
}
