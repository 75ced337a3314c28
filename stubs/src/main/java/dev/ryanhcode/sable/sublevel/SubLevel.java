// Stand-in for Sable: a sub-level, a plot of blocks in its level shown in the world at a pose.
package dev.ryanhcode.sable.sublevel;

import dev.ryanhcode.sable.companion.math.BoundingBox3d;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3d;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import org.joml.Vector3d;

public abstract class SubLevel {
    public final Vector3d latestLinearVelocity = new Vector3d();
    public final Vector3d latestAngularVelocity = new Vector3d();
    private final UUID uniqueId = UUID.randomUUID();
    private final String name;
    private final BlockPos plotMin;
    private final BlockPos plotMax;
    private final Pose3d pose;
    private boolean removed;

    protected SubLevel(String name, BlockPos plotMin, BlockPos plotMax) {
        this.name = name;
        this.plotMin = plotMin;
        this.plotMax = plotMax;
        this.pose = new Pose3d(plotCentre());
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public boolean plotContains(BlockPos pos) {
        return pos.getX() >= plotMin.getX() && pos.getX() <= plotMax.getX()
                && pos.getY() >= plotMin.getY() && pos.getY() <= plotMax.getY()
                && pos.getZ() >= plotMin.getZ() && pos.getZ() <= plotMax.getZ();
    }

    public Vector3d plotCentre() {
        return new Vector3d(plotMin.getX() + plotMax.getX() + 1, plotMin.getY() + plotMax.getY() + 1,
                plotMin.getZ() + plotMax.getZ() + 1).mul(0.5);
    }

    public Pose3d logicalPose() {
        return pose;
    }

    public BoundingBox3dc boundingBox() {
        Vector3d plotSize = new Vector3d(plotMax.getX() - plotMin.getX() + 1, plotMax.getY() - plotMin.getY() + 1,
                plotMax.getZ() - plotMin.getZ() + 1);
        Vector3d size = new Vector3d();
        for (int axis = 0; axis < 3; axis++) {
            Vector3d edge = new Vector3d().setComponent(axis, plotSize.get(axis));
            size.add(pose.orientation().transform(edge).absolute());
        }
        return new BoundingBox3d(new Vector3d(pose.position()), size);
    }

    public boolean isRemoved() {
        return removed;
    }

    public void markRemoved() {
        removed = true;
    }
}
