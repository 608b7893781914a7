// Stand-in for the game's command library (brigadier): a small working replacement, not the real library.
package com.mojang.brigadier.tree;

/** The nameless top of the tree; usable by every source. */
public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, source -> true);
    }

    @Override
    public String getName() {
        return "";
    }
}
