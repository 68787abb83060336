/* Stand-in for the game's set of feature flags: a block needs its flags enabled in the world. */
package net.minecraft;

import java.util.Set;

public record FeatureFlags(Set<String> flags) {
    public static final FeatureFlags NONE = new FeatureFlags(Set.of());

    public boolean method_45400(FeatureFlags enabled) {
        return enabled.flags.containsAll(flags);
    }
}
