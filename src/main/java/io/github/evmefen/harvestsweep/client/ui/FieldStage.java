package io.github.evmefen.harvestsweep.client.ui;

import io.github.evmefen.harvestsweep.HarvestSweep;
import io.github.evmefen.profetsettings.Gfx;
import io.github.evmefen.profetsettings.Rows;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import net.minecraft.class_2960;

import org.joml.Matrix3x2f;

/**
 * The little isometric patch of field the harvest previews stand on. Blocks are drawn as textures stretched over screen parallelograms, and crop planes are queued and painted
 * far-to-near ({@link #flush()}).
 */
final class FieldStage
{
    /**
     * The card size in pixels; the backdrop glow is 396x300 painted at half scale, so it fills
     * exactly W x H.
     */
    static final int W = 198, H = 150;

    /** Vanilla block texture by name. */
    static class_2960 block(String name)
    {
        return class_2960.method_60655("minecraft", "textures/block/" + name + ".png");
    }

    static class_2960 item(String name)
    {
        return class_2960.method_60655("minecraft", "textures/item/" + name + ".png");
    }

    /** Our own preview art (assets/harvestsweep/textures/gui/preview/): the glow and the shading facets. */
    private static class_2960 art(String name)
    {
        return HarvestSweep.id("textures/gui/preview/" + name + ".png");
    }

    /** The glow behind the stage, painted at half scale. */
    static void backdrop(Gfx g, int x, int y)
    {
        g.pushTranslate(x, y);
        g.scale(0.5f, 0.5f);
        g.blit(art("glow"), 0, 0, 0, 0, 396, 300, 396, 300, 0xFFFFFFFF);
        g.pop();
    }

    final Gfx g;
    private final float cx, cy, hx, hz, tall;
    private final List<Quad> quads = new ArrayList<> ();
    /**
     * Plane bottoms reach 1/16 below the ground, so the stems meet the soil without a gap.
     */
    private static final float SINK = 1f / 16;

    private record Quad (class_2960 tex, float ox, float oy, float ux, float uy, float vx, float vy, int u, int w, float depth) {}

    FieldStage (Gfx g, float cx, float cy, float hx)
    {
        this.g = g;
        this.cx = cx;
        this.cy = cy;
        this.hx = hx;
        // hz = hx / 2 gives the 2:1 isometric slope; tall is the pixels per block of height.
        this.hz = hx / 2;
        this.tall = hx * 1.22f;
    }

    /** Isometric screen position: +x runs down to the right, +z down to the left. */
    float sx (double x, double z)
    {
        // Example with hx = 31: the point x = 1, z = 0 lands 31 px right of cx and 15.5 px below
        // cy.
        return (float) (cx + (x - z) * hx);
    }

    float sy (double x, double y, double z)
    {
        return (float) (cy + (x + z) * hz - y * tall);
    }

    /** Paint one texture stretched over a screen parallelogram. */
    private void parallelogram (class_2960 tex, float ox, float oy, float ux, float uy, float vx, float vy, int tw, int th, int tint)
    {
        g.push();
        // This maps texture pixel (u, v) to (ox, oy) + u/tw * (ux, uy) + v/th * (vx, vy), so the
        // whole tw x th texture fills the parallelogram.
        g.mul(new Matrix3x2f (ux / tw, uy / tw, vx / th, vy / th, ox, oy));
        g.blit(tex, 0, 0, 0, 0, tw, th, tw, th, tint);
        g.pop();
    }

    /** One farmland block of field. */
    void soil (double x, double z, float deep)
    {
        // These are the back, right, left and front corners of the block's top face.
        float bx = sx(x - .5, z - .5), by = sy(x - .5, 0, z - .5);
        float rx = sx(x + .5, z - .5), ry = sy(x + .5, 0, z - .5);
        float lx = sx(x - .5, z + .5), ly = sy(x - .5, 0, z + .5);
        float fx = sx(x + .5, z + .5), fy = sy(x + .5, 0, z + .5);
        // Only the two front side faces are drawn, each hanging deep blocks below the top edge;
        // the two tints shade the left and right faces differently.
        float drop = deep * tall;

        parallelogram(block("farmland_moist"), bx, by, rx - bx, ry - by, lx - bx, ly - by, 16, 16, 0xFFFFF5E3);
        parallelogram(art("shade_top"), bx, by, rx - bx, ry - by, lx - bx, ly - by, 64, 64, 0xFFFFFFFF);
        parallelogram(block("dirt"), lx, ly, fx - lx, fy - ly, 0, drop, 16, 16, 0xFFD2C2BC);
        parallelogram(art("shade_left"), lx, ly, fx - lx, fy - ly, 0, drop, 64, 80, 0xFFFFFFFF);
        parallelogram(block("dirt"), fx, fy, rx - fx, ry - fy, 0, drop, 16, 16, 0xFF918AA3);
        parallelogram(art("shade_right"), fx, fy, rx - fx, ry - fy, 0, drop, 64, 80, 0xFFFFFFFF);
    }

