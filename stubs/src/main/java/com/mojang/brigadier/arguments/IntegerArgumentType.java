/* Stand-in for brigadier's bounded integer argument. */
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public final class IntegerArgumentType implements ArgumentType<Integer> {
    private final int min;
    private final int max;

    private IntegerArgumentType(int min, int max) {
        this.min = min;
        this.max = max;
    }

    public static IntegerArgumentType integer(int min, int max) {
        return new IntegerArgumentType(min, max);
    }

    public static int getInteger(CommandContext<?> context, String name) {
        return context.getArgument(name, Integer.class);
    }

    @Override
    public Parsed<Integer> parse(String input) throws CommandSyntaxException {
        // The stub takes the whole space-free word, so "5x" fails as an invalid integer; brigadier
        // reads only digits, '-' and '.', so there "5x" fails as trailing data.
        String w = ArgumentType.word(input);
        int v;
        try {
            v = Integer.parseInt(w);
        } catch (NumberFormatException e) {
            throw new CommandSyntaxException("Invalid integer '" + w + "'");
        }
        if (v < min) throw new CommandSyntaxException("Integer must not be less than " + min + ", found " + v);
        if (v > max) throw new CommandSyntaxException("Integer must not be more than " + max + ", found " + v);
        return new Parsed<>(v, w.length());
    }
}
