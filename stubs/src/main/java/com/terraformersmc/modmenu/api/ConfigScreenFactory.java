/* Stand-in for Mod Menu's config screen factory: makes the mod's config screen over the screen it was opened from. */
package com.terraformersmc.modmenu.api;

import standin.client.Screen;

@FunctionalInterface
public interface ConfigScreenFactory<S extends Screen> {
    S create(Screen parent);
}
