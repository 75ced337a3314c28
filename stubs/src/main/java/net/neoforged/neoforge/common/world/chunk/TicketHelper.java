// Stand-in for NeoForge: view of one controller's block-owned tickets in a level, for validation.
package net.neoforged.neoforge.common.world.chunk;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;

public class TicketHelper {
    private final Map<BlockPos, Set<Long>> tickets;

    TicketHelper(Map<BlockPos, Set<Long>> tickets) {
        this.tickets = tickets;
    }

    public Map<BlockPos, Set<Long>> getBlockTickets() {
        return Collections.unmodifiableMap(tickets);
    }

    public void removeAllTickets(BlockPos owner) {
        tickets.remove(owner);
    }
}
