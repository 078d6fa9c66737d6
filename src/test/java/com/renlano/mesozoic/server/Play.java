package com.renlano.mesozoic.server;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.renlano.mesozoic.TestWorld;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.core.Holder;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import com.renlano.mesozoic.worldgen.ArkIslandBiomeSource;
import com.renlano.mesozoic.worldgen.ArkIslandChunkGenerator;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/** What a player does on the server in these tests: joins, types commands, reads chat; and the ground under them. */
public final class Play {
    private Play() {
    }

    /** A player joined into the level as the game joins one: placed, then the login event. */
    public static ServerPlayer join(ServerLevel level, String name, int permissionLevel) {
        ServerPlayer player = TestWorld.player(level, name);
        player.setPermissionLevel(permissionLevel);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /** An operator (permission 4) standing at the origin of a fresh level on stone ground at y 63 (no login event). */
    public static ServerPlayer op(String name) {
        ServerLevel level = TestWorld.level();
        ground(level, 0, 0, 24);
        ServerPlayer player = TestWorld.player(level, name);
        player.m_6021_(0.5, 64, 0.5);
        player.setPermissionLevel(4);
        return player;
    }

    /** The source the server builds for a player typing a command. */
    public static CommandSourceStack source(ServerPlayer player) {
        int level = 4;
        while (level > 0 && !player.m_20310_(level)) {
            level--;
        }
        return new CommandSourceStack(player::m_213846_, level, player.f_8924_, player);
    }

    /** The command's result; a line the dispatcher can't parse or the player may not use throws. */
    public static int run(ServerPlayer player, String line) throws CommandSyntaxException {
        return TestWorld.start().commands.execute(line, source(player));
    }

    /** Every message the player received, one a line. */
    public static String said(ServerPlayer player) {
        StringBuilder out = new StringBuilder();
        player.getReceivedMessages().forEach(m -> out.append(m.getString()).append('\n'));
        return out.toString();
    }

    /** How many of the item the player carries in the main inventory. */
    public static int count(ServerPlayer player, Item item) {
        return player.m_150109_().f_35974_.stream().filter(s -> s.m_150930_(item)).mapToInt(ItemStack::m_41613_).sum();
    }

    /** Whether a stack of the item is in the player's main inventory. */
    public static boolean holds(ServerPlayer player, Item item) {
        return player.m_150109_().f_35974_.stream().anyMatch(s -> s.m_150930_(item));
    }

    /** The server's ARK island dimension, as its data made it. */
    public static ServerLevel arkLevel() {
        return TestWorld.server().m_129880_(MesozoicServerHubManager.ARK_DIMENSION);
    }

    /** A fresh level of its own shaped by the island generator. */
    public static ServerLevel newArkLevel() {
        ServerLevel level = TestWorld.level();
        return TestWorld.server().addLevel(level.m_46472_(), arkGenerator());
    }

    private static ArkIslandChunkGenerator arkGenerator() {
        Holder<Biome> biome = TestWorld.server().m_129783_().m_204166_(BlockPos.f_121853_);
        return new ArkIslandChunkGenerator(new ArkIslandBiomeSource(biome, biome, biome, biome, biome, biome, biome, biome));
    }

    /** The server's level of a geological era, as its data made it. */
    public static ServerLevel eraLevel(com.renlano.mesozoic.world.temporal.TemporalEra era) {
        return TestWorld.server().m_129880_(era.dimension());
    }

    /** A mob of the type made and added at the position, as a spawn would. */
    public static <T extends Entity> T spawn(EntityType<T> type, ServerLevel level, double x, double y, double z) {
        T entity = type.m_20615_(level);
        entity.m_7678_(x, y, z, 0.0F, 0.0F);
        level.m_7967_(entity);
        return entity;
    }

    /** A square of stone at y 63 around (x, z). */
    public static void ground(ServerLevel level, int x, int z, int radius) {
        for (int dx = -radius; dx <= radius; dx++) {
            for (int dz = -radius; dz <= radius; dz++) {
                level.m_7731_(new BlockPos(x + dx, 63, z + dz), Blocks.f_50069_.m_49966_(), 2);
            }
        }
    }
}
