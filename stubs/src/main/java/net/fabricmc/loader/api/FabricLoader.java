/* Stand-in for Fabric Loader's API entry point; answered by the stand-in loader (standin.loader.Loader). */
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.Collection;

import net.fabricmc.api.EnvType;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return standin.loader.Loader.INSTANCE;
    }

    Path getConfigDir();

    Path getGameDir();

    boolean isModLoaded(String id);

    Collection<ModContainer> getAllMods();

    EnvType getEnvironmentType();
}
