package ru.rennonor.periph.hub;

import dan200.computercraft.core.methods.MethodSupplier;
import dan200.computercraft.core.methods.PeripheralMethod;
import dan200.computercraft.shared.computer.core.ServerContext;

import net.minecraft.server.MinecraftServer;

/**
 * CC's peripheral method table, taken from the server's {@link ServerContext}.
 */
final class HubMethods {

    private HubMethods() {
    }

    /** The peripheral method table for {@code server}. */
    static MethodSupplier<PeripheralMethod> get(MinecraftServer server) {
        // The table is read from the server's context on every call rather than held here, so it
        // always matches the server passed in.
        return ServerContext.get(server).peripheralMethods();
    }
}
