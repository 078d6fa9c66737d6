// Stand-in for Minecraft 1.20.1's net.minecraft.server.level.ServerPlayerGameMode, written from this mod's calls; not the real thing.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    private final ServerPlayer player;
    private GameType gameMode = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.player = player;
    }

    public GameType m_9290_() {
        return gameMode;
    }

    /** Changes the mode and the abilities that follow from it; false when it was already set. */
    public boolean m_143473_(GameType type) {
        if (type == gameMode) return false;
        this.gameMode = type;
        var abilities = player.m_150110_();
        boolean creative = type == GameType.CREATIVE;
        boolean spectator = type == GameType.SPECTATOR;
        abilities.f_35937_ = creative;
        abilities.f_35936_ = creative || spectator;
        abilities.f_35934_ = creative || spectator;
        if (spectator) abilities.f_35935_ = true;
        else if (!abilities.f_35936_) abilities.f_35935_ = false;
        abilities.f_35938_ = type == GameType.SURVIVAL || creative;
        return true;
    }
}
