/* Stand-in for the game's feature flags; the default set is empty here. */
package net.minecraft;

public final class class_7701 {
    public static final FeatureFlags field_40183 = FeatureFlags.NONE;

    private class_7701() {}
}
