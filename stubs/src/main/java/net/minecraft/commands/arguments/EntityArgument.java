// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.EntityArgument, written from this mod's calls; not the real thing.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

/** A single-player argument: a player name or one of @s, @p, @r. */
public class EntityArgument implements ArgumentType<EntitySelector> {
    private EntityArgument() {
    }

    public static EntityArgument m_91466_() {
        return new EntityArgument();
    }

    public static ServerPlayer m_91474_(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        return context.getArgument(name, EntitySelector.class).m_121163_(context.getSource());
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        String token;
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            token = "@" + reader.readUnquotedString();
            // Only the bare @s, @p, @r and @a pass here, while Minecraft's selector parser also
            // reads bracketed arguments such as @p[distance=..5].
            if (!token.matches("@[spra]")) {
                reader.setCursor(start);
                throw reader.error("Unknown selector type '" + token + "'");
            }
        } else {
            token = reader.readUnquotedString();
        }
        if (token.isEmpty()) throw reader.error("Invalid name or UUID");
        return new EntitySelector(token);
    }
}
