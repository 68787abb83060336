package io.github.evmefen.harvestsweep.client.ui;

import io.github.evmefen.harvestsweep.Config;
import io.github.evmefen.harvestsweep.client.anim.Curves;
import io.github.evmefen.harvestsweep.sweep.Arc;
import io.github.evmefen.profetsettings.Ctx;
import io.github.evmefen.profetsettings.Gfx;
import io.github.evmefen.profetsettings.Preview;

import java.util.List;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.class_1074;
import net.minecraft.class_310;
import net.minecraft.class_7532;
import net.minecraft.class_8685;

/**
 * The reach scene: a crosshair aims at a field of wheat and the sweep fans out
 * over the cells given by {@link Arc}, width across, depth back.
 */
final class ReachScene extends Preview {

    private static final String[] HOES = {
            "wooden_hoe", "stone_hoe", "iron_hoe", "diamond_hoe",
            "netherite_hoe", "golden_hoe", "copper_hoe"};

    // The field: 9 columns by 5 rows of 18-pixel cells.
    private static final int COLS = 9;
    private static final int ROWS = 5;
    private static final int CELL = 18;
    private static final int SWING = 6; // ticks

    // One loop: the crosshair moves in until AIM, the click lands at CLICK, the
    // harvested crops regrow from BACK until the loop restarts after PERIOD.
    private static final float PERIOD = 3200;
    private static final float AIM = 450;
    private static final float CLICK = 700;
    private static final float BACK = 2500;

    private final int tier;     // which reach: 1..7
    private final int aimCol;   // target column, 0 = straight ahead
    private final int aimRow;   // target row inside the square, 0 = nearest

    private Supplier<class_8685> skin;

    ReachScene(int tier, int aimCol, int aimRow) {
        this.tier = tier;
        this.aimCol = aimCol;
        this.aimRow = aimRow;
    }

