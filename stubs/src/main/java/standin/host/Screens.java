/*
 * Stand-in host: the player's use of screens — Mod Menu's config button for this mod, looking at what the
 * screen shows, clicking a setting's control or a button, pointing at a row to see its preview, closing.
 */
package standin.host;

import com.terraformersmc.modmenu.api.ModMenuApi;

import io.github.evmefen.profetsettings.ProfetSettingsScreen;

import java.util.Map;
import java.util.TreeMap;

import net.minecraft.class_310;

import standin.client.Canvas;
import standin.client.Screen;
import standin.loader.Loader;

final class Screens {
    private Screens() {}

    /** Mod Menu's "config" button of the first mod that offers a screen. */
    static void open(class_310 mc) {
        for (ModMenuApi api : Loader.entrypoints("modmenu", ModMenuApi.class)) {
            // This opens the first entrypoint's screen, unlike Mod Menu, which opens the screen of
            // the mod chosen in its list.
            mc.method_1507(api.getModConfigScreenFactory().create(mc.field_1755));
            show(mc, true);
            return;
        }
        System.out.println("no mod offers a config screen");
    }

    private static Canvas draw(class_310 mc) {
        Canvas g = new Canvas();
        mc.field_1755.render(g, 0);
        return g;
    }

    /** Draws the screen; prints its texts, or only a count of what was drawn by kind. */
    static void show(class_310 mc, boolean texts) {
        if (mc.field_1755 == null) {
            System.out.println("no screen open");
            return;
        }
        Canvas g = draw(mc);
        Map<String, Integer> kinds = new TreeMap<>();
        int blank = 0;
        for (Canvas.Drawn d : g.drawn()) {
            kinds.merge(d.kind(), 1, Integer::sum);
            if (d.blank()) blank++;
            if (texts && d.text() != null) System.out.println("  " + d.text());
        }
        String preview = mc.field_1755 instanceof ProfetSettingsScreen s ? s.debugPreviewKind() : null;
        System.out.println("screen drew " + kinds + (blank > 0 ? ", " + blank + " blank art" : "")
                + (preview != null ? ", preview " + preview : ""));
    }

    private static ProfetSettingsScreen settings(class_310 mc) {
        if (!(mc.field_1755 instanceof ProfetSettingsScreen s)) throw new IllegalStateException("the settings screen is not open");
        return s;
    }

    /** Clicks the setting's control (at frac of a slider, or its middle), then prints its value. */
    static void set(class_310 mc, String key, float frac, int button) {
        ProfetSettingsScreen s = settings(mc);
        s.debugRevealRow(key);
        int[] p = s.debugPoint(key, frac);
        s.mouseClicked(p[0], p[1], button);
        System.out.println(key + " = " + s.debugSelected().find(key).shown());
    }

    /** Points at the setting's row and draws the screen, with that row's preview. */
    static void focus(class_310 mc, String key) {
        ProfetSettingsScreen s = settings(mc);
        s.debugRevealRow(key);
        int[] p = s.debugPoint(key, -1);
        s.debugHover(12, p[1]);
        show(mc, false);
    }

    /** Clicks what shows the text (a button). */
    static void press(class_310 mc, String text) {
        for (Canvas.Drawn d : draw(mc).drawn()) {
            if (text.equals(d.text())) {
                mc.field_1755.mouseClicked(d.x() + 2, d.y() + 2, 0);
                System.out.println("pressed " + text);
                return;
            }
        }
        System.out.println("nothing shows " + text);
    }

    static void close(class_310 mc) {
        Screen parent = mc.field_1755 instanceof ProfetSettingsScreen s ? s.parent() : null;
        mc.method_1507(parent);
        System.out.println("closed");
    }
}
