/*
 * Stand-in for the game's GUI graphics: instead of rasterising, it records each thing drawn (kind, texture,
 * text, its box on screen after the current pose, colour). A texture whose art is not on the class path is
 * recorded as a blank placeholder.
 */
package standin.client;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.class_2960;

import org.joml.Matrix3x2f;
import org.joml.Vector2f;

public final class Canvas {
    /** One thing drawn; x, y, w, h is its bounding box on screen. */
    public record Drawn(String kind, class_2960 texture, String text, float x, float y, float w, float h, int color, boolean blank) {}

    private static final Map<class_2960, Boolean> ART = new HashMap<>();
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<Matrix3x2f> saved = new ArrayDeque<>();
    private final Matrix3x2f pose = new Matrix3x2f();

    /** The current transform from GUI units to screen pixels; change it between push and pop. */
    public Matrix3x2f pose() {
        return pose;
    }

    public void push() {
        saved.push(new Matrix3x2f(pose));
    }

    /** Restores the pose of the matching push; throws when there is none. */
    public void pop() {
        pose.set(saved.pop());
    }

    /** How many pushes are still open. */
    public int depth() {
        return saved.size();
    }

    public void fill(float x, float y, float w, float h, int color) {
        add("rect", null, null, x, y, w, h, color);
    }

    public void blit(class_2960 texture, float x, float y, float w, float h, int color) {
        add("blit", texture, null, x, y, w, h, color);
    }

    public void text(String text, float x, float y, int color) {
        add("text", null, text, x, y, textWidth(text), 8, color);
    }

    /** Text is measured at a fixed 6 pixels a character. */
    public static int textWidth(String text) {
        // The game's font instead adds up each glyph's own width, so two strings of equal length
        // can differ in width there.
        return text.length() * 6;
    }

    /** Records one thing drawn over the box, mapped through the pose. */
    public void add(String kind, class_2960 texture, String text, float x, float y, float w, float h, int color) {
        float x0 = Float.MAX_VALUE, y0 = Float.MAX_VALUE, x1 = -Float.MAX_VALUE, y1 = -Float.MAX_VALUE;
        Vector2f p = new Vector2f();
        for (int i = 0; i < 4; i++) {
            pose.transformPosition(x + (i & 1) * w, y + (i >> 1) * h, p);
            x0 = Math.min(x0, p.x);
            y0 = Math.min(y0, p.y);
            x1 = Math.max(x1, p.x);
            y1 = Math.max(y1, p.y);
        }
        boolean blank = texture != null && ART.computeIfAbsent(texture, t -> Thread.currentThread().getContextClassLoader()
                .getResource("assets/" + t.namespace() + "/" + t.method_12832()) == null);
        drawn.add(new Drawn(kind, texture, text, x0, y0, x1 - x0, y1 - y0, color, blank));
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public long count(String kind) {
        return drawn.stream().filter(d -> d.kind().equals(kind)).count();
    }

    /** Starts a new frame: forgets what was drawn and resets the pose. */
    public void clear() {
        drawn.clear();
        saved.clear();
        pose.identity();
    }
}