    @Override
    public void render(Gfx g, Ctx c, int x, int y, int w, int h) {
        Config cfg = Config.get();
        // tier runs 1..7, and the config arrays are indexed from 0.
        int width = cfg.width[tier - 1];
        int depth = cfg.depth[tier - 1];
        // The hash changes whenever width, depth, origin or the sweep toggle change.
        float t = clock(c, Objects.hash(width, depth, cfg.arcOrigin, cfg.sweep), PERIOD);

        // The backdrop is 11 cells wide: the 9-column field plus one margin cell on each side,
        // centred in w.
        int ox = x + (w - 11 * CELL) / 2;
        FieldStage.backdrop(g, ox, y);

        int gx = ox + CELL;
        int gy = y + 12;

        // The swept cells, from the feet or from the aimed cell.
        boolean feet = "feet".equals(cfg.arcOrigin);
        // Arc coordinates: x is the column offset from the centre, and z is negative going away.
        // Row 0 is z = -1.
        int ax = feet ? 0 : aimCol;
        int az = feet ? 0 : -(aimRow + 1);
        List<Arc.Cell> band = Arc.cells(Arc.snap(180), width, depth, ax, az, feet ? 1 : 0, true);
        int[] column = Arc.columnIndex(band);
        // The number of sweep columns is taken from the last column index.
        int columns = column[column.length - 1] + 1;

        for (int col = 0; col < COLS; col++) {
            for (int row = 0; row < ROWS; row++) {
                int px = gx + col * CELL;
                // Row 0 is drawn at the bottom, nearest the player.
                int py = gy + (ROWS - 1 - row) * CELL;

                int hit = -1;
                for (int i = 0; i < band.size(); i++) {
                    // col - 4 centres the nine columns on x = 0. If several cells match, the last
                    // one wins.
                    if (band.get(i).x() == col - 4 && -band.get(i).z() - 1 == row) {
                        hit = i;
                    }
                }

                g.blit(FieldStage.block("farmland_moist"), px, py, 0, 0, CELL, CELL, 16, 16, 16, 16, -1);

                // Swept cells are harvested column by column after the click.
                float at = -1;
                if (hit >= 0 && cfg.sweep) {
                    // columnTick is in ticks, so multiplying by 50 gives milliseconds after the
                    // click.
                    at = CLICK + Arc.columnTick(SWING, cfg.strikeStart, cfg.strikeEnd, column[hit], columns) * CropShow.MS;
                }
                if (at < 0 || t < at) {
                    crop(g, px, py, 7, 1f);
                } else if (t >= BACK) {
                    // Regrowth passes stages 0..7 in about 440 ms, e.g. t = 2750 gives stage 4.
                    crop(g, px, py, Math.min(7, (int) ((t - BACK) / 500f * 8)), 1f);
                } else {
                    float age = (t - at) / CropShow.MS; // game ticks since the harvest
                    // Stubble is drawn first so the popping ripe crop sits on top of it.
                    crop(g, px, py, 0, 1f);
                    // The ripe crop pops and shrinks away over four ticks.
                    if (age < 4) {
                        // The sine adds up to 15% at age 2, then the smooth term shrinks the crop
                        // from age 2 to 4.
                        crop(g, px, py, 7, 1f + 0.15f * (float) Math.sin(Math.PI * age / 4.0) - Curves.smooth((age - 2f) / 2f));
                    }
                }
            }
        }

        // ── the actor: player head and hoe below the field ──
        int mid = gx + (COLS / 2) * CELL + CELL / 2;
        int base = gy + ROWS * CELL + 5;
        class_7532.method_52722(g.g, skin(g), mid - 8, base, 16);
        FieldStage.sprite(g, FieldStage.item(HOES[tier - 1]), mid + 22, base + 8, 20, 0, 1);

        // ── the aim: the crosshair moves from the player to the aimed cell ──
        float u = step(t, 0, AIM);
        int tx = mid + aimCol * CELL;
        int ty = gy + (ROWS - 1 - aimRow) * CELL + CELL / 2;
        int cx = Math.round(lerp(mid, tx, u));
        int cy = Math.round(lerp(base - 12, ty, u));

        if (t >= AIM && t < BACK) {
            g.frame(tx - CELL / 2, ty - CELL / 2, CELL, CELL, 0xFF000000);
        }
        crosshair(g, cx, cy);

        // The use key, lit around the click.
        g.binding(class_310.method_1551().field_1690.field_1904,
                ox + 164, base, c.sz.fs, t >= 660f && t < 840f);

        if (!cfg.sweep) {
            FieldStage.note(g, x, y, w, h, class_1074.method_4662("harvestsweep.preview.off.sweep"));
        }
    }

    private static void crosshair(Gfx g, int cx, int cy) {
        int shadow = 0xB0000000;
        int fg = 0xFFF4F4F4;
        // shadow first, then the mark
        g.rect(cx - 6, cy - 2, 13, 5, shadow);
        g.rect(cx - 2, cy - 6, 5, 13, shadow);
        g.rect(cx - 5, cy - 1, 11, 3, fg);
        g.rect(cx - 1, cy - 5, 3, 11, fg);
    }

    private class_8685 skin(Gfx g) {
        if (skin == null) {
            // The supplier is fetched once and reused on every frame.
            skin = g.mc.method_1582().method_73544(g.mc.method_53462(), false);
        }
        return skin.get();
    }

    /** Draws a wheat stage scaled about the cell's centre. */
    private static void crop(Gfx g, int px, int py, int stage, float scale) {
        // Near-zero scales are skipped rather than drawn as a speck.
        if (scale <= 0.02f) {
            return;
        }
        g.push();
        g.translate(px + CELL / 2f, py + CELL / 2f);
        g.scale(scale, scale);
        g.blit(FieldStage.block("wheat_stage" + stage), -CELL / 2, -CELL / 2, 0, 0, CELL, CELL, 16, 16, 16, 16, -1);
        g.pop();
    }
}
