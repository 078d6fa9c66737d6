/*
 * Carries one machine's six side modes, its redstone mode and a generator flag from the server to
 * a client, where handle stores them in MachineIoManager's client cache for that position. encode
 * and decode share one fixed layout: the position, six side bytes, one redstone byte, then the
 * flag.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.machine.MachineIoManager;

import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public final class MachineIoSyncPacket {
    public final BlockPos pos;
    public final byte[] sideModes; // Tamanho: Direction.values().length
    public final MachineIoManager.RedstoneMode redstoneMode;
    public final boolean isGenerator;

    public MachineIoSyncPacket(BlockPos pos, byte[] sideModes, MachineIoManager.RedstoneMode redstoneMode, boolean isGenerator) {
        this.pos = pos;
        // An array that is null or not exactly six long becomes six zero bytes, and a null
        // redstone mode becomes ALWAYS, so encode can always write six bytes and an ordinal.
        this.sideModes = (sideModes != null && sideModes.length == 6) ? sideModes : new byte[6];
        this.redstoneMode = (redstoneMode != null) ? redstoneMode : MachineIoManager.RedstoneMode.ALWAYS;
        this.isGenerator = isGenerator;
    }

    public static void encode(MachineIoSyncPacket msg, FriendlyByteBuf buf) {
        buf.m_130064_(msg.pos);
        for (int i = 0; i < 6; i++) {
            buf.writeByte(msg.sideModes[i]);
        }
        buf.writeByte(msg.redstoneMode.ordinal());
        buf.writeBoolean(msg.isGenerator);
    }

    public static MachineIoSyncPacket decode(FriendlyByteBuf buf) {
        BlockPos p = buf.m_130135_();
        byte[] sides = new byte[6];
        for (int i = 0; i < 6; i++) {
            sides[i] = buf.readByte();
        }
        MachineIoManager.RedstoneMode rs = MachineIoManager.RedstoneMode.byId(buf.readByte());
        boolean isGen = buf.readBoolean();
        return new MachineIoSyncPacket(p, sides, rs, isGen);
    }

    public static void handle(MachineIoSyncPacket msg, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The cache update runs only on a client distribution, inside work queued onto the main
        // thread.
        ctx.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> {
            MachineIoManager.updateClientCache(msg.pos, msg.sideModes, msg.redstoneMode, msg.isGenerator);
        }));
        ctx.setPacketHandled(true);
    }
}
