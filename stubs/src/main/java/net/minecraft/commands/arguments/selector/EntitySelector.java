// Stand-in for Minecraft 1.20.1's net.minecraft.commands.arguments.selector.EntitySelector, written from this mod's calls; not the real thing.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

/** A parsed player target: a name, @s (the source) or @p/@r/@a (the server's players). */
public class EntitySelector {
    private final String text;

    public EntitySelector(String text) {
        this.text = text;
    }

    private List<ServerPlayer> players(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> out = new ArrayList<>();
        switch (text) {
            case "@s" -> out.add(source.m_81375_());
            // @p takes the first player in the server's list here, while Minecraft picks the
            // player nearest the source's position.
            case "@p", "@r", "@a" -> {
                List<ServerPlayer> all = source.m_81377_().m_6846_().m_11314_();
                if (text.equals("@a")) out.addAll(all);
                else if (!all.isEmpty()) out.add(all.get(text.equals("@r") ? new java.util.Random().nextInt(all.size()) : 0));
            }
            default -> {
                ServerPlayer p = source.m_81377_().m_6846_().m_11255_(text);
                if (p != null) out.add(p);
            }
        }
        return out;
    }

    public ServerPlayer m_121163_(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> players = players(source);
        if (players.size() != 1) throw new CommandSyntaxException(() -> "No player was found");
        return players.get(0);
    }
}
