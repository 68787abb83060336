/* Stand-in for the game's set of feature flags: a block needs its flags enabled in the world. */
package net.minecraft;

import java.util.Set;

public record class_7699(Set<String> flags) {
    public static final class_7699 NONE = new class_7699(Set.of());

    public boolean method_45400(class_7699 enabled) {
        return enabled.flags.containsAll(flags);
    }
}
