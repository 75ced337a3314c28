// Stand-in for Minecraft 1.21.1: an entity with a position, movement and bounding box.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.EntityLeaveLevelEvent;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid = UUID.randomUUID();
    private Vec3 position = Vec3.ZERO;
    private Vec3 deltaMovement = Vec3.ZERO;
    private AABB boundingBox = new AABB(0, 0, 0, 0, 0, 0);
    private boolean removed;
    /**
     * Set directly here; Minecraft derives the look angle from the entity's rotation.
     */
    public Vec3 lookAngle = new Vec3(0, 0, 1);

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() { return type; }
    public Level level() { return level; }
    public UUID getUUID() { return uuid; }
    public Vec3 position() { return position; }
    public Vec3 getDeltaMovement() { return deltaMovement; }
    public AABB getBoundingBox() { return boundingBox; }
    public boolean isRemoved() { return removed; }

    /**
     * Unlike Minecraft, moving does not recompute the bounding box.
     */
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public void setDeltaMovement(Vec3 movement) { deltaMovement = movement; }
    public void setBoundingBox(AABB box) { boundingBox = box; }

    public void discard() {
        removed = true;
        NeoForge.EVENT_BUS.post(new EntityLeaveLevelEvent(this, level));
    }
}
