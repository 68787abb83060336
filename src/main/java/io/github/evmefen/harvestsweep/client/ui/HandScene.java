/*
 * Draws a single wheat plant on one soil block and harvests it at a fixed point in the cycle. The
 * looping time t drives everything. The crop planes are queued and flushed before the flying bits
 * are drawn, so the bits sit on top. The use key is drawn highlighted around the click, and a note
 * appears when single harvest or the animation is off.
 */
package io.github.evmefen.harvestsweep.client.ui;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.client.ClientConfig;
import io.github.evmefen.profetsettings.Ctx;
import io.github.evmefen.profetsettings.Gfx;
import io.github.evmefen.profetsettings.Preview;

import java.util.Objects;

import net.minecraft.class_1074;
import net.minecraft.class_310;

/** Preview of harvesting a single plant by hand: the use key is shown pressed, and the plant is harvested with the chosen animation. */
final class HandScene extends Preview
{
    private static final float CLICK = 700;
    private final CropShow show = new CropShow();

    @Override
    public void render (Gfx g, Ctx c, int x, int y, int w, int h)
    {
        ClientConfig client = ClientConfig.get();
        boolean on = Config.get().single;
        String style = client.harvestAnimation;
        float strength = client.popStrength / 100f;
        float t = clock(c, Objects.hash(style, client.popStrength, on), CropShow.PERIOD);
        int ox = x + (w - FieldStage.W) / 2;

        FieldStage.backdrop(g, ox, y);
        FieldStage f = new FieldStage(g, ox + FieldStage.W / 2, y + 93, 31);
        f.soil(0, 0, 0.42f);
        // A negative time makes CropShow keep the plant ripe and skip the bits.
        float at = on ? CLICK : -1;

        // crop and bits both take seed 5, so both draw the same start delay from it.
        show.crop(f, 0, 0, t, at, style, strength, 5);
        f.flush();
        show.bits(f, 0, 0, t, at, style, strength, 5);
        // The key is highlighted while t is in [660, 840), just around the click.
        g.binding(class_310.method_1551().field_1690.field_1904, ox + FieldStage.W - 34, y + 96, c.sz.fs, t >= CLICK - 40 && t < CLICK + 140);

        if (!on)
            FieldStage.note(g, x, y, w, h, class_1074.method_4662("harvestsweep.preview.off.single"));
        else if (style.equals("off"))
            FieldStage.note(g, x, y, w, h, class_1074.method_4662("harvestsweep.preview.off.animation"));
    }
}
