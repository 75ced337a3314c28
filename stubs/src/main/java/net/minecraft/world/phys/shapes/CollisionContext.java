// Stand-in for Minecraft 1.21.1: who a shape is asked for.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;

public interface CollisionContext {
    static CollisionContext of(Entity entity) {
        return new EntityCollisionContext(entity);
    }
}
