/* Stand-in for brigadier's string argument: one word, or the whole rest of the input. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class StringArgumentType implements ArgumentType<String> {
    private final boolean greedy;

    private StringArgumentType(boolean greedy) {
        this.greedy = greedy;
    }

    public static StringArgumentType word() {
        return new StringArgumentType(false);
    }

    public static StringArgumentType greedyString() {
        return new StringArgumentType(true);
    }

    public static String getString(CommandContext<?> context, String name) {
        return context.getArgument(name, String.class);
    }

    @Override
    public Parsed<String> parse(String input) throws CommandSyntaxException {
        // The stub's word is anything up to a space, whereas brigadier's word() accepts only
        // letters, digits, _, -, . and +.
        String w = greedy ? input : ArgumentType.word(input);
        if (w.isEmpty()) throw new CommandSyntaxException("Expected a string");
        return new Parsed<>(w, w.length());
    }
}
