// Stand-in for Sable: the mod's entry class with its sub-level helper.
package dev.ryanhcode.sable;

import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import org.jetbrains.annotations.Nullable;
import org.joml.Vector3d;

public final class Sable {
    public static final Helper HELPER = new Helper();

    private Sable() {}

    public static final class Helper {
        private Helper() {}

        public @Nullable SubLevel getContaining(Level level, BlockPos pos) {
            if (!(level instanceof ServerLevel serverLevel)) {
                return null;
            }
            for (ServerSubLevel subLevel : SubLevelContainer.getContainer(serverLevel).getAllSubLevels()) {
                if (subLevel.plotContains(pos)) {
                    return subLevel;
                }
            }
            return null;
        }

        public Vec3 projectOutOfSubLevel(Level level, Vec3 point) {
            BlockPos pos = new BlockPos((int) Math.floor(point.x), (int) Math.floor(point.y), (int) Math.floor(point.z));
            SubLevel subLevel = getContaining(level, pos);
            if (subLevel == null) {
                return point;
            }
            Vector3d world = new Vector3d(point.x, point.y, point.z).sub(subLevel.plotCentre());
            subLevel.logicalPose().orientation().transform(world).add(subLevel.logicalPose().position());
            return new Vec3(world.x, world.y, world.z);
        }
    }
}
