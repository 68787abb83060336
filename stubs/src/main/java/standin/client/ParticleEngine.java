/* Stand-in for the game's particle engine: keeps the live particles (no drawing) and counts what was made. */
package standin.client;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2394;
import net.minecraft.class_703;

public final class ParticleEngine {
    public final List<class_703> live = new ArrayList<>();
    public int made;

    public class_703 method_3056(class_2394 options, double x, double y, double z, double dx, double dy, double dz) {
        // This always makes a particle, unlike the game, which returns null for a type without a
        // provider.
        class_703 p = new class_703(options, x, y, z, dx, dy, dz);
        live.add(p);
        made++;
        return p;
    }

    /** Removes every particle. */
    public void method_48015() {
        live.clear();
    }

    public void tick() {
        live.removeIf(p -> !p.tick());
    }
}
