package ru.rennonor.periph.chunk;

import com.mojang.serialization.Codec;

import dev.ryanhcode.sable.Sable;
import dev.ryanhcode.sable.api.sublevel.ServerSubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.api.sublevel.ticket.SubLevelLoadingTicketType;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.SubLevel;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;

import ru.rennonor.periph.RennonorPeripheral;

/**
 * The sub-level ticket: holds a force-load ticket on the ServerSubLevel that
 * contains the loader, so the construction itself stays loaded. The held
 * sub-level is passed around as Object; exceptions are left to the caller.
 */
public final class SableTickets {

    private SableTickets() {}

    /** Ticket keyed by the loader's packed block position as a string. */
    public static final SubLevelLoadingTicketType<String> TICKET = SubLevelLoadingTicketType.create(
            ResourceLocation.fromNamespaceAndPath(RennonorPeripheral.MODID, "chunk_loader"),
            Codec.STRING);

    public static void init() {
        RennonorPeripheral.LOG.info(
                "[malperiph] sub-level ticket type {} registered", TICKET.name());
    }

    /**
     * The same position always yields the same key, so detach matches exactly the ticket attach
     * added.
     */
    public static String key(BlockPos pos) {
        return Long.toString(pos.asLong());
    }

    /**
     * Reconciles the held ticket with the sub-level currently containing pos:
     * moves the ticket if that sub-level changed, drops it if there is none.
     * Returns the sub-level now held, or null.
     */
    public static Object attach(ServerLevel level, BlockPos pos, String key, Object held) {
        ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
        if (container == null) {
            return null;
        }
        SubLevel here = Sable.HELPER.getContaining(level, pos);
        // A removed sub-level counts as none, so its ticket is dropped rather than kept.
        if (here instanceof ServerSubLevel sub && !sub.isRemoved()) {
            // This is an identity check. The same sub-level keeps its existing ticket untouched.
            if (held == sub) {
                return held;
            }
            // The old ticket is removed before the new one is added, so a loader holds at most one
            // sub-level ticket. A null held is a no-op.
            detach(level, held, key);
            container.addForceLoadTicket(sub, TICKET, key);
            return sub;
        }
        detach(level, held, key);
        return null;
    }

    public static void detach(ServerLevel level, Object held, String key) {
        // null or any non-ServerSubLevel object does nothing.
        if (held instanceof ServerSubLevel sub) {
            ServerSubLevelContainer container = SubLevelContainer.getContainer(level);
            if (container == null) {
                return;
            }
            container.removeForceLoadTicket(sub, TICKET, key);
        }
    }

    public static boolean isDead(Object held) {
        // null yields false.
        return held instanceof ServerSubLevel sub && sub.isRemoved();
    }
}
