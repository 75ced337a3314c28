/*
 * Carries a block position and a requested mass from client to server, encoded as the position
 * followed by a double. On receipt the handler queues work for the game thread. The request is
 * dropped unless the mass passes BallastMath.valid and the sending player can interact with the
 * block. The mass reaches requestMass only if a ballast block entity really sits at that position.
 */
package ru.rennonor.periph.ballast;

import io.netty.buffer.ByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.network.handling.IPayloadContext;

import ru.rennonor.periph.RennonorPeripheral;

/**
 * Client to server: an ad hoc mass set from the value screen. The server
 * validates the value itself: a client could send anything.
 */
public record SetBallastMassPayload(BlockPos pos, double mass)
        implements CustomPacketPayload {

    public static final Type<SetBallastMassPayload> TYPE =
            new Type<>(ResourceLocation.fromNamespaceAndPath(
                    RennonorPeripheral.MODID, "set_ballast_mass"));

    public static final StreamCodec<ByteBuf, SetBallastMassPayload> STREAM_CODEC =
            StreamCodec.composite(
                    BlockPos.STREAM_CODEC, SetBallastMassPayload::pos,
                    ByteBufCodecs.DOUBLE, SetBallastMassPayload::mass,
                    SetBallastMassPayload::new);

    @Override
    public Type<? extends CustomPacketPayload> type() {
        return TYPE;
    }

    static void handle(SetBallastMassPayload msg, IPayloadContext ctx) {
        // enqueueWork runs the body on the game thread, so the level and block entity are not
        // touched from the network thread.
        ctx.enqueueWork(() -> {
            Player player = ctx.player();
            // Both checks run before any lookup. A bad mass or an out-of-reach position, within
            // the 4.0 allowance passed to canInteractWithBlock, ends the request silently.
            if (!BallastMath.valid(msg.mass())
                    || !player.canInteractWithBlock(msg.pos(), 4.0)) {
                return;
            }
            BlockEntity blockEntity = player.level().getBlockEntity(msg.pos());
            // The instanceof check also covers an empty position, or another block that has
            // replaced the ballast since the screen opened.
            if (blockEntity instanceof BallastBlockEntity be) {
                be.requestMass(msg.mass());
            }
        });
    }
}
