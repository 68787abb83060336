/*
 * Stand-in for Fabric Loader's launcher: reads every fabric.mod.json on the class path, boots the real Mixin
 * library through the stand-in service, then starts the stand-in game (standin.host.Host) inside the
 * transforming class loader.
 *
 * Arguments: --gameDir DIR (default: run), --configDir DIR (default: GAMEDIR/config), --server for a dedicated
 * server; every other argument is handed to the game.
 */
package standin.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.llamalad7.mixinextras.MixinExtrasBootstrap;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import net.fabricmc.api.EnvType;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launch {
    static GameClassLoader loader;

    private Launch() {}

    public static void main(String[] args) throws Throwable {
        Path gameDir = Path.of("run");
        Path configDir = null;
        EnvType env = EnvType.CLIENT;
        List<String> rest = new ArrayList<>();
        for (int i = 0; i < args.length; i++) {
            switch (args[i]) {
                case "--gameDir" -> gameDir = Path.of(args[++i]);
                case "--configDir" -> configDir = Path.of(args[++i]);
                case "--server" -> env = EnvType.SERVER;
                default -> rest.add(args[i]);
            }
        }
        gameDir = gameDir.toAbsolutePath();
        Loader.INSTANCE.setup(gameDir, configDir == null ? gameDir.resolve("config") : configDir.toAbsolutePath(),
                env, readMods(env));

        List<URL> urls = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            urls.add(new File(entry).toURI().toURL());
        }
        loader = new GameClassLoader(urls.toArray(URL[]::new), Launch.class.getClassLoader());

        System.setProperty("mixin.service", StandInMixinService.class.getName());
        System.setProperty("mixin.bootstrapService", StandInMixinBootstrap.class.getName());
        MixinBootstrap.init();
        MixinEnvironment.getDefaultEnvironment()
                .setSide(env == EnvType.CLIENT ? MixinEnvironment.Side.CLIENT : MixinEnvironment.Side.SERVER);
        for (Loader.Mod mod : Loader.INSTANCE.mods) {
            for (String config : mod.mixins()) Mixins.addConfiguration(config, new ContainerHandleVirtual(mod.id()));
        }
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        MixinExtrasBootstrap.init();

        Thread.currentThread().setContextClassLoader(loader);
        Class<?> host = Class.forName("standin.host.Host", true, loader);
        host.getMethod("main", String[].class).invoke(null, (Object) rest.toArray(String[]::new));
    }

    private static List<Loader.Mod> readMods(EnvType env) throws Exception {
        List<Loader.Mod> mods = new ArrayList<>();
        // The built-in entries carry no version, and no mod's dependencies are checked. Fabric
        // Loader resolves versions and dependencies and refuses to start when one is missing or
        // conflicts.
        mods.add(new Loader.Mod("minecraft", "Minecraft", new JsonObject(), List.of()));
        mods.add(new Loader.Mod("fabricloader", "Fabric Loader", new JsonObject(), List.of()));
        // The iris entry is added on the property alone, with no metadata and no classes behind
        // it. Fabric Loader lists a mod only when it finds it installed.
        if (Boolean.getBoolean("standin.iris")) mods.add(new Loader.Mod("iris", "Iris", new JsonObject(), List.of()));
        Enumeration<URL> found = ClassLoader.getSystemResources("fabric.mod.json");
        while (found.hasMoreElements()) {
            JsonObject json;
            try (InputStream in = found.nextElement().openStream()) {
                json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            }
            List<String> mixins = new ArrayList<>();
            if (json.has("mixins")) {
                for (JsonElement m : json.getAsJsonArray("mixins")) {
                    if (m.isJsonPrimitive()) {
                        mixins.add(m.getAsString());
                    } else {
                        JsonObject o = m.getAsJsonObject();
                        String side = o.has("environment") ? o.get("environment").getAsString() : "*";
                        if (side.equals("*") || side.equalsIgnoreCase(env.name())) mixins.add(o.get("config").getAsString());
                    }
                }
            }
            String id = json.get("id").getAsString();
            mods.add(new Loader.Mod(id, json.has("name") ? json.get("name").getAsString() : id,
                    json.has("entrypoints") ? json.getAsJsonObject("entrypoints") : new JsonObject(), mixins));
        }
        return mods;
    }
}
