/*
 * Builds a TelemetryData snapshot for the block at a position on the server. The block centre is
 * first projected out of any sub-level to get its real world position. If the containing sub-level
 * is not a live ServerSubLevel, an invalid snapshot with only that position is returned. Otherwise
 * id, name, orientation, linear and angular velocity, and bounding-box size are read directly, and
 * mass data is read inside a guard that keeps zero mass and identity tensors when the data is
 * missing or invalid.
 */
package ru.rennonor.periph.telemetry;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.physics.mass.MassData;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.companion.math.Pose3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

import org.joml.Matrix3dc;
import org.joml.Quaterniondc;
import org.joml.Vector3d;
import org.joml.Vector3dc;

/** Собирает телеметрию корабля для блока — вызывать только на сервере и только
 *  если мод sable загружен. */
public final class SableTelemetry {
    private SableTelemetry() {}

    public static TelemetryData snapshot(ServerLevel level, BlockPos pos) {
        Vec3 center = Vec3.atCenterOf(pos);
        // The world position is computed before the sub-level check so the invalid result still
        // carries the projected position.
        Vec3 world = Sable.HELPER.projectOutOfSubLevel(level, center);
        SubLevel sl = Sable.HELPER.getContaining(level, pos);
        // The pattern match also rejects a null result, so blocks not on a sub-level fall into
        // this branch.
        if (!(sl instanceof ServerSubLevel ssl) || ssl.isRemoved()) {
            return TelemetryData.empty(world.x, world.y, world.z);
        }
        UUID id = ssl.getUniqueId();
        String name = ssl.getName();
        Pose3dc pose = ssl.logicalPose();
        Quaterniondc q = pose.orientation();
        Vector3d vlin = ssl.latestLinearVelocity;
        Vector3d vang = ssl.latestAngularVelocity;
        BoundingBox3dc bb = ssl.boundingBox();
        Vector3d size = bb.size();

        // Defaults used when mass data is null, invalid or throws: zero mass, zero inverse mass,
        // centre of mass at the origin, identity tensors.
        double mass = 0, invMass = 0, comX = 0, comY = 0, comZ = 0;
        List<Double> inertia = IDENT3;
        List<Double> invInertia = IDENT3;
        try {
            MassData md = ssl.getMassTracker();
            if (md != null && !md.isInvalid()) {
                mass = md.getMass();
                invMass = md.getInverseMass();
                Vector3dc com = md.getCenterOfMass();
                if (com != null) { comX = com.x(); comY = com.y(); comZ = com.z(); }
                inertia = flatten(md.getInertiaTensor());
                invInertia = flatten(md.getInverseInertiaTensor());
            }
        } catch (Throwable ignored) {
            // При любой ошибке массовые данные остаются значениями по умолчанию.
        }

        // A missing id becomes "?" and a missing name becomes an empty string, so Lua never
        // receives nil for these fields.
        return new TelemetryData(true,
                id != null ? id.toString() : "?", name != null ? name : "",
                world.x, world.y, world.z,
                vlin.x, vlin.y, vlin.z,
                vang.x, vang.y, vang.z,
                q.x(), q.y(), q.z(), q.w(),
                mass, invMass, comX, comY, comZ, inertia, invInertia,
                size.x, size.y, size.z);
    }

    /**
     * The 3×3 identity as a flat row-major list of 9 values; it is used for both tensors when no
     * valid tensor is available.
     */
    private static final List<Double> IDENT3 = List.of(1.0, 0.0, 0.0, 0.0, 1.0, 0.0, 0.0, 0.0, 1.0);

    private static List<Double> flatten(Matrix3dc m) {
        if (m == null) return IDENT3;
        // JOML names elements column then row, so m00, m10, m20 form the first row; the list is
        // row-major, which matches how TelemetryData.matrix splits it back into rows.
        return List.of(m.m00(), m.m10(), m.m20(),
                       m.m01(), m.m11(), m.m21(),
                       m.m02(), m.m12(), m.m22());
    }
}
