package io.github.evmefen.harvestsweep.client.ui;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.client.ClientConfig;
import io.github.evmefen.harvestsweep.sweep.Arc;
import io.github.evmefen.profetsettings.Ctx;
import io.github.evmefen.profetsettings.Gfx;
import io.github.evmefen.profetsettings.Preview;

import java.util.Objects;

import net.minecraft.class_1074;

/**
 * Preview of the sweep: a hoe swings across a 3x2 field and each column is harvested as the arc reaches it ({@link CropShow}).
 */
final class HarvestScene extends Preview
{
    /**
     * The swing length in ticks, as passed to Arc.
     */
    private static final int SWING = 6;
    private static final int COLS = 3, ROWS = 2;
    /** When the swing starts. */
    private static final float START = 700;
    /** How far the hoe lags behind the harvest in pop style. */
    private static final float POP_LAG = 120;
    private final boolean alwaysPop;
    private final CropShow show = new CropShow();

    HarvestScene (boolean alwaysPop)
    {
        this.alwaysPop = alwaysPop;
    }

    @Override
    public void render (Gfx g, Ctx c, int x, int y, int w, int h)
    {
        ClientConfig client = ClientConfig.get();
        Config cfg = Config.get();
        String style = alwaysPop ? "pop" : client.harvestAnimation;
        float strength = client.popStrength / 100f;
        float t = clock(c, Objects.hash(style, client.popStrength, cfg.sweep), CropShow.PERIOD);
        boolean sweeping = cfg.sweep;
        int ox = x + (w - FieldStage.W) / 2;

        FieldStage.backdrop(g, ox, y);
        // This stage is smaller than the hand preview's (hx 25) and shifted 6.25 px left.
        FieldStage f = new FieldStage(g, ox + FieldStage.W / 2 - 6.25f, y + 82, 25);

        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < COLS; col++)
                f.soil(col - 1d, row - 0.5, 0.42f);

        // when the arc reaches each column, from the configured strike window
        float[] at = new float[COLS];

        for (int col = 0; col < COLS; col++)
            at[col] = sweeping ? START + Arc.columnTick(SWING, cfg.strikeStart, cfg.strikeEnd, COLS - 1 - col, COLS) * CropShow.MS : -1;

        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < COLS; col++)
                show.crop(f, col - 1d, row - 0.5, t, at[col], style, strength, 11 + col * 7 + row);
        f.flush();
        for (int row = 0; row < ROWS; row++)
            for (int col = 0; col < COLS; col++)
                show.bits(f, col - 1d, row - 0.5, t, at[col], style, strength, 11 + col * 7 + row);
        // in pop style the hoe lags behind the harvest
        hoe(g, f, sweeping && style.equals("pop") ? t - POP_LAG : t, sweeping, at);

        if (!sweeping)
            FieldStage.note(g, x, y, w, h, class_1074.method_4662("harvestsweep.preview.off.sweep"));
        else if (style.equals("off"))
            FieldStage.note(g, x, y, w, h, class_1074.method_4662("harvestsweep.preview.off.animation"));
    }

    /** The hoe: at rest, winding up, swinging across the field, then returning to rest before the crop grows back. */
    private void hoe (Gfx g, FieldStage f, float t, boolean sweeping, float[] at)
    {
        float restX = f.sx(2, .6), restY = f.sy(2, .9, 0.6);
        float x = restX, y = restY, turn = 0.35f;
        // The first contact is used only for the single dip when sweeping is off.
        float first = START + Arc.contactTick(SWING, 0.4) * CropShow.MS;
        // Column 0 is the last one harvested, so the swing ends 120 ms after it.
        float last = sweeping ? at[0] : first + 100;
        float endX = f.sx(-1.7, .9), endY = f.sy(-1.7, .9, .9);

        if (!sweeping)
        {
            // no sweep: the hoe only dips once around the first contact
            float k = Math.max(0, 1 - Math.abs(t - first) / 180);

            y += 7 * k;
            turn -= 0.35f * k;
        }
        else if (t >= START - 250 && t < last + 120)
        {
            if (t < START)
            {
                // wind up before the swing
                float u = step(t, START - 250, 250);

                x = restX + 8 * u;
                y = restY - 6 * u;
                turn = 0.35f + 0.55f * u;
            }
            else
            {
                // swing across the field in an arc
                float u = Math.min(1, (t - START) / (last + 120 - START));

                x = lerp(restX + 8, endX, u);
                // The sine bows the path up to 22 px down the screen at mid-swing.
                y = lerp(restY - 6, endY, u) + 22 * (float) Math.sin(Math.PI * u);
                turn = lerp(0.9f, -1.5f, u);
            }
        }
        else if (t >= last + 120 && t < CropShow.GROW_BACK)
        {
            // The return starts 250 ms after the last column and lasts 500 ms; it stops at
            // GROW_BACK.
            float u = step(t, last + 250, 500);

            x = lerp(endX, restX, u);
            // On the way back the path bows up to 26 px up the screen instead.
            y = lerp(endY, restY, u) - 26 * (float) Math.sin(Math.PI * u);
            turn = lerp(-1.5f, 0.35f, u);
        }
        FieldStage.sprite(g, FieldStage.item("netherite_hoe"), x, y, 30, turn, 1);
    }
}
