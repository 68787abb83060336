/*
 * Stand-in for Iris's shadow renderer: each frame it renders the entities for the shadow map into its own submit
 * storage (an Iris-aware recorder), returning how many it rendered.
 */
package net.irisshaders.iris.shadows;

import net.minecraft.class_11661;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_638;

public class ShadowRenderer {
    private final class_11661 submitNodeStorage = new class_11661();
    public int passes;

    public class_11661 storage() {
        return submitNodeStorage;
    }

    /**
     * Draws nothing, returns 0; Iris renders shadow entities and counts them.
     */
    public int renderEntities(class_638 level, Object dispatcher, class_4597.class_4598 source, class_4587 pose, float delta,
            Object frustum, double x, double y, double z) {
        submitNodeStorage.clear();
        passes++;
        return 0;
    }
}
