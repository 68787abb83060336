/* Stand-in for Iris's world rendering settings: a shader id for every block state (its block's registry index). */
package net.irisshaders.iris.shaderpack.materialmap;

import it.unimi.dsi.fastutil.objects.Object2IntMap;
import it.unimi.dsi.fastutil.objects.Object2IntOpenHashMap;

import net.minecraft.class_2248;
import net.minecraft.class_2680;
import net.minecraft.class_7923;

public final class WorldRenderingSettings {
    public static final WorldRenderingSettings INSTANCE = new WorldRenderingSettings();

    private Object2IntMap<class_2680> ids;

    public synchronized Object2IntMap<class_2680> getBlockStateIds() {
        if (ids == null) {
            ids = new Object2IntOpenHashMap<>();
            int n = 0;
            for (class_2248 b : class_7923.field_41175) {
                n++;
                for (class_2680 s : b.states()) ids.put(s, n);
            }
        }
        return ids;
    }

    /**
     * Always true in this stub, where Iris follows the loaded shader pack's separate AO setting.
     */
    public boolean shouldUseSeparateAo() {
        return true;
    }
}
