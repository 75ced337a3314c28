// Stand-in for NeoForge: mod-bus event where chunk ticket controllers are registered.
package net.neoforged.neoforge.common.world.chunk;

import net.neoforged.bus.api.Event;

public class RegisterTicketControllersEvent extends Event {
    public void register(TicketController controller) {
        TicketController.REGISTERED.add(controller);
    }
}
