/*
 * Builds the settings page for the harvest mod: client-side look options backed by ClientConfig
 * and, when allowed, server rules backed by Config. Each setting reads and writes the live config
 * singleton through lambdas and takes its default from a freshly constructed config. After any
 * change, the page's onChange clamps and saves both configs, then rebroadcasts the server config
 * on the integrated server if one is running. Preview names given to settings must match scenes
 * registered on the same ModDef.
 */
package io.github.evmefen.harvestsweep.client.ui;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.client.ClientConfig;
import io.github.evmefen.harvestsweep.client.compat.Iris;
import io.github.evmefen.harvestsweep.net.ConfigPayload;
import io.github.evmefen.profetsettings.ModDef;
import io.github.evmefen.profetsettings.ProfetSettings;
import io.github.evmefen.profetsettings.Setting;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.BiConsumer;
import java.util.function.Function;

import net.minecraft.class_1074;
import net.minecraft.class_1132;
import net.minecraft.class_310;

/** The Harvest settings page. Builds its own {@link ModDef}. */
public final class HarvestSettings {

    private HarvestSettings() {
    }

    private static String t(String key) {
        // Every translation key is looked up under the "harvestsweep." prefix, e.g. t("tagline")
        // resolves "harvestsweep.tagline".
        return class_1074.method_4662("harvestsweep." + key);
    }

    // ── setting factories ─────────────────────────

    private static Setting look(String k, Function<ClientConfig, Boolean> get, BiConsumer<ClientConfig, Boolean> set) {
        // Getter and setter go through ClientConfig.get() on each call, so the page shows the
        // current value; the default comes from a new ClientConfig, so a reset restores
        // constructor values.
        return Setting.bool(k, t("setting." + k), t("setting." + k + ".desc"),
                () -> get.apply(ClientConfig.get()), v -> set.accept(ClientConfig.get(), v),
                get.apply(new ClientConfig()));
    }

    /**
     * Same pattern as look, but bound to the server-side Config singleton.
     */
    private static Setting rule(String k, Function<Config, Boolean> get, BiConsumer<Config, Boolean> set) {
        return Setting.bool(k, t("setting." + k), t("setting." + k + ".desc"),
                () -> get.apply(Config.get()), v -> set.accept(Config.get(), v),
                get.apply(new Config()));
    }

    /**
     * The slider is bounded by min and max, both inclusive as passed to Setting.range.
     */
    private static Setting number(String k, int min, int max, Function<Config, Integer> get, BiConsumer<Config, Integer> set) {
        return Setting.range(k, t("setting." + k), t("setting." + k + ".desc"), min, max,
                () -> get.apply(Config.get()), v -> set.accept(Config.get(), v),
                get.apply(new Config()));
    }

    // ── the page ──────────────────────────────────

    public static ModDef create() {
        // The diagnostics text is a supplier, so Iris.shaders() is read when diagnostics are
        // requested, not when the page is built.
        ModDef m = new ModDef("harvestsweep", "Harvest Sweep", "Harvest",
                ProfetSettings.modVersion("harvestsweep"), t("tagline"), "harvestsweep:icon.png")
                .issues("EvmeFen/harvest-sweep")
                .diagnostics(() -> "Shader pack active: " + Iris.shaders());

        class_310 mc = class_310.method_1551();
        // Each config is clamped before it is saved, so the file gets the clamped values.
        m.onChange = () -> {
            ClientConfig.get().clamp();
            ClientConfig.save();
            Config.get().clamp();
            Config.save();
            // Push the new server config to connected players of the integrated server.
            class_1132 server = mc.method_1576();
            // With no integrated server, such as on a remote server or the title screen, nothing
            // is broadcast; execute runs the broadcast on the server's own thread.
            if (server != null) {
                server.execute(() -> ConfigPayload.broadcast(server));
            }
        };

        // The choice stores an index into STYLES; a harvestAnimation value missing from STYLES
        // yields index -1.
        m.group(t("group.look"),
                Setting.choice("harvestAnimation", t("setting.harvestAnimation"), t("setting.harvestAnimation.desc"),
                        ClientConfig.STYLES.stream().map(s -> t("style." + s)).toArray(String[]::new),
                        () -> ClientConfig.STYLES.indexOf(ClientConfig.get().harvestAnimation),
                        i -> ClientConfig.get().harvestAnimation = ClientConfig.STYLES.get(i),
                        ClientConfig.STYLES.indexOf(new ClientConfig().harvestAnimation)).preview("harvest"),
                Setting.range("popStrength", t("setting.popStrength"), t("setting.popStrength.desc"), 50, 150,
                        () -> ClientConfig.get().popStrength, v -> ClientConfig.get().popStrength = v, new ClientConfig().popStrength)
                        .format(v -> v + "%").preview("pop"),
                look("popSound", c -> c.popSound, (c, v) -> c.popSound = v).preview("pop"),
                look("firstPersonSweep", c -> c.firstPersonSweep, (c, v) -> c.firstPersonSweep = v));

        // Scene keys here match the preview names used by the settings above.
        m.scene("harvest", d -> new HarvestScene(false))
                .scene("pop", d -> new HarvestScene(true));

        // Server rules are only offered from the title screen or in singleplayer.
        if (mc.field_1687 == null || mc.method_1576() != null) {
            // Runs only when no world is loaded (field_1687 null) or the client hosts an
            // integrated server.
            rules(m);
        }

        // A preset with no overrides.
        m.preset(t("preset.default"));
        // Presets set the choice index, so they follow the position of "cut" and "off" in STYLES.
        m.preset(t("preset.classic"), "harvestAnimation", ClientConfig.STYLES.indexOf("cut"));
        m.preset(t("preset.vanilla"), "harvestAnimation", ClientConfig.STYLES.indexOf("off"),
                "firstPersonSweep", false);
        return m;
    }

