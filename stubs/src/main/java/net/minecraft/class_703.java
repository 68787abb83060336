/* Stand-in for the game's client particle: where it is, how it moves, its size and how long it lives. */
package net.minecraft;

public class class_703 {
    public final class_2394 options;
    public double x;
    public double y;
    public double z;
    public double dx;
    public double dy;
    public double dz;
    public float scale = 1;
    public int lifetime = 20;
    public int age;

    public class_703(class_2394 options, double x, double y, double z, double dx, double dy, double dz) {
        this.options = options;
        this.x = x;
        this.y = y;
        this.z = z;
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    public class_703 method_3087(float factor) {
        scale *= factor;
        return this;
    }

    public void method_3077(int ticks) {
        lifetime = ticks;
    }

    public void method_34753(double dx, double dy, double dz) {
        this.dx = dx;
        this.dy = dy;
        this.dz = dz;
    }

    /** One tick: moves, slows, falls; false once its life is over. */
    public boolean tick() {
        x += dx;
        y += dy;
        z += dz;
        dx *= 0.98;
        // Always falls 0.04 a tick; the game's base particle has no gravity unless one is set.
        dy = dy * 0.98 - 0.04;
        dz *= 0.98;
        return ++age < lifetime;
    }
}
