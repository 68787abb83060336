/* Stand-in for the game's translation lookup: a key's English text from assets/NS/lang/en_us.json, formatted with the args. */
package net.minecraft;

import java.util.IllegalFormatException;

import standin.net.Lang;

public final class class_1074 {
    private class_1074() {}

    /** The key's text formatted with the args; the key itself when no language file has it. */
    public static String method_4662(String key, Object... args) {
        String pattern = Lang.get(key);
        if (pattern == null) return key;
        try {
            return String.format(pattern, args);
        } catch (IllegalFormatException e) {
            // Bad patterns return unchanged; the game adds a format-error prefix.
            return pattern;
        }
    }
}
