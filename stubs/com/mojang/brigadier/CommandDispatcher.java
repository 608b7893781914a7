// Stand-in for the game's command library (brigadier): a small working replacement, not the real library.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestion;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CompletableFuture;

/**
 * Holds the command tree, parses input against it and runs commands. Words are separated by
 * single spaces; literal children are tried before argument children, with backtracking.
 */
public class CommandDispatcher<S> {
    private static final SimpleCommandExceptionType UNKNOWN =
            new SimpleCommandExceptionType(new LiteralMessage("Unknown or incomplete command"));
    private static final SimpleCommandExceptionType TRAILING =
            new SimpleCommandExceptionType(new LiteralMessage("Expected a space after the argument, found trailing data"));

    private final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        root.addChild(command.build());
        return (LiteralCommandNode<S>) root.getChild(command.getLiteral());
    }

    public ParseResults<S> parse(String command, S source) {
        Walk<S> walk = new Walk<>();
        StringReader reader = new StringReader(command);
        if (walk(root, command, 0, Map.of(), source, true, walk)) {
            reader.setCursor(command.length());
            return new ParseResults<>(reader, Map.of(), source, walk.node.getCommand(), walk.arguments, null);
        }
        reader.setCursor(walk.failCursor);
        CommandSyntaxException error = walk.failure != null ? walk.failure : UNKNOWN.createWithContext(reader);
        return new ParseResults<>(reader, walk.exceptions, source, null, Map.of(), error);
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        return execute(parse(input, source));
    }

    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.command == null) throw parse.error;
        return parse.command.run(new CommandContext<>(parse.source, parse.getReader().getString(), parse.arguments));
    }

    /** Suggestions for the last word of the input, from the children of the node reached before it. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        int start = input.lastIndexOf(' ') + 1;
        Walk<S> walk = new Walk<>();
        String before = input.substring(0, Math.max(0, start - 1));
        if (!walk(root, before, 0, Map.of(), parse.source, false, walk)) return Suggestions.empty();

        CommandContext<S> context = new CommandContext<>(parse.source, input, walk.arguments);
        List<CompletableFuture<Suggestions>> futures = new ArrayList<>();
        for (CommandNode<S> child : walk.node.getChildren()) {
            if (!child.canUse(parse.source)) continue;
            SuggestionsBuilder builder = new SuggestionsBuilder(input, start);
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.getName().toLowerCase(Locale.ROOT).startsWith(builder.getRemainingLowerCase())) {
                    builder.suggest(literal.getName());
                }
                futures.add(builder.buildFuture());
            } else if (child instanceof ArgumentCommandNode<S, ?> argument) {
                try {
                    futures.add(argument.getCustomSuggestions() != null
                            ? argument.getCustomSuggestions().getSuggestions(context, builder)
                            : argument.getType().listSuggestions(context, builder));
                } catch (CommandSyntaxException e) {
                    // This argument offers nothing here.
                }
            }
        }
        return CompletableFuture.allOf(futures.toArray(new CompletableFuture<?>[0])).thenApply(done -> {
            Map<String, Suggestion> byText = new TreeMap<>();
            for (CompletableFuture<Suggestions> future : futures) {
                for (Suggestion suggestion : future.join().getList()) byText.putIfAbsent(suggestion.getText(), suggestion);
            }
            return new Suggestions(new ArrayList<>(byText.values()));
        });
    }

    /** Result of a walk: the node and arguments reached, or the furthest failure. */
    private static final class Walk<S> {
        CommandNode<S> node;
        Map<String, Object> arguments;
        int failCursor = -1;
        /** Null means unknown or incomplete command. */
        CommandSyntaxException failure;
        final Map<CommandNode<S>, CommandSyntaxException> exceptions = new LinkedHashMap<>();

        void fail(int cursor, CommandSyntaxException exception) {
            if (cursor <= failCursor) return;
            failCursor = cursor;
            failure = exception;
        }
    }

    /**
     * Matches input from pos (the end of the text that node consumed) on, trying node's visible
     * children in order. True when a path consumes all input and, if needCommand, ends on a command.
     */
    private boolean walk(CommandNode<S> node, String input, int pos, Map<String, Object> arguments, S source,
            boolean needCommand, Walk<S> walk) {
        if (pos == input.length()) {
            if (!needCommand || node.getCommand() != null) {
                walk.node = node;
                walk.arguments = arguments;
                return true;
            }
            walk.fail(pos, null);
            return false;
        }
        // Past the root, pos is at the space that separates the next word.
        int start = node == root ? pos : pos + 1;
        int wordEnd = input.indexOf(' ', start);
        if (wordEnd < 0) wordEnd = input.length();
        String word = input.substring(start, wordEnd);
        boolean matched = false;

        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof LiteralCommandNode) || !child.canUse(source)) continue;
            if (!child.getName().equals(word)) continue;
            matched = true;
            if (walk(child, input, wordEnd, arguments, source, needCommand, walk)) return true;
        }
        // Unlike brigadier, which offers only the matching literal child when one exists and picks
        // the best of its parses, this stub tries the argument children after a literal path fails
        // and returns the first path that succeeds.
        for (CommandNode<S> child : node.getChildren()) {
            if (!(child instanceof ArgumentCommandNode<S, ?> argument) || !child.canUse(source)) continue;
            StringReader reader = new StringReader(input);
            reader.setCursor(start);
            Object value;
            try {
                value = argument.getType().parse(reader);
            } catch (CommandSyntaxException e) {
                matched = true;
                walk.exceptions.put(child, e);
                walk.fail(e.getCursor() >= 0 ? e.getCursor() : start, e);
                continue;
            }
            int end = reader.getCursor();
            if (end == start) continue;
            matched = true;
            if (reader.canRead() && reader.peek() != ' ') {
                CommandSyntaxException e = TRAILING.createWithContext(reader);
                walk.exceptions.put(child, e);
                walk.fail(end, e);
                continue;
            }
            Map<String, Object> next = new LinkedHashMap<>(arguments);
            next.put(child.getName(), value);
            if (walk(child, input, end, next, source, needCommand, walk)) return true;
        }
        if (!matched) walk.fail(start, null);
        return false;
    }
}
