/*
 * Checks the mixin handler that reports ballast mass to the physics code by invoking it directly
 * through reflection, the way it would run at the head of getMass. A ballast inside a sub-level is
 * set to 40, and the callback is then inspected for whether the handler cancelled and which value
 * it returned.
 */
package ru.rennonor.periph.mixin;

import static org.junit.jupiter.api.Assertions.*;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import host.Launcher;
import java.lang.reflect.Method;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;
import ru.rennonor.periph.RennonorPeripheral;
import ru.rennonor.periph.ballast.BallastBlockEntity;
import ru.rennonor.periph.ballast.BallastRegistry;

class PhysicsBlockPropertyHelperMixinTest {

    /** Runs the handler as Mixin would at the head of PhysicsBlockPropertyHelper.getMass. */
    private static CallbackInfoReturnable<Double> getMass(BlockGetter level, BlockPos pos, BlockState state) throws Exception {
        // The handler is made accessible and invoked with a null receiver, so it must be static.
        Method handler = PhysicsBlockPropertyHelperMixin.class.getDeclaredMethod("malperiph$ballastMass",
                BlockGetter.class, BlockPos.class, BlockState.class, CallbackInfoReturnable.class);
        handler.setAccessible(true);
        // The callback is cancellable, so the handler can set a return value and stop the original
        // method.
        CallbackInfoReturnable<Double> cir = new CallbackInfoReturnable<>("getMass", true);
        handler.invoke(null, level, pos, state, cir);
        return cir;
    }

    @Test
    void ballastReportsItsAppliedMass() throws Exception {
        MinecraftServer server = Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
        ServerLevel level = server.overworld();
        SubLevelContainer.getContainer(level).createSubLevel("hull", new BlockPos(0, 64, 0), new BlockPos(3, 66, 3));
        BlockPos pos = new BlockPos(1, 65, 1);
        BlockState ballast = BallastRegistry.BALLAST.get().defaultBlockState();
        level.setBlock(pos, ballast, 3);
        ((BallastBlockEntity) level.getBlockEntity(pos)).requestMass(40);
        server.tick();

        CallbackInfoReturnable<Double> cir = getMass(level, pos, ballast);
        assertTrue(cir.isCancelled());
        assertEquals(40.0, cir.getReturnValue());
        // A ballast state at a position with no ballast block entity still gets 1.0.
        assertEquals(1.0, getMass(level, new BlockPos(2, 65, 1), ballast).getReturnValue());
        // A non-ballast state is left alone, so the original mass calculation would run.
        assertFalse(getMass(level, pos, Blocks.STONE.defaultBlockState()).isCancelled());
    }
}
