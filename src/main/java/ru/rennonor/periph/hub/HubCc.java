package ru.rennonor.periph.hub;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** Keeps ComputerCraft peripheral types behind {@code Object} for the rest of the hub code. */
final class HubCc {

    private HubCc() {
    }

    static Object newPeripheral(PeripheralHubBlockEntity be) {
        return new HubPeripheral(be);
    }

    /** Read the CC peripheral capability from a block, falling back to the unsided lookup. Null when the
     *  block exposes no peripheral. */
    static Object lookup(Level level, BlockPos target, BlockState state, BlockEntity be, Direction side) {
        IPeripheral cap = level.getCapability(PeripheralCapability.get(), target, state, be, side);
        // The unsided retry runs only when a side was given; with a null side it would repeat the
        // same query.
        if (cap == null && side != null) {
            cap = level.getCapability(PeripheralCapability.get(), target, state, be, null);
        }
        return cap;
    }

    static boolean isHub(Object peripheral) {
        // Anything that is not an IPeripheral, null included, is never a hub.
        return peripheral instanceof IPeripheral p && HubPeripheral.isHub(p);
    }

    /** A peripheral belongs to itself, however the two instances ended up different objects. */
    static boolean same(Object a, Object b) {
        // Equality is tried in both directions, so a match is found if either implementation
        // accepts the other.
        return a == b || a instanceof IPeripheral ap && b instanceof IPeripheral bp
                && (ap.equals(bp) || bp.equals(ap));
    }

    static String type(Object peripheral) {
        // The argument must be an IPeripheral; anything else throws ClassCastException.
        return ((IPeripheral) peripheral).getType();
    }

    /** Hand the hub peripheral its remotes. */
    static void setRemotes(Object hubPeripheral, Map<String, Object> remotes) {
        ((HubPeripheral) hubPeripheral).setRemotes((Map) remotes);
    }
}
