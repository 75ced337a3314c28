package ru.rennonor.periph.mixin;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.LevelChunk;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

import ru.rennonor.periph.ballast.BallastBlock;
import ru.rennonor.periph.ballast.BallastBlockEntity;

/**
 * Lets a ballast block report the mass held by its block entity instead of the default block
 * mass; a ballast block without its block entity reports 1.0.
 */
@Pseudo
@Mixin(targets = "dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper", remap = false)
public abstract class PhysicsBlockPropertyHelperMixin {

    @Inject(method = "getMass(Lnet/minecraft/world/level/BlockGetter;Lnet/minecraft/core/BlockPos;Lnet/minecraft/world/level/block/state/BlockState;)D", at = @At("HEAD"), cancellable = true, require = 0)
    private static void malperiph$ballastMass(final BlockGetter level, final BlockPos pos, final BlockState state, final CallbackInfoReturnable<Double> cir) {
        if (!(state.getBlock() instanceof BallastBlock)) return;
        // getChunkNow + CHECK: never load a chunk or create a block entity on this read path.
        final BlockEntity be;
        if (level instanceof final Level lvl) {
            // A shift by 4 gives chunk coordinates; for example, x = -1 falls in chunk -1 and x =
            // 17 in chunk 1.
            final LevelChunk chunk = lvl.getChunkSource().getChunkNow(pos.getX() >> 4, pos.getZ() >> 4);
            be = chunk == null ? null : chunk.getBlockEntity(pos, LevelChunk.EntityCreationType.CHECK);
        } else {
            // Other getters fall back to a plain block entity lookup.
            be = level.getBlockEntity(pos);
        }
        // A missing or foreign block entity yields a mass of 1.0.
        cir.setReturnValue(be instanceof final BallastBlockEntity ballast ? ballast.getAccountedMass() : BallastBlockEntity.BASE_MASS);
    }
}