    /**
     * One crop block, drawn as its four planes in a # shape, each in three strips, and queued for {@link #flush()}. {@code wide} and {@code high} scale it, {@code lift} raises it,
     * {@code yaw} turns it about its stem, {@code lean} tips it over toward {@code dx/dz}, and {@code slide} moves it along that direction.
     */
    void crop (class_2960 tex, double x, double z, float wide, float high, float lift, float yaw, float lean, float dx, float dz, float slide)
    {
        // Vanishing sizes are skipped, since they would only produce edge-on strips.
        if (wide <= 0.002f || high <= 0.002f)
            return;
        // The three strips cover 0 to 4, 4 to 12 and 12 to 16 texture pixels, so each strip is
        // depth-sorted on its own.
        float[][] cuts = {{0, .25f}, {.25f, .75f}, {.75f, 1}};

        for (int plane = 0; plane < 4; plane++)
        {
            boolean alongX = plane < 2;
            float off = plane % 2 == 0 ? -.25f : .25f;

            for (float[] c : cuts)
            {
                float a = c[0] - .5f, b = c[1] - .5f;
                // The top edge is at 15/16 of a block.
                float[] tl = alongX ? new float[] {a, .9375f, off} : new float[] {off, .9375f, -a};
                float[] tr = alongX ? new float[] {b, .9375f, off} : new float[] {off, .9375f, -b};
                float[] bl = alongX ? new float[] {a, -SINK, off} : new float[] {off, -SINK, -a};
                // This middle point is moved with the strip only to give it a sort depth.
                float[] mid = {(tl[0] + tr[0]) / 2, .4f, (tl[2] + tr[2]) / 2};

                place(tl, wide, high, lift, yaw, lean, dx, dz, slide);
                place(tr, wide, high, lift, yaw, lean, dx, dz, slide);
                place(bl, wide, high, lift, yaw, lean, dx, dz, slide);
                place(mid, wide, high, lift, yaw, lean, dx, dz, slide);

                float x0 = sx(x + tl[0], z + tl[2]), y0 = sy(x + tl[0], tl[1], z + tl[2]);
                float x1 = sx(x + tr[0], z + tr[2]), y1 = sy(x + tr[0], tr[1], z + tr[2]);
                float x2 = sx(x + bl[0], z + bl[2]), y2 = sy(x + bl[0], bl[1], z + bl[2]);
                // Example for the middle strip: u = 4 and w = 8 texture pixels.
                int u = Math.round(c[0] * 16), w = Math.round((c[1] - c[0]) * 16);
                float ux = (x1 - x0) / w, uy = (y1 - y0) / w;
                float vx = (x2 - x0) / 16f, vy = (y2 - y0) / 16f;
                float det = ux * vy - uy * vx;

                // A strip seen edge-on has no area and is dropped, which also avoids a degenerate
                // matrix.
                if (Math.abs(det) < 1e-4f)
                    continue;
                float ox = x0 - ux * u, oy = y0 - uy * u;

                // a plane seen from behind is mirrored so its texture still faces the viewer
                if (det < 0)
                {
                    // The origin moves to the top-right corner and u is reversed, so column u
                    // lands at the right end and column u + w at the left.
                    ox = x1 + ux * u;
                    oy = y1 + uy * u;
                    ux = -ux;
                    uy = -uy;
                }
                // The depth is x + z of the strip's middle; a larger value is nearer the viewer,
                // so it is painted later.
                quads.add(new Quad(tex, ox, oy, ux, uy, vx, vy, u, w, (float) (x + z + mid[0] + mid[2])));
            }
        }
    }

