// Stand-in for Sable: a server-side sub-level with its mass tracking.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.api.physics.mass.MassTracker;
import net.minecraft.core.BlockPos;

public class ServerSubLevel extends SubLevel {
    private final MassTracker selfMassTracker = new MassTracker();
    private MassData massData = selfMassTracker.toMassData();

    public ServerSubLevel(String name, BlockPos plotMin, BlockPos plotMax) {
        super(name, plotMin, plotMax);
    }

    public MassTracker getSelfMassTracker() {
        return selfMassTracker;
    }

    public void updateMergedMassData(float partialTick) {
        massData = selfMassTracker.toMassData();
    }

    public MassData getMassTracker() {
        return massData;
    }
}
