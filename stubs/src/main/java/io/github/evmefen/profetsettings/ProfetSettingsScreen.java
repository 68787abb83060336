/*
 * Stand-in for ProfetSettings' settings screen, written from how this mod calls it: the page's groups as rows
 * (a click toggles, cycles or sets a range from the slider; the wheel over a control steps it), presets and
 * reset as buttons, and the preview scene of the focused row drawn in a card. onChange runs after every change.
 */
package io.github.evmefen.profetsettings;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_310;

import standin.client.Canvas;
import standin.client.Screen;

public final class ProfetSettingsScreen extends Screen {
    private static final int ROW = 16, TOP = 40, CONTROL = 80, CARD_W = 198, CARD_H = 150;
    private static final Ctx.Sizes SIZES = new Ctx.Sizes(9);

    /** A group title (setting null) or a setting. */
    private record Row(String title, Setting setting) {}

    private final Screen parent;
    private final ModDef mod;
    private final List<Row> rows = new ArrayList<>();
    private final Map<String, Preview> scenes = new HashMap<>();
    private Setting focused;
    private int scroll;

    ProfetSettingsScreen(Screen parent, ModDef mod) {
        this.parent = parent;
        this.mod = mod;
        for (ModDef.Group g : mod.groups) {
            rows.add(new Row(g.title(), null));
            g.settings().forEach(s -> rows.add(new Row(null, s)));
        }
    }

    /** The screen to go back to when this one closes. */
    public Screen parent() {
        return parent;
    }

    // ── layout ──

    private int listW() {
        return width - CARD_W - 24;
    }

    private int bottom() {
        return height - 24;
    }

    private int rowY(int i) {
        return TOP + i * ROW - scroll;
    }

    private int controlX() {
        return 8 + listW() - CONTROL;
    }

    private List<String> buttons() {
        List<String> b = new ArrayList<>(mod.presets.stream().map(ModDef.Preset::name).toList());
        b.add("Reset");
        return b;
    }

    private int buttonAt(double x, double y) {
        int bx = 8;
        List<String> b = buttons();
        for (int i = 0; i < b.size(); i++) {
            int w = Canvas.textWidth(b.get(i)) + 8;
            if (x >= bx && x < bx + w && y >= 20 && y < 34) return i;
            bx += w + 4;
        }
        return -1;
    }

    private int rowAt(double x, double y) {
        if (x < 8 || x >= 8 + listW() || y < TOP || y >= bottom()) return -1;
        int i = (int) (y - TOP + scroll) / ROW;
        return i < rows.size() ? i : -1;
    }

