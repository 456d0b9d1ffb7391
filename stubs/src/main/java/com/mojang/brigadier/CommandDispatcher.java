// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses, runs and completes commands.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.exceptions.SimpleCommandExceptionType;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CompletableFuture;

public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() { this(new RootCommandNode<>()); }
    public CommandDispatcher(RootCommandNode<S> root) { this.root = root; }

    /** Adds the built literal under the root, merging it into a literal of the same name. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }

    /**
     * Only the parsed node's own command runs, with a fresh context; Brigadier also follows
     * redirects and forks and reports each result to a consumer, none of which happens here.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        ImmutableStringReader reader = parse.getReader();
        if (reader.canRead()) {
            if (parse.getExceptions().size() == 1) {
                throw parse.getExceptions().values().iterator().next();
            }
            // Brigadier reports a parse with no nodes as just "Unknown command". This stub uses
            // the longer "Unknown or incomplete command" text both here and when no command was
            // found.
            throw error(parse.nodes.isEmpty() ? "Unknown or incomplete command" : "Incorrect argument for command", reader);
        }
        if (parse.command == null) {
            throw error("Unknown or incomplete command", reader);
        }
        return parse.command.run(new CommandContext<>(parse.source, reader.getString(), parse.arguments, parse.command));
    }

    public ParseResults<S> parse(String command, S source) { return parse(new StringReader(command), source); }

    public ParseResults<S> parse(StringReader command, S source) {
        return parseNodes(root, command, source, List.of(), Map.of(), null);
    }

    private ParseResults<S> parseNodes(CommandNode<S> node, StringReader reader, S source,
            List<ParseResults.Parsed<S>> nodes, Map<String, Object> arguments, Command<S> command) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        ParseResults<S> best = null;
        for (CommandNode<S> child : relevantNodes(node, reader)) {
            if (!child.canUse(source)) {
                continue;
            }
            StringReader r = new StringReader(reader);
            Map<String, Object> args = new LinkedHashMap<>(arguments);
            try {
                child.parse(r, args);
                if (r.canRead() && r.peek() != ' ') {
                    throw error("Expected whitespace to end one argument, but found trailing data", r);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            List<ParseResults.Parsed<S>> childNodes = new ArrayList<>(nodes);
            childNodes.add(new ParseResults.Parsed<>(child, reader.getCursor(), r.getCursor()));
            ParseResults<S> result;
            if (r.canRead(2)) {
                r.skip();
                result = parseNodes(child, r, source, childNodes, args, child.getCommand());
            } else {
                result = new ParseResults<>(source, childNodes, args, child.getCommand(), r, Map.of());
            }
            if (best == null || rank(result) < rank(best)) {
                best = result;
            }
        }
        return best != null ? best : new ParseResults<>(source, nodes, arguments, command, reader, errors);
    }

    /** The literal child named by the next word if there is one, else the argument children. */
    private Collection<CommandNode<S>> relevantNodes(CommandNode<S> node, StringReader reader) {
        String input = reader.getString();
        int end = input.indexOf(' ', reader.getCursor());
        CommandNode<S> literal = node.getChild(input.substring(reader.getCursor(), end < 0 ? input.length() : end));
        if (literal instanceof LiteralCommandNode) {
            return List.of(literal);
        }
        return node.getChildren().stream().filter(child -> child instanceof ArgumentCommandNode).toList();
    }

    private static int rank(ParseResults<?> result) {
        return (result.getReader().canRead() ? 2 : 0) + (result.getExceptions().isEmpty() ? 0 : 1);
    }

    /** Completions for the end of the parsed input, from the children of the node before the word being typed. */
    public CompletableFuture<Suggestions> getCompletionSuggestions(ParseResults<S> parse) {
        String input = parse.getReader().getString();
        CommandNode<S> parent = root;
        int start = 0;
        for (ParseResults.Parsed<S> parsed : parse.nodes) {
            if (input.length() <= parsed.end()) {
                start = parsed.start();
                break;
            }
            parent = parsed.node();
            start = parsed.end() + 1;
        }
        CommandContext<S> context = new CommandContext<>(parse.source, input, parse.arguments, parse.command);
        List<Suggestions> all = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (child.canUse(parse.source)) {
                try {
                    // join() waits for each node in turn, and the merged result comes back already
                    // complete; Brigadier combines the nodes' futures without blocking.
                    all.add(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join());
                } catch (CommandSyntaxException | RuntimeException ignored) {
                    // a node that cannot suggest offers nothing
                }
            }
        }
        return CompletableFuture.completedFuture(Suggestions.merge(input, all));
    }

    /**
     * Each error gets a new SimpleCommandExceptionType, so getType() cannot be compared with
     * Brigadier's built-in dispatcher exception types as it can in the library.
     */
    private static CommandSyntaxException error(String message, ImmutableStringReader reader) {
        return new SimpleCommandExceptionType(new LiteralMessage(message)).createWithContext(reader);
    }
}
