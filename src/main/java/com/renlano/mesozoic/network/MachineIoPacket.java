/*
 * Carries a client's request to change one machine's automation settings and applies it on the
 * server. A message is built by one of the four factories, written by encode and read back by
 * decode in the same field order. handle then does the work on the server thread: it checks the
 * sender and the position, and picks one of four branches from isRedstoneChange and directionOrd.
 * It then runs the update calls on the block entity and the world, and finally sends the machine's
 * side and redstone state back through MachineIoManager.syncToPlayer.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.block.entity.EnrichmentChamberBlockEntity;
import com.renlano.mesozoic.block.entity.IndustrialMachineBlockEntity;
import com.renlano.mesozoic.block.entity.IsotopeSeparatorBlockEntity;
import com.renlano.mesozoic.block.entity.OilExtractorBlockEntity;
import com.renlano.mesozoic.machine.MachineIoManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraftforge.network.NetworkEvent;

/**
 * Pacote Client -> Server
 * Altera as configurações de entrada/saída de automação de uma máquina.
 */
public final class MachineIoPacket {

    public final BlockPos pos;
    public final boolean isRedstoneChange;
    /**
     * Holds 0 to 5 for a real face, or one of the sentinels below. The values 10 and 11 lie
     * outside the face range, so handle can tell them apart from any Direction ordinal.
     */
    public final int directionOrd; // índice de Direction ou sentinela
    public final int modeOrd; // ordinal do SideMode ou RedstoneMode

    // Sentinelas para ações especiais em directionOrd
    public static final int DIR_SENTINEL_AUTOEJECT = 10;  // alterna PUSH_PULL ↔ NONE em TODOS os lados
    public static final int DIR_SENTINEL_FLARE     = 11;  // ação de dump/flare conforme a máquina

    public MachineIoPacket(BlockPos pos, boolean isRedstoneChange, int directionOrd, int modeOrd) {
        this.pos = pos;
        this.isRedstoneChange = isRedstoneChange;
        this.directionOrd = directionOrd;
        this.modeOrd = modeOrd;
    }

    // ── Factories ─────────────────────────────────────────────────────────────

    public static MachineIoPacket sideChange(BlockPos pos, Direction face, MachineIoManager.SideMode mode) {
        return new MachineIoPacket(pos, false, face.ordinal(), mode.ordinal());
    }

    public static MachineIoPacket redstoneChange(BlockPos pos, MachineIoManager.RedstoneMode mode) {
        // The direction value 0 is never read for this message, because handle tests
        // isRedstoneChange before any directionOrd branch.
        return new MachineIoPacket(pos, true, 0, mode.ordinal());
    }

    /** Alterna automaticamente entre todos os lados PUSH_PULL ↔ NONE. */
    public static MachineIoPacket toggleAutoEject(BlockPos pos) {
        // The mode value 0 is ignored here, because handle works out the target mode itself from
        // the north face.
        return new MachineIoPacket(pos, false, DIR_SENTINEL_AUTOEJECT, 0);
    }

    /** Esvazia o tanque de gás ou alterna o flare/dump, conforme a máquina. */
    public static MachineIoPacket toggleDumpOrFlareGas(BlockPos pos) {
        return new MachineIoPacket(pos, false, DIR_SENTINEL_FLARE, 0);
    }

    // ── Encoder ───────────────────────────────────────────────────────────────

    public static void encode(MachineIoPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        buf.writeBoolean(msg.isRedstoneChange);
        // Both ints go out as single bytes, so only their low 8 bits travel and decode reads them
        // back signed. Values 0 to 127 survive unchanged, which covers the face ordinals and both
        // sentinels (10 is written and 10 is read).
        buf.writeByte(msg.directionOrd);
        buf.writeByte(msg.modeOrd);
    }

    // ── Decoder ───────────────────────────────────────────────────────────────

    public static MachineIoPacket decode(FriendlyByteBuf buf) {
        BlockPos p = buf.m_130135_();
        boolean isRs = buf.readBoolean();
        int dir = buf.readByte();
        int mode = buf.readByte();
        return new MachineIoPacket(p, isRs, dir, mode);
    }

    // ── Handler (Servidor) ────────────────────────────────────────────────────

