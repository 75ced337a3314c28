// Stand-in for Minecraft 1.21.1: a shape query made for an entity.
package net.minecraft.world.phys.shapes;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class EntityCollisionContext implements CollisionContext {
    private final Entity entity;

    public EntityCollisionContext(Entity entity) {
        this.entity = entity;
    }

    public boolean isHoldingItem(Item item) {
        // Players only here; Minecraft checks any living entity's main hand.
        return entity instanceof Player player && player.isHolding(item);
    }
}
