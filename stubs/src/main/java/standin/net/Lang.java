/* Stand-in for the game's language table: assets/NS/lang/en_us.json of the game and of every loaded mod. */
package standin.net;

import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

public final class Lang {
    private static Map<String, String> table;

    private Lang() {}

    /** The English text of the key, or null. */
    public static synchronized String get(String key) {
        if (table == null) {
            table = new HashMap<>();
            for (var mod : FabricLoader.getInstance().getAllMods()) {
                String path = "assets/" + mod.getMetadata().getId() + "/lang/en_us.json";
                try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(path)) {
                    if (in == null) continue;
                    var json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                    for (var e : json.entrySet()) table.put(e.getKey(), e.getValue().getAsString());
                } catch (Exception e) {
                    throw new IllegalStateException("cannot read " + path, e);
                }
            }
        }
        // A key with no text gives null here, where the game's language lookup gives back the key
        // itself.
        return table.get(key);
    }

    public static boolean has(String key) {
        return get(key) != null;
    }
}
