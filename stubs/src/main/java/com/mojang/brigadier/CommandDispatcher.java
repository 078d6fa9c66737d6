// Stand-in for Mojang's brigadier library class com.mojang.brigadier.CommandDispatcher, written from this mod's calls; not the real thing.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Holds the command tree, matches input against it and runs the command found. */
public class CommandDispatcher<S> {
    private final RootCommandNode<S> root;

    public CommandDispatcher() {
        this(new RootCommandNode<>());
    }

    public CommandDispatcher(RootCommandNode<S> root) {
        this.root = root;
    }

    public RootCommandNode<S> getRoot() { return root; }

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        // Brigadier's register returns the built node itself; this one returns the node root holds
        // under that name afterwards.
        return (LiteralCommandNode<S>) root.getChild(node.getName());
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        Map<String, Object> arguments = new HashMap<>();
        CommandSyntaxException[] error = new CommandSyntaxException[1];
        CommandNode<S> end = find(root, reader, source, arguments, error);
        if (end == null) {
            if (error[0] != null) throw error[0];
            throw new CommandSyntaxException(() -> "Unknown or incomplete command", input, reader.getCursor());
        }
        return end.getCommand().run(new CommandContext<>(source, input, arguments));
    }

    /** Depth-first search for a path of usable nodes that consumes the whole input and ends on a command. */
    private CommandNode<S> find(CommandNode<S> node, StringReader reader, S source, Map<String, Object> arguments,
                                CommandSyntaxException[] error) {
        int start = reader.getCursor();
        // Takes the first branch, in child order, that parses to the end on a node with a command.
        // Brigadier parses every relevant branch and ranks the results, and it follows redirects,
        // which this search never does.
        for (CommandNode<S> child : relevant(node, reader)) {
            if (!child.canUse(source)) continue;
            Map<String, Object> childArgs = new HashMap<>(arguments);
            reader.setCursor(start);
            try {
                child.parse(reader, childArgs);
            } catch (CommandSyntaxException e) {
                error[0] = e;
                continue;
            } catch (RuntimeException e) {
                error[0] = new CommandSyntaxException(() -> String.valueOf(e.getMessage()), reader.getString(), reader.getCursor());
                continue;
            }
            if (!reader.canRead()) {
                if (child.getCommand() != null) {
                    arguments.clear();
                    arguments.putAll(childArgs);
                    return child;
                }
                continue;
            }
            if (reader.peek() != ' ') {
                error[0] = reader.error("Expected whitespace to end one argument, but found trailing data");
                continue;
            }
            reader.skip();
            CommandNode<S> found = find(child, reader, source, childArgs, error);
            if (found != null) {
                arguments.clear();
                arguments.putAll(childArgs);
                return found;
            }
        }
        reader.setCursor(start);
        return null;
    }

    /** A literal that matches the next word shadows everything else; otherwise every non-literal child is tried. */
    private List<CommandNode<S>> relevant(CommandNode<S> node, StringReader reader) {
        List<CommandNode<S>> out = new ArrayList<>();
        for (CommandNode<S> child : node.getChildren()) {
            if (child instanceof LiteralCommandNode<S> literal) {
                if (literal.matches(reader)) return List.of(child);
            } else {
                out.add(child);
            }
        }
        return out;
    }
}
