/* Stand-in for the game's data configuration of a world; only the default exists. */
package net.minecraft;

public record class_7712(FeatureFlags features) {
    public static final class_7712 field_40260 = new class_7712(class_7701.field_40183);
}
