/* Stand-in for ProfetSettings' entry point, written from how this mod calls it: mods register their settings page by id, and a screen opens it. */
package io.github.evmefen.profetsettings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import standin.client.Screen;

public final class ProfetSettings {
    private static final Map<String, Supplier<ModDef>> PAGES = new LinkedHashMap<>();

    private ProfetSettings() {}

    /** Keeps the page's factory; it runs each time a screen opens, so the page reads the state of that moment. */
    public static void register(String id, Supplier<ModDef> page) {
        PAGES.put(id, page);
    }

    public static ProfetSettingsScreen screen(Screen parent, String id) {
        Supplier<ModDef> page = PAGES.get(id);
        if (page == null) throw new IllegalArgumentException("no settings page registered under " + id);
        return new ProfetSettingsScreen(parent, page.get());
    }

    /** The version in the mod's fabric.mod.json on the class path, or "?" when none names the id. */
    public static String modVersion(String id) {
        try {
            for (URL url : Collections.list(Thread.currentThread().getContextClassLoader().getResources("fabric.mod.json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                    if (id.equals(mod.get("id").getAsString())) return mod.get("version").getAsString();
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read fabric.mod.json", e);
        }
        return "?";
    }
}
