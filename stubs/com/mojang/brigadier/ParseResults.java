// Stand-in for the game's command library (brigadier): a small working replacement, not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;

import java.util.Map;

/**
 * Outcome of {@link CommandDispatcher#parse}: the reader (cursor at the end on success, at the
 * error otherwise), the argument errors met, and what execute and suggestions need.
 */
public class ParseResults<S> {
    private final StringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;
    final S source;
    /** The command to run, or null when the parse failed. */
    final Command<S> command;
    final Map<String, Object> arguments;
    /** Why the parse failed, or null. */
    final CommandSyntaxException error;

    ParseResults(StringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions, S source,
            Command<S> command, Map<String, Object> arguments, CommandSyntaxException error) {
        this.reader = reader;
        this.exceptions = exceptions;
        this.source = source;
        this.command = command;
        this.arguments = arguments;
        this.error = error;
    }

    public StringReader getReader() {
        return reader;
    }
}