    private int index(String key) {
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).setting() != null && rows.get(i).setting().key.equals(key)) return i;
        }
        throw new IllegalArgumentException("no setting " + key);
    }

    // ── drawing ──

    @Override
    public void render(Canvas g, float delta) {
        Gfx gfx = new Gfx(g, class_310.method_1551());
        gfx.rect(0, 0, width, height, 0xC0101010);
        gfx.vanilla(mod.name + " " + mod.version + " - " + mod.tagline, 8, 6, 0xFFFFFFFF, true);
        int bx = 8;
        for (String b : buttons()) {
            int w = gfx.vanillaWidth(b) + 8;
            gfx.rect(bx, 20, w, 14, 0xFF3C3C3C);
            gfx.vanilla(b, bx + 4, 23, 0xFFFFFFFF, true);
            bx += w + 4;
        }
        for (int i = 0; i < rows.size(); i++) {
            int y = rowY(i);
            if (y < TOP || y + ROW > bottom()) continue;
            Setting s = rows.get(i).setting();
            if (s == null) {
                gfx.vanilla(rows.get(i).title(), 8, y + 4, 0xFFFFD37F, true);
                continue;
            }
            if (s == focused) gfx.rect(8, y, listW(), ROW, 0x30FFFFFF);
            gfx.vanilla(Rows.wrap(gfx, s.label, listW() - CONTROL - 8, 1).getFirst(), 12, y + 4, 0xFFE0E0E0, true);
            control(gfx, s, controlX(), y + 1);
        }
        if (focused != null) {
            preview(g, gfx);
            List<String> desc = Rows.wrap(gfx, focused.desc, CARD_W, 3);
            for (int i = 0; i < desc.size(); i++) {
                gfx.vanilla(desc.get(i), width - CARD_W - 8, TOP + CARD_H + 4 + i * 10, 0xFFA0A0A0, true);
            }
        }
        if (mod.issues != null) {
            gfx.vanilla("Issues: github.com/" + mod.issues + "  " + mod.diagnostics.get(), 8, height - 12, 0xFF808080, false);
        }
    }

    private static void control(Gfx g, Setting s, int x, int y) {
        String v = s.shown();
        if (s.options == null && !s.toggle) {
            // A slider: the track, the handle at the value, the value over it.
            g.rect(x, y + 6, CONTROL, 2, 0xFF606060);
            g.rect(x + Math.round((CONTROL - 4) * (s.get() - s.min) / (float) (s.max - s.min)), y, 4, 14, 0xFFC0C0C0);
        } else {
            g.rect(x, y, CONTROL, 14, 0xFF3C3C3C);
        }
        g.vanilla(v, x + (CONTROL - g.vanillaWidth(v)) / 2, y + 3, 0xFFFFFFFF, true);
    }

    private void preview(Canvas g, Gfx gfx) {
        if (focused.preview == null) return;
        Preview p = scenes.computeIfAbsent(focused.preview, id -> {
            var make = mod.scenes.get(id);
            if (make == null) throw new IllegalStateException("no preview scene " + id);
            return make.apply(mod);
        });
        int x = width - CARD_W - 8;
        gfx.frame(x - 1, TOP - 1, CARD_W + 2, CARD_H + 2, 0xFF808080);
        int depth = g.depth();
        g.push();
        p.render(gfx, new Ctx(System.currentTimeMillis(), SIZES), x, TOP, CARD_W, CARD_H);
        g.pop();
        if (g.depth() != depth) throw new IllegalStateException("preview " + focused.preview + " left its pushes unbalanced");
    }

    // ── input ──

    @Override
    public void mouseMoved(double x, double y) {
        int i = rowAt(x, y);
        if (i >= 0 && rows.get(i).setting() != null) focused = rows.get(i).setting();
    }

    /** Left click sets or steps forward, right click steps back. */
    @Override
    public void mouseClicked(double x, double y, int button) {
        mouseMoved(x, y);
        int b = buttonAt(x, y);
        if (b >= 0) {
            if (b < mod.presets.size()) mod.apply(mod.presets.get(b));
            else mod.resetAll();
            mod.onChange.run();
            return;
        }
        int i = rowAt(x, y);
        Setting s = i < 0 ? null : rows.get(i).setting();
        if (s == null || x < controlX()) return;
        if (s.options == null && !s.toggle && button == 0) {
            float frac = Math.clamp((float) (x - controlX()) / (CONTROL - 1), 0f, 1f);
            s.put(s.min + Math.round(frac * (s.max - s.min)));
        } else {
            s.step(button == 1 ? -1 : 1);
        }
        mod.onChange.run();
    }

    /** Over a control the wheel steps it; elsewhere it scrolls the rows. */
    @Override
    public void mouseScrolled(double x, double y, double amount) {
        int i = rowAt(x, y);
        if (i >= 0 && rows.get(i).setting() != null && x >= controlX()) {
            rows.get(i).setting().step(amount > 0 ? 1 : -1);
            mod.onChange.run();
        } else {
            scrollTo(scroll - (int) Math.round(amount * ROW));
        }
    }

    private void scrollTo(int s) {
        scroll = Math.clamp(s, 0, Math.max(0, rows.size() * ROW - (bottom() - TOP)));
    }

    // ── for the self-test ──

    /** Scrolls the rows just enough for the setting's row to be in view. */
    public void debugRevealRow(String key) {
        int y = index(key) * ROW;
        if (y < scroll) scrollTo(y);
        else if (y + ROW > scroll + bottom() - TOP) scrollTo(y + ROW - (bottom() - TOP));
    }

    /** A screen point on the setting's control: at frac of its width, or its middle when frac is negative. */
    public int[] debugPoint(String key, float frac) {
        int x = controlX() + (frac < 0 ? CONTROL / 2 : Math.round(frac * (CONTROL - 1)));
        return new int[]{x, rowY(index(key)) + ROW / 2};
    }

    public void debugHover(int x, int y) {
        mouseMoved(x, y);
    }

    /** The id of the preview scene the focused row shows, or null. */
    public String debugPreviewKind() {
        return focused == null ? null : focused.preview;
    }

    public ModDef debugSelected() {
        return mod;
    }
}
