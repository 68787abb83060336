/*
 * Stand-in for the game's start: bootstraps the block and item registries, runs the mods' main entrypoints
 * (the stand-in loader has applied their mixins), then plays a session read from standard input — or, when the
 * mod's self-test is asked for, lets the client run by itself from its title screen until it stops.
 */
package standin.host;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.minecraft.class_1802;
import net.minecraft.class_2246;
import net.minecraft.class_310;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import standin.client.Profile;
import standin.loader.Loader;

public final class Host {
    static final Logger LOG = LoggerFactory.getLogger("Host");

    private Host() {}

    public static void main(String[] args) throws Exception {
        bootstrap();
        class_310 mc = new class_310(new Profile(Session.PLAYER, "Player"));
        Loader.invoke("main", ModInitializer.class, ModInitializer::onInitialize);
        Loader.invoke("client", ClientModInitializer.class, ClientModInitializer::onInitializeClient);
        if (System.getProperty("harvestsweep.selftest") != null) Session.runAlone(mc);
        else Session.run(mc);
    }

    /** Creates the vanilla blocks and items before any mod runs. */
    static void bootstrap() {
        class_2246.field_10124.method_9564();
        class_1802.AIR.asItem();
        DoubleCrop.register();
        LOG.info("Registries ready");
    }
}