    /**
     * Steps run in the order scale, yaw, lean, slide, then lift, so the lean acts on the
     * already-turned plane; (dx, dz) should be about unit length, as the cut's (-0.93, -0.37) is.
     */
    private static void place (float[] p, float wide, float high, float lift, float yaw, float lean, float dx, float dz, float slide)
    {
        float x = p[0] * wide, y = p[1] * high, z = p[2] * wide;

        if (yaw != 0)
        {
            float c = (float) Math.cos(yaw), s = (float) Math.sin(yaw), nx = x * c + z * s;

            z = -x * s + z * c;
            x = nx;
        }
        if (lean != 0)
        {
            // tip over toward (dx, dz), rotating in the vertical plane along that direction
            float c = (float) Math.cos(lean), s = (float) Math.sin(lean);
            float along = x * dx + z * dz, na = along * c + y * s;

            y = -along * s + y * c;
            x += (na - along) * dx;
            z += (na - along) * dz;
        }
        p[0] = x + dx * slide;
        p[1] = y + lift;
        p[2] = z + dz * slide;
    }

    /** Paint the queued planes far to near, so nearer ones cover the ones behind them. */
    void flush ()
    {
        // List.sort is stable, so strips of equal depth keep their queue order.
        quads.sort(Comparator.comparingDouble(Quad::depth));

        for (Quad q : quads)
        {
            g.push();
            g.mul(new Matrix3x2f (q.ux, q.uy, q.vx, q.vy, q.ox, q.oy));
            g.blit(q.tex, q.u, 0, q.u, 0, q.w, 16, 16, 16, 0xFFFFFFFF);
            g.pop();
        }
        // Clearing the queue lets the stage be flushed again for a later layer.
        quads.clear();
    }

    /** A flying bit: a 4x4 piece of the texture, tinted and faded by {@code alpha}. */
    void bit (class_2960 tex, double x, double y, double z, float size, int u, int v, float alpha)
    {
        if (size < 0.8f || alpha <= 0.01f)
            return;
        float sx = sx(x, z) - size / 2, sy = sy(x, y, z) - size / 2;

        g.push();
        g.translate(sx, sy);
        g.scale(size / 4, size / 4);
        // Alpha is clamped to 1 before it is packed into the top byte, because callers pass values
        // above 1 early in a bit's life.
        g.blit(tex, 0, 0, u, v, 4, 4, 16, 16, ((int) (Math.min(1, alpha) * 255) << 24) | 0x00E8DCC8);
        g.pop();
    }

    /** Vanilla's small gust particle, stepping through its frames as {@code age} runs from 0 to 1. */
    void puff (double x, double y, double z, float age)
    {
        if (age < 0 || age >= 1)
            return;
        float size = hx * .75f;
        float sx = sx(x, z) - size / 2, sy = sy(x, y, z) - size / 2;

        g.push();
        g.translate(sx, sy);
        g.scale(size / 8, size / 8);
        // Because the age stays below 1, the frame index (int)(age * 7) stays between 0 and 6.
        g.blit(class_2960.method_60655("minecraft", "textures/particle/small_gust_" + (int) (age * 7) + ".png"), 0, 0, 0, 0, 8, 8, 8, 8, 0xFFFFFFFF);
        g.pop();
    }

    /** A 16px sprite rotated about its centre. */
    static void sprite (Gfx g, class_2960 tex, float x, float y, float size, float radians, float alpha)
    {
        if (alpha <= 0.01f)
            return;
        g.push();
        g.translate(x, y);
        g.rotate(radians);
        g.scale(size / 16, size / 16);
        g.blit(tex, -8, -8, 0, 0, 16, 16, 16, 16, ((int) (Math.min(1, alpha) * 255) << 24) | 0x00FFFFFF);
        g.pop();
    }

    /** A note of up to two lines, centred at the bottom of the card. */
    static void note (Gfx g, int x, int y, int w, int h, String line)
    {
        // Text is wrapped to at most two lines, with 4 px of padding on each side.
        List<String> lines = Rows.wrap(g, line, w - 8, 2);
        // Lines are 10 px apart and stacked up from 3 px above the card's bottom edge.
        int top = y + h - 3 - lines.size() * 10;

        for (int i = 0; i < lines.size (); i++)
            g.vanilla(lines.get(i), x + (w - g.vanillaWidth(lines.get(i))) / 2, top + i * 10 + 1, 0xFFF0A566, true);
    }
}
