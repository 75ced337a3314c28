/*
 * Applies one ballast block's mass change to the sable sub-level that contains it. It returns
 * false when the position is not in a live server sub-level. Otherwise it adds the delta together
 * with the block's inertia, refreshes the merged mass data, tells the physics pipeline the stats
 * changed and wakes objects at the block's position.
 */
package ru.rennonor.periph.ballast;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.physics.config.block_properties.PhysicsBlockPropertyHelper;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.BlockState;

final class BallastSable {

    private BallastSable() {}

    static boolean addMass(ServerLevel level, BlockPos pos, BlockState state, double delta) {
        SubLevel sl = Sable.HELPER.getContaining(level, pos);
        if (!(sl instanceof ServerSubLevel ssl) || ssl.isRemoved()) {
            return false;
        }
        ssl.getSelfMassTracker().addBlockMass(
                level, state, pos, delta, PhysicsBlockPropertyHelper.getInertia(level, pos, state));

        // Merged mass data is rebuilt after the self tracker changes, before the physics pipeline
        // is told that the body's stats changed.
        ssl.updateMergedMassData(1f);
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        // If the level has no container, the mass is still recorded and true is returned, so the
        // caller counts the change as applied.
        if (container != null) {
            SubLevelPhysicsSystem physics = container.physicsSystem();
            physics.getPipeline().onStatsChanged(ssl);

            physics.wakeUpObjectsAt(pos.getX(), pos.getY(), pos.getZ());
        }
        return true;
    }
}
