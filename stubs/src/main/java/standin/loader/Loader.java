/*
 * Stand-in for Fabric Loader's state: the game and config dirs, the environment, the mods found on the class
 * path and their entrypoints, which the stand-in game runs at the points the real host would.
 */
package standin.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.function.Consumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.loader.api.FabricLoader;
import net.fabricmc.loader.api.ModContainer;
import net.fabricmc.loader.api.metadata.ModMetadata;

public final class Loader implements FabricLoader {
    public static final Loader INSTANCE = new Loader();

    record Mod(String id, String name, JsonObject entrypoints, List<String> mixins)
            implements ModContainer, ModMetadata {
        @Override
        public ModMetadata getMetadata() {
            return this;
        }

        @Override
        public String getId() {
            return id;
        }

        @Override
        public String getName() {
            return name;
        }
    }

    Path gameDir;
    Path configDir;
    EnvType env;
    List<Mod> mods = List.of();

    void setup(Path gameDir, Path configDir, EnvType env, List<Mod> mods) {
        this.gameDir = gameDir;
        this.configDir = configDir;
        this.env = env;
        this.mods = mods;
    }

    /** Creates every mod's entrypoints under the key, in mod order, and hands each to the action. */
    public static <T> void invoke(String key, Class<T> type, Consumer<? super T> action) {
        for (T entry : entrypoints(key, type)) action.accept(entry);
    }

    public static <T> List<T> entrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (Mod mod : INSTANCE.mods) {
            if (!mod.entrypoints.has(key)) continue;
            for (JsonElement e : mod.entrypoints.getAsJsonArray(key)) {
                String name = e.isJsonPrimitive() ? e.getAsString() : e.getAsJsonObject().get("value").getAsString();
                try {
                    Class<?> cls = Class.forName(name, true, Launch.loader);
                    // Only a class name with a no-argument constructor works, and a new instance
                    // is made on every call. Fabric Loader also accepts Class::member references
                    // and language adapters, and creates each entrypoint object only once.
                    out.add(type.cast(cls.getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("cannot create entrypoint " + name + " of " + mod.id, ex);
                }
            }
        }
        return out;
    }

    @Override
    public Path getConfigDir() {
        return configDir;
    }

    @Override
    public Path getGameDir() {
        return gameDir;
    }

    @Override
    public boolean isModLoaded(String id) {
        return mods.stream().anyMatch(m -> m.id.equals(id));
    }

    @Override
    public Collection<ModContainer> getAllMods() {
        return List.copyOf(mods);
    }

    @Override
    public EnvType getEnvironmentType() {
        return env;
    }
}
