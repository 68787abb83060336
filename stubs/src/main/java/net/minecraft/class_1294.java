/* Stand-in for the game's status effects, and a running effect with its strength. */
package net.minecraft;

public final class class_1294 {
    public static final Effect HASTE = new Effect("haste");
    public static final Effect field_5901 = new Effect("mining_fatigue");
    public static final Effect HUNGER = new Effect("hunger");

    private class_1294() {}

    public record Effect(String name) {}

    /** A running effect; amplifier 0 is level I; ticks left, or -1 for no end. */
    public record Instance(Effect effect, int amplifier, int ticks) {
        public Instance(Effect effect, int amplifier) {
            this(effect, amplifier, -1);
        }

        public int method_5578() {
            return amplifier;
        }
    }
}
