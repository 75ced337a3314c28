// Stand-in for Sable: a named kind of sub-level force-load ticket.
package dev.ryanhcode.sable.api.sublevel.ticket;

import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;

public final class SubLevelLoadingTicketType<T> {
    private final ResourceLocation name;

    private SubLevelLoadingTicketType(ResourceLocation name) {
        this.name = name;
    }

    public static <T> SubLevelLoadingTicketType<T> create(ResourceLocation name, Codec<T> keyCodec) {
        return new SubLevelLoadingTicketType<>(name);
    }

    public ResourceLocation name() {
        return name;
    }
}
