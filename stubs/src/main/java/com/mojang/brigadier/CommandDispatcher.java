/*
 * Stand-in for brigadier's dispatcher: holds the command tree and runs an input line through it. Words are
 * separated by single spaces; literals are tried before arguments, and nodes the source may not use are
 * skipped as if absent.
 */
package com.mojang.brigadier;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = (LiteralCommandNode<S>) command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return run(root, input, source, new HashMap<>(), input);
    }

    private int run(CommandNode<S> node, String rest, S source, Map<String, Object> args, String input)
            throws CommandSyntaxException {
        if (rest.isEmpty()) {
            // Here brigadier throws its built-in unknown-command error with a cursor position,
            // whereas this message is the stub's own.
            if (node.getCommand() == null) throw new CommandSyntaxException("Unknown or incomplete command: " + input);
            return node.getCommand().run(new CommandContext<>(source, args));
        }
        CommandSyntaxException argumentError = null;
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source) || !(child instanceof LiteralCommandNode<S> lit)) continue;
            String name = lit.getName();
            if (rest.equals(name) || rest.startsWith(name + " ")) {
                return run(child, after(rest, name.length()), source, args, input);
            }
        }
        for (CommandNode<S> child : node.getChildren()) {
            if (!child.canUse(source) || !(child instanceof ArgumentCommandNode<S, ?> arg)) continue;
            ArgumentType.Parsed<?> parsed;
            try {
                parsed = arg.getType().parse(rest);
            } catch (CommandSyntaxException e) {
                argumentError = e;
                continue;
            }
            Map<String, Object> more = new HashMap<>(args);
            more.put(arg.getName(), parsed.value());
            // The stub commits to the first argument that parses and never backtracks when later
            // words fail, whereas brigadier tries every child and keeps the best parse.
            return run(child, after(rest, parsed.length()), source, more, input);
        }
        if (argumentError != null) throw argumentError;
        throw new CommandSyntaxException("Unknown or incomplete command: " + input);
    }

    private static String after(String rest, int used) {
        String tail = rest.substring(used);
        return tail.startsWith(" ") ? tail.substring(1) : tail;
    }
}