    private static void rules(ModDef m) {

        // arcOrigin maps index 1 to "feet" and 0 to "clicked"; any stored value other than "feet"
        // shows as clicked. Cooldown ticks are shown as seconds at 20 ticks per second, e.g. 30
        // becomes "1.50s".
        m.group(t("group.harvesting"),
                rule("sweep", c -> c.sweep, (c, v) -> c.sweep = v).preview("harvest"),
                rule("single", c -> c.single, (c, v) -> c.single = v).preview("hand"),
                rule("farmItems", c -> c.farmItems, (c, v) -> c.farmItems = v).preview("hand"),
                rule("replantFromInventory", c -> c.replantFromInventory, (c, v) -> c.replantFromInventory = v),
                rule("sugarCane", c -> c.sugarCane, (c, v) -> c.sugarCane = v),
                rule("cactus", c -> c.cactus, (c, v) -> c.cactus = v),
                rule("bamboo", c -> c.bamboo, (c, v) -> c.bamboo = v),
                Setting.choice("arcOrigin", t("setting.arcOrigin"), t("setting.arcOrigin.desc"),
                        new String[]{t("origin.clicked"), t("origin.feet")},
                        () -> "feet".equals(Config.get().arcOrigin) ? 1 : 0,
                        i -> Config.get().arcOrigin = i == 1 ? "feet" : "clicked", 0).preview("origin"),
                number("cooldown", 0, 40, c -> c.cooldownTicks, (c, v) -> c.cooldownTicks = v)
                        .format(v -> String.format(Locale.ROOT, "%.2fs", v / 20f)),
                number("durability", 0, 10, c -> c.durabilityPerSweep, (c, v) -> c.durabilityPerSweep = v),
                number("yRange", 0, 3, c -> c.yRange, (c, v) -> c.yRange = v));
        m.scene("hand", d -> new HandScene());
        // Previews tier 3 with the aim one column right and three rows out.
        m.scene("origin", d -> new ReachScene(3, 1, 2));

        // Width and depth for each hoe tier, each pair with its own reach preview.
        List<Setting> sizes = new ArrayList<>();
        // Choice index v stands for width 2v+1, so index 2 is width 5 and a stored width of 7
        // shows as index 3.
        String[] widths = {"1", "3", "5", "7", "9"};
        // The order only sets the display order; tier i still reads width[i] and depth[i] and
        // previews ReachScene tier i+1, whose hoe is HOES[i]. This lists wooden, golden, stone,
        // copper, iron, diamond, then netherite.
        for (int i : new int[]{0, 5, 1, 6, 2, 3, 4}) {
            int tier = i;
            String name = t("tier." + (i + 1));
            // The tier name is passed as a format argument to the shared width label.
            sizes.add(Setting.choice("width" + (i + 1), class_1074.method_4662("harvestsweep.setting.width", name), t("setting.width.desc"),
                    widths, () -> (Config.get().width[tier] - 1) / 2,
                    v -> Config.get().width[tier] = v * 2 + 1, (new Config().width[tier] - 1) / 2)
                    .preview("reach" + (i + 1)));
            sizes.add(Setting.range("depth" + (i + 1), class_1074.method_4662("harvestsweep.setting.depth", name), t("setting.depth.desc"),
                    1, 5, () -> Config.get().depth[tier], v -> Config.get().depth[tier] = v, new Config().depth[tier])
                    .preview("reach" + (i + 1)));
            // The per-tier reach preview aims straight ahead at the nearest row.
            m.scene("reach" + (i + 1), d -> new ReachScene(tier + 1, 0, 0));
        }
        // The group is added after the loop, so its settings keep the loop's order.
        m.group(t("group.reach"), sizes.toArray(Setting[]::new));
    }
}
