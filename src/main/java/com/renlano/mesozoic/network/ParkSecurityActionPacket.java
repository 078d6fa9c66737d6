/*
 * Carries a client's park-security request to the server as an action code, an index and five
 * float inputs. The fields are written in declaration order, read back in that same order, and
 * handed to ParkSecurity.handle on the server thread.
 */
package com.renlano.mesozoic.network;

import com.renlano.mesozoic.security.ParkSecurity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.network.NetworkEvent;

public record ParkSecurityActionPacket(
    int action,
    int index,
    float forward,
    float right,
    float lift,
    float yaw,
    float pitch
) {
    /**
     * Fills all five floats with zero, so requests that carry no motion input still encode the
     * full seven-field layout that decode expects.
     */
    public ParkSecurityActionPacket(int action, int index) {
        this(action, index, 0.0F, 0.0F, 0.0F, 0.0F, 0.0F);
    }

    public static void encode(ParkSecurityActionPacket packet, FriendlyByteBuf buffer) {
        buffer.m_130130_(packet.action);
        buffer.m_130130_(packet.index);
        buffer.writeFloat(packet.forward);
        buffer.writeFloat(packet.right);
        buffer.writeFloat(packet.lift);
        buffer.writeFloat(packet.yaw);
        buffer.writeFloat(packet.pitch);
    }

    /**
     * Reads the fields in exactly the order encode writes them; reordering either side shifts
     * every later value.
     */
    public static ParkSecurityActionPacket decode(FriendlyByteBuf buffer) {
        return new ParkSecurityActionPacket(
            buffer.m_130242_(),
            buffer.m_130242_(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readFloat(),
            buffer.readFloat());
    }

    public static void handle(ParkSecurityActionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        // The request is queued for the server thread instead of running on the network thread,
        // and it is dropped when there is no sending player.
        ctx.enqueueWork(() -> {
            if (ctx.getSender() != null) {
                ParkSecurity.handle(ctx.getSender(), packet);
            }
        });
        ctx.setPacketHandled(true);
    }
}
