/*
 * Stand-in host: prints what the client shows — the frame's submits, the shadow pass, the hands, particles and
 * sounds — and the harvest animation's own counters (read by name from the mod's client classes, when loaded).
 */
package standin.host;

import java.lang.reflect.Field;

import net.irisshaders.iris.shadows.ShadowRenderer;
import net.minecraft.class_11661;
import net.minecraft.class_310;

final class ClientState {
    private static final String ANIM = "io.github.evmefen.harvestsweep.client.anim.";

    private ClientState() {}

    static void print(class_310 mc) {
        System.out.println("stalks: live " + call("Stalks", "live") + ", started " + get("Stalks", "started")
                + ", finished " + get("Stalks", "finished") + ", drawn last frame " + get("Stalks", "drawn")
                + ", fruit pops " + get("Stalks", "fruitPops") + ", pop sounds " + get("Stalks", "popSounds"));
        System.out.println("sweeps: predicted " + get("Sweeper", "predictedSweeps") + ", confirmed cells "
                + get("Sweeper", "confirmedCells") + ", reverted cells " + get("Sweeper", "revertedCells")
                + ", pose " + (Boolean.TRUE.equals(call("Sweeper", "poseActive")) ? "active" : "idle"));
        System.out.println("frame: " + describe(mc.frame) + "; hands " + mc.field_1773.field_4012.drawn
                + ", hand flushes " + mc.field_1773.method_72911().flushes);
        ShadowRenderer shadows = mc.shadows;
        if (shadows != null) {
            System.out.println("shadow pass: " + shadows.passes + " passes, last " + describe(shadows.storage())
                    + ", blocks tagged " + class_11661.BlockRecorder.blocksBegun);
        }
        System.out.println("particles: " + mc.field_1713.made + " made, " + mc.field_1713.live.size() + " live; shown from server "
                + (mc.method_1562() == null ? 0 : mc.method_1562().particlesShown));
        if (mc.field_1687 != null) {
            System.out.println("client sounds: " + mc.field_1687.sounds);
            mc.field_1687.sounds.clear();
        }
    }

    private static String describe(class_11661 storage) {
        int vertices = 0;
        for (var s : storage.submits) vertices += s.vertices();
        return storage.submits.size() + " submits, " + vertices + " vertices";
    }

    private static Object get(String cls, String field) {
        try {
            Field f = Class.forName(ANIM + cls, false, Thread.currentThread().getContextClassLoader()).getField(field);
            return f.get(null);
        } catch (ReflectiveOperationException e) {
            return "-";
        }
    }

    private static Object call(String cls, String method) {
        try {
            return Class.forName(ANIM + cls, false, Thread.currentThread().getContextClassLoader()).getMethod(method).invoke(null);
        } catch (ReflectiveOperationException e) {
            return "-";
        }
    }
}
