/* Stand-in for the game's statistics: a stat type applied to a value gives the stat a player counts. */
package net.minecraft;

public final class class_3468 {
    public static final Type<class_2248> field_15427 = new Type<>("mined");

    private class_3468() {}

    public record Type<T>(String name) {
        public Stat<T> method_14956(T value) {
            return new Stat<>(this, value);
        }
    }

    public record Stat<T>(Type<T> type, T value) {
        @Override
        public String toString() {
            return type.name + ":" + value;
        }
    }
}
