// Stand-in for NeoForge: forces chunks on behalf of block owners and records them per level.
package net.neoforged.neoforge.common.world.chunk;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;
import org.jetbrains.annotations.Nullable;

public class TicketController {
    static final Set<TicketController> REGISTERED = new HashSet<>();

    private final ResourceLocation id;
    private final @Nullable LoadingValidationCallback callback;
    /**
     * Held in memory only; NeoForge saves tickets with the level so they survive reloads.
     */
    private final Map<ServerLevel, Map<BlockPos, Set<Long>>> tickets = new WeakHashMap<>();

    public TicketController(ResourceLocation id, @Nullable LoadingValidationCallback callback) {
        this.id = id;
        this.callback = callback;
    }

    public ResourceLocation id() {
        return id;
    }

    /**
     * The ticking flag is ignored here; NeoForge keeps ticking and non-ticking tickets apart.
     */
    public boolean forceChunk(ServerLevel level, BlockPos owner, int chunkX, int chunkZ, boolean add, boolean ticking) {
        if (!REGISTERED.contains(this)) {
            throw new IllegalStateException("Ticket controller " + id + " is not registered");
        }
        Map<BlockPos, Set<Long>> owners = levelTickets(level);
        long chunk = ChunkPos.asLong(chunkX, chunkZ);
        if (add) {
            boolean added = owners.computeIfAbsent(owner.immutable(), key -> new HashSet<>()).add(chunk);
            level.getChunk(chunkX, chunkZ);
            return added;
        }
        Set<Long> chunks = owners.get(owner);
        if (chunks == null || !chunks.remove(chunk)) {
            return false;
        }
        if (chunks.isEmpty()) {
            owners.remove(owner);
        }
        return true;
    }

    public Map<BlockPos, Set<Long>> getTickets(ServerLevel level) {
        Map<BlockPos, Set<Long>> copy = new HashMap<>();
        levelTickets(level).forEach((owner, chunks) -> copy.put(owner, Set.copyOf(chunks)));
        return copy;
    }

    public void validateTickets(ServerLevel level) {
        if (callback != null) {
            callback.validateTickets(level, new TicketHelper(levelTickets(level)));
        }
    }

    private Map<BlockPos, Set<Long>> levelTickets(ServerLevel level) {
        return tickets.computeIfAbsent(level, key -> new HashMap<>());
    }
}