    public static void handle(MachineIoPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();

        // All checks and changes run inside the queued task, so they happen on the server thread
        // rather than the network thread. setPacketHandled below runs right away without waiting
        // for that task.
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null || player.m_9236_() == null)
                return;
            // The distance is taken to the centre of the block, with each coordinate plus 0.5. If
            // the result exceeds 100.0, the request is dropped without any change.
            if (player.m_20275_(msg.pos.m_123341_() + 0.5, msg.pos.m_123342_() + 0.5, msg.pos.m_123343_() + 0.5) > 100.0)
                return;
            if (!player.m_9236_().m_46805_(msg.pos))
                return;

            BlockEntity be = player.m_9236_().m_7702_(msg.pos);
            if (be == null)
                return;

            if (msg.isRedstoneChange) {
                MachineIoManager.setRedstoneMode(be, MachineIoManager.RedstoneMode.byId(msg.modeOrd));
            } else if (msg.directionOrd == DIR_SENTINEL_AUTOEJECT) {
                // Alterna TODOS os lados entre PUSH_PULL ↔ NONE
                // Determina o modo alvo com base no estado atual do Norte
                MachineIoManager.SideMode current = MachineIoManager.getSideMode(be, Direction.NORTH);
                // Only the north face decides the new mode. If it is PUSH_PULL or PUSH, every face
                // becomes NONE; otherwise every face becomes PUSH_PULL. For example, north PUSH
                // with east NONE makes all six faces NONE.
                MachineIoManager.SideMode target = (current == MachineIoManager.SideMode.PUSH_PULL
                        || current == MachineIoManager.SideMode.PUSH)
                        ? MachineIoManager.SideMode.NONE
                        : MachineIoManager.SideMode.PUSH_PULL;
                for (Direction d : Direction.values()) {
                    MachineIoManager.setSideMode(be, d, target);
                }
                player.m_5661_(Component.m_237113_(
                        "§b⚙ [Auto-Eject / Auto-Sort] §fModo de lados: §e" + target.getDisplayName()), true);

            } else if (msg.directionOrd == DIR_SENTINEL_FLARE) {
                // Processa o botão Flare/Dump
                if (be instanceof EnrichmentChamberBlockEntity enrich) {
                    enrich.gasTank.drain(enrich.gasTank.capacity(), false);
                    player.m_5661_(Component.m_237113_(
                            "§a💨 [Dump Gas] §7Tanque de gás da Câmara de Enriquecimento esvaziado!"), true);
                } else if (be instanceof OilExtractorBlockEntity oil) {
                    oil.toggleFlareStack();
                    player.m_5661_(Component.m_237113_(
                            "§6🔥 [Chaminé de Flare] §fQueima automática de excesso: "
                            + (oil.isFlareStackEnabled() ? "§aATIVA" : "§cDESATIVADA")), true);
                } else if (be instanceof IndustrialMachineBlockEntity ind) {
                    ind.dumpOxygen = !ind.dumpOxygen;
                    player.m_5661_(Component.m_237113_(
                            "§b💨 [Válvula de Excesso] §fDump secundário: "
                            + (ind.dumpOxygen ? "§aATIVO" : "§cDESATIVADO")), true);
                } else if (be instanceof IsotopeSeparatorBlockEntity iso) {
                    // Unlike the other machine types, this branch sends no chat message. A block
                    // entity matching none of the four types falls through with no change but
                    // still gets the update calls below.
                    iso.outputGasTank.drain(iso.outputGasTank.capacity(), false);
                }
            } else {
                Direction[] dirs = Direction.values();
                // Out-of-range values, including bytes that were read back negative, are skipped
                // without a message, while the update calls and the sync below still run.
                if (msg.directionOrd >= 0 && msg.directionOrd < dirs.length) {
                    MachineIoManager.setSideMode(be, dirs[msg.directionOrd], MachineIoManager.SideMode.byId(msg.modeOrd));
                }
            }

            // These calls run after every branch that reaches them, passing the block's current
            // state as both the old and the new value together with flag 3.
            be.m_6596_();
            player.m_9236_().m_7260_(msg.pos, be.m_58900_(), be.m_58900_(), 3);
            player.m_9236_().m_46672_(msg.pos, be.m_58900_().m_60734_());

            // Reenvia o estado de E/S da máquina ao cliente
            MachineIoManager.syncToPlayer(player, be);
        });

        ctx.setPacketHandled(true);
    }
}
