/*
 * Writes one "mods" check to SelfTest from Platform's mod list, passing only if this mod's own ID
 * is in it.
 */
package io.github.evmefen.harvestsweep.selftest;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.harvestsweep.platform.Platform;

import java.util.List;
import java.util.stream.Collectors;

/** Records the mods the loader has loaded, once, before a self-test script starts. */
final class ModTestHook {
    private ModTestHook() {}

    /** Never throws: a failure to read the mod list is recorded as a failed check. */
    static void audit() {
        try {
            List<Platform.ModInfo> mods = Platform.get().mods();
            boolean self = mods.stream().anyMatch(m -> HarvestSweep.ID.equals(m.id()));
            // The detail is the count followed by each mod as id (name), joined by commas.
            SelfTest.record("mods", self, mods.size() + " loaded: "
                    + mods.stream().map(m -> m.id() + " (" + m.name() + ")").collect(Collectors.joining(", ")));
        } catch (RuntimeException e) {
            // The check name is the same as on success, so every call records exactly one mods
            // entry.
            SelfTest.record("mods", false, e.toString());
        }
    }
}
