/* Stand-in for ProfetSettings' preview scene base, written from how this mod calls it: a looping clock and easing helpers. */
package io.github.evmefen.profetsettings;

public abstract class Preview {
    /** When 0 or more, every preview's clock stands still at this many milliseconds; -1 lets the clocks run. */
    public static volatile float debugTime = -1f;

    private int key;
    private long start = -1;

    /** Draws the scene into the card at (x, y), w x h. */
    public abstract void render(Gfx g, Ctx c, int x, int y, int w, int h);

    /** Milliseconds into a loop of the period; the loop starts over whenever the key changes. */
    protected float clock(Ctx c, int key, float period) {
        if (debugTime >= 0) return debugTime % period;
        if (start < 0 || key != this.key) {
            this.key = key;
            start = c.now;
        }
        return (c.now - start) % period;
    }

    /** 0 before start, 1 after start + length, eased in and out between. */
    protected static float step(float t, float start, float length) {
        float u = Math.clamp((t - start) / length, 0f, 1f);
        return u * u * (3 - 2 * u);
    }

    protected static float lerp(float a, float b, float u) {
        return a + (b - a) * u;
    }
}
