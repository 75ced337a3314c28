// Stand-in for NeoForge: records each payload type's codec and handler.
package net.neoforged.neoforge.network.registration;

import io.netty.buffer.ByteBuf;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.neoforged.neoforge.network.handling.IPayloadHandler;
import org.jetbrains.annotations.Nullable;

public class PayloadRegistrar {
    private static final Map<CustomPacketPayload.Type<?>, Registration<?>> REGISTRATIONS = new HashMap<>();

    private final String version;

    public PayloadRegistrar(String version) {
        this.version = version;
    }

    public <T extends CustomPacketPayload> PayloadRegistrar playToServer(
            CustomPacketPayload.Type<T> type, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
        // A type registered again silently replaces its entry in this static map, whereas NeoForge
        // rejects a payload type registered twice.
        REGISTRATIONS.put(type, new Registration<>(version, codec, handler));
        return this;
    }

    public static @Nullable Registration<?> registration(CustomPacketPayload.Type<?> type) {
        return REGISTRATIONS.get(type);
    }

    public record Registration<T extends CustomPacketPayload>(
            String version, StreamCodec<? super ByteBuf, T> codec, IPayloadHandler<T> handler) {
    }
}
