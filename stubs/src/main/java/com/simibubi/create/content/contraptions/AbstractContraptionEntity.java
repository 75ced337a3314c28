// Stand-in for Create: the entity of a moving contraption.
package com.simibubi.create.content.contraptions;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class AbstractContraptionEntity extends Entity {
    public AbstractContraptionEntity(EntityType<?> type, Level level) {
        super(type, level);
    }
}
