/* Stand-in for Mod Menu's API entrypoint: a mod gives Mod Menu the factory of its config screen. */
package com.terraformersmc.modmenu.api;

public interface ModMenuApi {
    /**
     * This is abstract here, whereas in Mod Menu it is a default method.
     */
    ConfigScreenFactory<?> getModConfigScreenFactory();
}
