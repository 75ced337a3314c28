// Stand-in for NeoForge: delivers client payloads to their server handler through their codec.
package net.neoforged.neoforge.network;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;
import java.util.concurrent.CompletableFuture;
import net.minecraft.client.Minecraft;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private PacketDistributor() {}

    /**
     * Delivers at once on the caller's thread, not over the network to the server.
     */
    public static void sendToServer(CustomPacketPayload payload, CustomPacketPayload... others) {
        deliver(payload);
        for (CustomPacketPayload other : others) {
            deliver(other);
        }
    }

    private static void deliver(CustomPacketPayload payload) {
        PayloadRegistrar.Registration<?> registration = PayloadRegistrar.registration(payload.type());
        if (registration == null) {
            throw new IllegalStateException("Unregistered payload type " + payload.type().id());
        }
        ServerPlayer player = Minecraft.getInstance().connectedAs;
        if (player == null) {
            throw new IllegalStateException("Not connected to a server");
        }
        handle(registration, payload, player);
    }

    @SuppressWarnings("unchecked")
    private static <T extends CustomPacketPayload> void handle(
            PayloadRegistrar.Registration<T> registration, CustomPacketPayload payload, ServerPlayer player) {
        ByteBuf buffer = Unpooled.buffer();
        registration.codec().encode(buffer, (T) payload);
        T received = registration.codec().decode(buffer);
        buffer.release();
        registration.handler().handle(received, new ServerContext(player));
    }

    private record ServerContext(Player player) implements IPayloadContext {
        @Override
        public CompletableFuture<Void> enqueueWork(Runnable task) {
            // Runs the task at once; NeoForge queues it for the main thread.
            task.run();
            return CompletableFuture.completedFuture(null);
        }
    }
}
