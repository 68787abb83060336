/* Stand-in for Fabric Loader's mod metadata: the id and display name from fabric.mod.json. */
package net.fabricmc.loader.api.metadata;

public interface ModMetadata {
    String getId();

    String getName();
}
