/* Stand-in for ProfetSettings' drawing helper handed to previews, written from how this mod calls it: the GUI graphics (g), the client (mc) and the drawing calls. */
package io.github.evmefen.profetsettings;

import net.minecraft.class_1074;
import net.minecraft.class_2960;
import net.minecraft.class_310;

import org.joml.Matrix3x2f;

import standin.client.Canvas;
import standin.client.Key;

public final class Gfx {
    public final Canvas g;
    public final class_310 mc;

    Gfx(Canvas g, class_310 mc) {
        this.g = g;
        this.mc = mc;
    }

    public void push() {
        g.push();
    }

    public void pop() {
        g.pop();
    }

    public void pushTranslate(float x, float y) {
        g.push();
        translate(x, y);
    }

    public void translate(float x, float y) {
        g.pose().translate(x, y);
    }

    public void scale(float x, float y) {
        g.pose().scale(x, y);
    }

    public void rotate(float radians) {
        g.pose().rotate(radians);
    }

    public void mul(Matrix3x2f m) {
        g.pose().mul(m);
    }

    public void rect(int x, int y, int w, int h, int color) {
        g.fill(x, y, w, h, color);
    }

    /** A one-pixel outline of the box. */
    public void frame(int x, int y, int w, int h, int color) {
        rect(x, y, w, 1, color);
        rect(x, y + h - 1, w, 1, color);
        rect(x, y + 1, 1, h - 2, color);
        rect(x + w - 1, y + 1, 1, h - 2, color);
    }

    /** The u, v, w x h region of a texW x texH texture at (x, y), tinted by color. */
    public void blit(class_2960 tex, int x, int y, int u, int v, int w, int h, int texW, int texH, int color) {
        blit(tex, x, y, u, v, w, h, w, h, texW, texH, color);
    }

    /** The u, v, regionW x regionH region of a texW x texH texture stretched over w x h at (x, y). */
    public void blit(class_2960 tex, int x, int y, int u, int v, int w, int h, int regionW, int regionH, int texW, int texH, int color) {
        if (u < 0 || v < 0 || u + regionW > texW || v + regionH > texH) {
            throw new IllegalArgumentException("region " + u + "," + v + " " + regionW + "x" + regionH + " outside " + tex);
        }
        g.blit(tex, x, y, w, h, color);
    }

    /** A key cap for the binding, its text fs high, drawn pressed (darker, one pixel lower) while down. */
    public void binding(Key key, int x, int y, int fs, boolean down) {
        String label = class_1074.method_4662(key.name());
        int w = vanillaWidth(label) + 6;
        int top = down ? y + 1 : y;
        rect(x, top, w, fs + 4, down ? 0xFF555555 : 0xFF8B8B8B);
        frame(x, top, w, fs + 4, 0xFF000000);
        vanilla(label, x + 3, top + 2, 0xFFFFFFFF, !down);
    }

    /** Text in the game's font; the shadow is not recorded. */
    public void vanilla(String text, int x, int y, int color, boolean shadow) {
        g.text(text, x, y, color);
    }

    public int vanillaWidth(String text) {
        return Canvas.textWidth(text);
    }
}
