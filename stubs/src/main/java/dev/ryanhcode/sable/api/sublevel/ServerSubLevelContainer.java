// Stand-in for Sable: a server level's sub-levels, their force-load tickets and its physics system.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.api.sublevel.ticket.SubLevelLoadingTicketType;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.system.SubLevelPhysicsSystem;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.minecraft.core.BlockPos;

public final class ServerSubLevelContainer {
    private final List<ServerSubLevel> subLevels = new ArrayList<>();
    private final Map<ServerSubLevel, Set<String>> tickets = new HashMap<>();
    private final SubLevelPhysicsSystem physicsSystem = new SubLevelPhysicsSystem();

    ServerSubLevelContainer() {}

    public ServerSubLevel createSubLevel(String name, BlockPos plotMin, BlockPos plotMax) {
        ServerSubLevel subLevel = new ServerSubLevel(name, plotMin, plotMax);
        subLevels.add(subLevel);
        return subLevel;
    }

    public void removeSubLevel(ServerSubLevel subLevel) {
        subLevel.markRemoved();
        subLevels.remove(subLevel);
        tickets.remove(subLevel);
    }

    public List<ServerSubLevel> getAllSubLevels() {
        return subLevels;
    }

    public SubLevelPhysicsSystem physicsSystem() {
        return physicsSystem;
    }

    public <T> void addForceLoadTicket(ServerSubLevel subLevel, SubLevelLoadingTicketType<T> type, T key) {
        tickets.computeIfAbsent(subLevel, level -> new HashSet<>()).add(type.name() + "/" + key);
    }

    public <T> void removeForceLoadTicket(ServerSubLevel subLevel, SubLevelLoadingTicketType<T> type, T key) {
        Set<String> held = tickets.get(subLevel);
        if (held != null && held.remove(type.name() + "/" + key) && held.isEmpty()) {
            tickets.remove(subLevel);
        }
    }

    public Set<String> getForceLoadTickets(ServerSubLevel subLevel) {
        return Collections.unmodifiableSet(tickets.getOrDefault(subLevel, Set.of()));
    }
}
