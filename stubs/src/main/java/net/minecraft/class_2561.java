/* Stand-in for the game's chat text: a literal, or a translation key with a fallback and arguments. */
package net.minecraft;

import java.util.Arrays;

public class class_2561 {
    private final String literal;
    private final String key;
    private final String fallback;
    private final Object[] args;

    private class_2561(String literal, String key, String fallback, Object[] args) {
        this.literal = literal;
        this.key = key;
        this.fallback = fallback;
        this.args = args;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, null, null, new Object[0]);
    }

    public static class_2561 method_48322(String key, String fallback, Object... args) {
        return new class_2561(null, key, fallback, args);
    }

    /** What the text is made of: translatable contents, or the literal string. */
    public Object method_10851() {
        return key != null ? new class_2588(key, fallback, args) : literal;
    }

    public String key() {
        return key;
    }

    public String fallback() {
        return fallback;
    }

    public Object[] args() {
        return args.clone();
    }

    /** The text with the fallback (or the key) filled in. */
    public String getString() {
        if (literal != null) return literal;
        // There is no language lookup here. The game prefers the current language's text, and on a
        // bad pattern it shows the key, where String.format throws.
        String pattern = fallback != null ? fallback : key;
        Object[] shown = Arrays.stream(args).map(a -> a instanceof class_2561 c ? c.getString() : a).toArray();
        return String.format(pattern, shown);
    }

    @Override
    public String toString() {
        return getString();
    }
}
