/* Stand-in for the game's item stack: an item, a count and the damage taken; stacks split, grow, shrink and merge. */
package net.minecraft;

public final class class_1799 {
    public static final class_1799 field_8037 = new class_1799((class_1792) null, 0);

    /** The base swing length, in ticks, of a held item. */
    public record Swing(int comp_4976) {}

    private static final Swing SWING = new Swing(6);

    private final class_1792 item;
    private int count;
    private int damage;
    private final java.util.Map<class_1893.Enchantment, Integer> enchantments = new java.util.HashMap<>();

    public class_1799(class_1935 item) {
        this(item, 1);
    }

    public class_1799(class_1935 item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public boolean method_7960() {
        // A stack of air with a positive count is not empty here, unlike the game, where any air
        // stack is empty.
        return this == field_8037 || item == null || count <= 0;
    }

    public class_1792 method_7909() {
        return method_7960() ? class_1802.AIR : item;
    }

    public int method_7947() {
        return method_7960() ? 0 : count;
    }

    public void setCount(int n) {
        if (this != field_8037) count = n;
    }

    public int method_7914() {
        return method_7960() ? 64 : item.maxStack;
    }

    public void method_7933(int n) {
        setCount(count + n);
    }

    public void method_7934(int n) {
        setCount(count - n);
    }

    /** Takes up to n items off into a new stack. */
    public class_1799 split(int n) {
        int taken = Math.min(n, method_7947());
        class_1799 out = method_7972();
        out.count = taken;
        method_7934(taken);
        return out;
    }

    public class_1799 method_7972() {
        if (method_7960()) return field_8037;
        class_1799 c = new class_1799(item, count);
        c.damage = damage;
        c.enchantments.putAll(enchantments);
        return c;
    }

    public boolean method_31573(class_6862<class_1792> tag) {
        return !method_7960() && class_7923.field_41178.isIn(tag, item);
    }

    public boolean method_31574(class_1792 other) {
        return method_7909() == other;
    }

    public static boolean method_31577(class_1799 a, class_1799 b) {
        return a.method_7909() == b.method_7909() && a.damage == b.damage && a.enchantments.equals(b.enchantments);
    }

    @SuppressWarnings("unchecked")
    public <T> T method_58694(class_9334.Type<T> type) {
        // Only the tool component is answered; every other component type gives null here, while
        // game items carry many default components.
        return type == class_9334.field_50077 && !method_7960() ? (T) item.tool : null;
    }

    public int method_7936() {
        return method_7960() ? 0 : item.maxDamage;
    }

    public int method_7919() {
        return damage;
    }

    public void method_7978(class_1893.Enchantment enchantment, int level) {
        enchantments.put(enchantment, level);
    }

    public int enchantmentLevel(class_1893.Enchantment enchantment) {
        return enchantments.getOrDefault(enchantment, 0);
    }

    public Swing method_75218() {
        return SWING;
    }

    /** Wears the stack by amount; a stack worn past its durability breaks and empties. */
    public void method_71012(int amount, class_1309 owner, class_1268 hand) {
        // Owner and hand are ignored here, so neither unbreaking nor a creative owner spares the
        // stack, unlike the game.
        if (method_7936() <= 0 || amount <= 0) return;
        damage += amount;
        if (damage >= method_7936()) {
            method_7934(1);
            damage = 0;
        }
    }

    @Override
    public String toString() {
        return method_7960() ? "empty" : count + " " + item + (damage > 0 ? " (damage " + damage + "/" + item.maxDamage + ")" : "");
    }
}
