/*
 * Holds the mod's identifier and logger, builds identifiers namespaced under that identifier, and
 * loads the configuration during common initialization.
 */
package io.github.evmefen.harvestsweep;

import net.minecraft.class_2960;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class HarvestSweep {
    public static final String ID = "harvestsweep";
    public static final Logger LOG = LoggerFactory.getLogger("Harvest Sweep");

    private HarvestSweep() {}

    public static class_2960 id(String path) {
        return class_2960.method_60655(ID, path);
    }

    public static void init() {
        Config.load();
        LOG.info("Harvest Sweep loaded");
    }
}
