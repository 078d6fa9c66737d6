// Stand-in for Forge 1.20.1's net.minecraftforge.network.NetworkEvent, written from this mod's calls; not the real thing.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a message handler learns about one delivery. */
    public static class Context {
        private final NetworkDirection direction;
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The player who sent a server-bound message; null for a client-bound one. */
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once: sender and receiver share this process's one thread. A client-bound
         * message's work goes to the client thread, which runs it after an input it is handling. */
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            if (direction == NetworkDirection.PLAY_TO_CLIENT) {
                net.minecraft.client.Minecraft.m_91087_().execute(work);
            } else {
                work.run();
            }
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean handled) {
            packetHandled = handled;
        }

        public boolean getPacketHandled() {
            return packetHandled;
        }
    }
}
