package ru.rennonor.periph.ballast.client;

import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import ru.rennonor.periph.ballast.BallastRegistry;
import ru.rennonor.periph.hub.HubRegistry;

/** Client-only parts of the ballast block: its value screen and the marker that shows it. */
public final class BallastClient {

    private BallastClient() {}

    public static void openScreen(BlockPos pos, double mass) {
        Minecraft.getInstance().setScreen(new BallastScreen(pos, mass));
    }

    /** The block is invisible; while a ballast or a linker is held, a particle marks its centre. */
    public static void animateTick(BlockState state, Level level, BlockPos pos) {
        Player player = Minecraft.getInstance().player;
        if (!level.isClientSide || player == null
                || !(player.isHolding(BallastRegistry.BALLAST_ITEM.get()) || player.isHolding(HubRegistry.LINKER.get()))) {
            return;
        }
        level.addParticle(ParticleTypes.END_ROD, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 0, 0, 0);
    }
}
