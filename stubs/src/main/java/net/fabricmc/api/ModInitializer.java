/* Stand-in for Fabric's "main" entrypoint type. */
package net.fabricmc.api;

public interface ModInitializer {
    void onInitialize();
}
