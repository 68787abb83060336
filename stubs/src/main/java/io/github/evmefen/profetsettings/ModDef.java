/* Stand-in for ProfetSettings' page of one mod, written from how this mod calls it: groups of settings, preview scenes, presets, links and the change hook. */
package io.github.evmefen.profetsettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

public final class ModDef {
    record Group(String title, List<Setting> settings) {}

    /** A preset is the defaults with its own values on top. */
    record Preset(String name, Map<String, Integer> values) {}

    public final String id;
    public final String name;
    public final String shortName;
    public final String version;
    public final String tagline;
    public final String icon;
    String issues;
    Supplier<String> diagnostics = () -> "";
    /** Run by the screen after every change it makes. */
    public Runnable onChange = () -> {};
    final List<Group> groups = new ArrayList<>();
    final Map<String, Function<ModDef, Preview>> scenes = new HashMap<>();
    final List<Preset> presets = new ArrayList<>();

    public ModDef(String id, String name, String shortName, String version, String tagline, String icon) {
        this.id = id;
        this.name = name;
        this.shortName = shortName;
        this.version = version;
        this.tagline = tagline;
        this.icon = icon;
    }

    /** The GitHub repository ("owner/name") where issues are reported. */
    public ModDef issues(String repo) {
        this.issues = repo;
        return this;
    }

    /** A line of state shown with the issues link, to paste into a report. */
    public ModDef diagnostics(Supplier<String> text) {
        this.diagnostics = text;
        return this;
    }

    public ModDef group(String title, Setting... settings) {
        groups.add(new Group(title, List.of(settings)));
        return this;
    }

    /** The preview scene a setting names with {@link Setting#preview}; made once per open screen. */
    public ModDef scene(String id, Function<ModDef, Preview> make) {
        scenes.put(id, make);
        return this;
    }

    /** A preset: its name, then pairs of setting key and value (an Integer, or a Boolean for a toggle). */
    public ModDef preset(String name, Object... pairs) {
        Map<String, Integer> values = new LinkedHashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            values.put((String) pairs[i], pairs[i + 1] instanceof Boolean b ? (b ? 1 : 0) : (Integer) pairs[i + 1]);
        }
        presets.add(new Preset(name, values));
        return this;
    }

    /** The setting with the key, or null. */
    public Setting find(String key) {
        for (Group g : groups) {
            for (Setting s : g.settings()) {
                if (s.key.equals(key)) return s;
            }
        }
        return null;
    }

    /** Puts every setting back to its default. */
    public void resetAll() {
        groups.forEach(g -> g.settings().forEach(Setting::reset));
    }

    void apply(Preset p) {
        resetAll();
        p.values().forEach((key, v) -> {
            Setting s = find(key);
            if (s == null) throw new IllegalStateException("preset " + p.name() + " names no setting " + key);
            s.put(v);
        });
    }
}
