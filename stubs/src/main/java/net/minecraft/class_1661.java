/*
 * Stand-in for the game's player inventory: 36 main slots (0-8 the hotbar), then the off hand at slot 40.
 * Adding merges into matching stacks first, then fills empty slots.
 */
package net.minecraft;

public class class_1661 {
    public static final int OFF_HAND = 40;
    private final class_1799[] slots = new class_1799[41];
    private int selected;

    public class_1661() {
        java.util.Arrays.fill(slots, class_1799.field_8037);
    }

    public class_1799 method_5438(int slot) {
        return slots[slot];
    }

    public void method_5447(int slot, class_1799 stack) {
        slots[slot] = stack == null ? class_1799.field_8037 : stack;
    }

    public int selected() {
        return selected;
    }

    public void select(int slot) {
        selected = slot;
    }

    public int method_5439() {
        return slots.length;
    }

    /** Adds as much of the stack as fits; the stack is shrunk by what went in. True when all went in. */
    public boolean method_7394(class_1799 stack) {
        if (stack.method_7960()) return false;
        // Merging walks the main slots in order; the game tries the selected slot and off hand
        // first.
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            class_1799 s = slots[i];
            if (!s.method_7960() && class_1799.method_31577(s, stack) && s.method_7947() < s.method_7914()) {
                int move = Math.min(stack.method_7947(), s.method_7914() - s.method_7947());
                s.method_7933(move);
                stack.method_7934(move);
            }
        }
        for (int i = 0; i < 36 && !stack.method_7960(); i++) {
            if (slots[i].method_7960()) slots[i] = stack.split(stack.method_7914());
        }
        return stack.method_7960();
    }

    /** The stacks that are not empty. */
    public java.util.List<class_1799> method_67533() {
        return java.util.Arrays.stream(slots).filter(s -> !s.method_7960()).toList();
    }

    public void method_5448() {
        java.util.Arrays.fill(slots, class_1799.field_8037);
    }
}
