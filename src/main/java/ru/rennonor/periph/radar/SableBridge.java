package ru.rennonor.periph.radar;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.companion.math.BoundingBox3dc;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import java.util.List;
import java.util.UUID;

import net.minecraft.core.Direction;
import net.minecraft.core.Vec3i;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3d;

/**
 * Мост к Sable: список под-уровней с мировыми AABB и скоростью + хелперы
 * для трансформации.
 */
public final class SableBridge {
    private SableBridge() {}

    /** Добавляет в out все корабли уровня. excludeCarrier пропускаем
     *  (кораблик несущего блока в счёт не идёт). */
    public static void collect(ServerLevel level, List<Contact> out, UUID excludeCarrier) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) return;
        List<ServerSubLevel> subs = container.getAllSubLevels();
        if (subs == null || subs.isEmpty()) return;
        for (ServerSubLevel sl : subs) {
            if (sl == null || sl.isRemoved()) continue;
            UUID id = sl.getUniqueId();
            // A sub-level with a null id never matches, so it is kept and reported as "?".
            if (excludeCarrier != null && excludeCarrier.equals(id)) continue;
            BoundingBox3dc bb = sl.boundingBox();
            Vector3d c = bb.center();
            Vector3d s = bb.size();
            Vector3d v = sl.latestLinearVelocity;
            out.add(new Contact("sable",
                    id != null ? id.toString() : "?",
                    sl.getName(),
                    c.x, c.y, c.z,
                    v.x, v.y, v.z,
                    s.x, s.y, s.z));
        }
    }

    // ---- хелперы трансформации (сервер) ----

    /** UUID под-уровня, в котором стоит блок (или null, если блок не на под-уровне). */
    public static UUID carrierId(BlockEntity be) {
        SubLevel sl = Sable.HELPER.getContaining(be.getLevel(), be.getBlockPos());
        return sl != null ? sl.getUniqueId() : null;
    }

    /** Мировая позиция блока с учётом позы корабля (где он реально в мире). */
    public static Vec3 worldPos(BlockEntity be) {
        Vec3 center = Vec3.atCenterOf(be.getBlockPos());
        return Sable.HELPER.projectOutOfSubLevel(be.getLevel(), center);
    }

    /** Мировой вектор выбранной стороны блока (единичный) — на корабле она
     *  поворачивается вместе с кораблём; при вырожденной проекции
     *  возвращается исходная нормаль стороны. */
    public static Vec3 facingWorld(BlockEntity be, Direction facing) {
        // Projects the block centre and a point one block along the side, then normalises the
        // difference. With no ship rotation, NORTH gives (0, 0, -1).
        Vec3i n = facing.getNormal();
        Vec3 center = Vec3.atCenterOf(be.getBlockPos());
        Vec3 ahead = center.add(n.getX(), n.getY(), n.getZ());
        Vec3 projCenter = Sable.HELPER.projectOutOfSubLevel(be.getLevel(), center);
        Vec3 projAhead = Sable.HELPER.projectOutOfSubLevel(be.getLevel(), ahead);
        Vec3 d = projAhead.subtract(projCenter);
        double len = d.length();
        // If both points project to the same place, the unrotated normal is returned, so the
        // result is never zero-length.
        return len < 1e-6 ? new Vec3(n.getX(), n.getY(), n.getZ()) : d.scale(1.0 / len);
    }
}
