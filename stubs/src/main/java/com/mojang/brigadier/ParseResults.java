// Stand-in for Brigadier's ParseResults: how far a command parsed, the nodes met and the errors on the way.
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

public class ParseResults<S> {
    /** A node met while parsing, with the span of input it read. */
    record Parsed<S>(CommandNode<S> node, int start, int end) {
    }

    final S source;
    final List<Parsed<S>> nodes;
    final Map<String, Object> arguments;
    final Command<S> command;
    private final ImmutableStringReader reader;
    private final Map<CommandNode<S>, CommandSyntaxException> exceptions;

    ParseResults(S source, List<Parsed<S>> nodes, Map<String, Object> arguments,
            Command<S> command, ImmutableStringReader reader, Map<CommandNode<S>, CommandSyntaxException> exceptions) {
        this.source = source;
        this.nodes = nodes;
        this.arguments = arguments;
        this.command = command;
        this.reader = reader;
        this.exceptions = exceptions;
    }

    /** The input, with the cursor where parsing stopped. */
    public ImmutableStringReader getReader() { return reader; }
    public Map<CommandNode<S>, CommandSyntaxException> getExceptions() { return exceptions; }
}
