package ru.rennonor.periph.radar;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.event.entity.EntityJoinLevelEvent;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

/**
 * Server-side registry of live Create contraptions per level, fed by the entity join/leave events,
 * so {@link SnapshotManager} can sample the set without walking every entity of the level.
 *
 * <p>Keyed by entity instance (not UUID). Holds hard references; an entry is removed again when
 * its entity leaves the level.
 */
public final class ContraptionRegistry {
    private ContraptionRegistry() {}

    // Create's AbstractContraptionEntity, resolved once reflectively; null when Create is absent.
    private static final Class<?> contraptionClass = resolveContraptionClass();

    /**
     * Throwable is caught so an absent Create leaves the class null, which makes every method here
     * a no-op.
     */
    private static Class<?> resolveContraptionClass() {
        try {
            return Class.forName("com.simibubi.create.content.contraptions.AbstractContraptionEntity");
        } catch (final Throwable t) {
            return null;
        }
    }

    /** dimension -> set of live contraption entities. */
    private static final Map<ResourceKey<Level>, Set<Entity>> BY_LEVEL = new HashMap<>();

    /** True if {@code e} is a Create contraption entity. */
    private static boolean isContraption(final Entity e) {
        return contraptionClass != null && contraptionClass.isInstance(e);
    }

    public static void onJoin(final EntityJoinLevelEvent event) {
        final Level level = event.getLevel();
        // Only server levels are tracked.
        if (level.isClientSide) return;
        final Entity e = event.getEntity();
        if (!isContraption(e)) return;
        // Because this is a set, a repeated join of the same instance is not duplicated.
        BY_LEVEL.computeIfAbsent(level.dimension(), k -> new HashSet<>()).add(e);
    }

    public static void onLeave(final EntityLeaveLevelEvent event) {
        final Level level = event.getLevel();
        if (level.isClientSide) return;
        final Entity e = event.getEntity();
        if (!isContraption(e)) return;
        final Set<Entity> set = BY_LEVEL.get(level.dimension());
        if (set != null) {
            set.remove(e);
            // Empty sets are dropped; collect treats an absent set and an empty one alike.
            if (set.isEmpty()) BY_LEVEL.remove(level.dimension());
        }
    }

    /**
     * Append the level's live contraptions to {@code out} as {@link Contact}s. No-op when Create
     * is absent.
     */
    public static void collect(final Level level, final List<Contact> out) {
        if (contraptionClass == null) return;
        final Set<Entity> set = BY_LEVEL.get(level.dimension());
        if (set == null || set.isEmpty()) return;
        for (final Entity e : set) {
            // Skip entities already removed whose leave event has not yet come in.
            if (e == null || e.isRemoved()) continue;
            final Vec3 p = e.position();
            // ×20: per-tick movement to per-second velocity.
            final Vec3 v = e.getDeltaMovement().scale(20.0);
            final AABB bb = e.getBoundingBox();
            // Each contact carries the entity position, its per-second velocity and its bounding
            // box extents.
            out.add(new Contact(
                    "contraption",
                    e.getUUID().toString(),
                    e.getType().builtInRegistryHolder().key().location().getPath(),
                    p.x, p.y, p.z,
                    v.x, v.y, v.z,
                    bb.getXsize(), bb.getYsize(), bb.getZsize()));
        }
    }
}
