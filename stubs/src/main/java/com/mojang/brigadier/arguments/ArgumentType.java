/* Stand-in for brigadier's argument parser: turns the rest of the input into a value, reporting what it used. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/**
 * This parses from a String and reports a length, whereas brigadier's parse reads from a
 * StringReader.
 */
public interface ArgumentType<T> {
    /** Parses from the start of input; returns the value and how many characters it took. */
    Parsed<T> parse(String input) throws CommandSyntaxException;

    record Parsed<T>(T value, int length) {}

    /** The next space-free word of the input. */
    static String word(String input) {
        int end = input.indexOf(' ');
        return end < 0 ? input : input.substring(0, end);
    }
}
