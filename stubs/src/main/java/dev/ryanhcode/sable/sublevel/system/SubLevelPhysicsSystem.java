// Stand-in for Sable: a level's physics system, recording what is reported to it.
package dev.ryanhcode.sable.sublevel.system;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.BlockPos;

public final class SubLevelPhysicsSystem {
    private final Pipeline pipeline = new Pipeline();
    private final List<BlockPos> wokenAt = new ArrayList<>();

    public Pipeline getPipeline() {
        return pipeline;
    }

    public void wakeUpObjectsAt(int x, int y, int z) {
        wokenAt.add(new BlockPos(x, y, z));
    }

    public List<BlockPos> wokenAt() {
        return wokenAt;
    }

    public static final class Pipeline {
        private final List<ServerSubLevel> statsChanged = new ArrayList<>();

        public void onStatsChanged(ServerSubLevel subLevel) {
            statsChanged.add(subLevel);
        }

        public List<ServerSubLevel> statsChanged() {
            return statsChanged;
        }
    }
}
