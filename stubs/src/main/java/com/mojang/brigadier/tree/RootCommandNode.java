/* Stand-in for brigadier's root node. */
package com.mojang.brigadier.tree;

public class RootCommandNode<S> extends CommandNode<S> {
    @Override
    public String getName() {
        return "";
    }
}
