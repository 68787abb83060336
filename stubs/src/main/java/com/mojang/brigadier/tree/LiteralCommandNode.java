/* Stand-in for brigadier's literal node: matches one fixed word. */
package com.mojang.brigadier.tree;

public class LiteralCommandNode<S> extends CommandNode<S> {
    private final String literal;

    public LiteralCommandNode(String literal) {
        this.literal = literal;
    }

    @Override
    public String getName() {
        return literal;
    }
}
