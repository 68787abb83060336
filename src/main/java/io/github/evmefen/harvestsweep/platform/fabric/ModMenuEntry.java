/*
 * Gives Mod Menu a config screen for this mod, built by ProfetSettings for the "harvestsweep"
 * settings id with the calling screen as parent.
 */
package io.github.evmefen.harvestsweep.platform.fabric;

import com.terraformersmc.modmenu.api.ConfigScreenFactory;
import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.evmefen.profetsettings.ProfetSettings;

public final class ModMenuEntry implements ModMenuApi {

	@Override
	public ConfigScreenFactory<?> getModConfigScreenFactory() {
		return parent -> ProfetSettings.screen(parent, "harvestsweep");
	}
}
