// Stand-in for Minecraft 1.21.1: entity types.
package net.minecraft.world.entity;

import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

public class EntityType<T> {
    /**
     * Typed as Entity here; Minecraft types PLAYER as Player.
     */
    public static final EntityType<Entity> PLAYER = new EntityType<>(ResourceLocation.withDefaultNamespace("player"));
    private final Holder.Reference<EntityType<?>> holder;

    public EntityType(ResourceLocation id) {
        this.holder = new Holder.Reference<>(ResourceKey.create(Registries.ENTITY_TYPE, id));
    }

    public Holder.Reference<EntityType<?>> builtInRegistryHolder() {
        return holder;
    }
}
