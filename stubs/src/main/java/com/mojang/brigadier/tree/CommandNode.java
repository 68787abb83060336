/* Stand-in for brigadier's command tree node: children, an optional command and a requirement on the source. */
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    final List<CommandNode<S>> children = new ArrayList<>();
    Command<S> command;
    Predicate<S> requirement = s -> true;

    public List<CommandNode<S>> getChildren() {
        return children;
    }

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement.test(source);
    }

    public abstract String getName();

    /** Adds the child, merging into an existing child of the same name. */
    public void addChild(CommandNode<S> node) {
        for (CommandNode<S> c : children) {
            // The stub merges only into a same-class child of that name, whereas brigadier keys
            // children by name alone.
            if (c.getName().equals(node.getName()) && c.getClass() == node.getClass()) {
                if (node.command != null) c.command = node.command;
                for (CommandNode<S> g : node.children) c.addChild(g);
                return;
            }
        }
        children.add(node);
    }

    public void setup(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }
}
