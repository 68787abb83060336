/*
 * Subclasses class_2511, passing construction settings through unchanged and overriding two hooks
 * to return fixed references, one from class_2246 and one from TestMods.
 */
package io.github.evmefen.harvestsweep.selftest;

import net.minecraft.class_2195;
import net.minecraft.class_2246;
import net.minecraft.class_2511;
import net.minecraft.class_2513;
import net.minecraft.class_4970;

final class LegacyGourd extends class_2511 {
    LegacyGourd(class_4970.class_2251 settings) {
        super(settings);
    }

    @Override
    public class_2513 method_10679() {
        // Casting through Object skips the compile-time type check, so a mismatch surfaces as
        // ClassCastException only when this runs.
        return (class_2513) (Object) class_2246.field_10168;
    }

    @Override
    public class_2195 method_10680() {
        return (class_2195) TestMods.gourdStem;
    }
}
