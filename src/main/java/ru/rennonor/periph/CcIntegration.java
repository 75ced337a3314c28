/*
 * Connects the mod to CC: Tweaked. It attaches peripheral capabilities to the radar, hub and
 * ballast block entities and, when Synaxis is loaded, to each Synaxis device type that the
 * registry resolves. It also hooks the server tick so that writes queued by peripherals in
 * DeviceController are replayed on the main thread, and it registers the telemetry Lua API
 * factory. init must be given the mod event bus so the capability listener fires; the tick
 * listener goes on the global NeoForge bus instead.
 */
package ru.rennonor.periph;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

import ru.rennonor.periph.ballast.BallastPeripheral;
import ru.rennonor.periph.ballast.BallastRegistry;
import ru.rennonor.periph.hub.HubRegistry;
import ru.rennonor.periph.radar.RadarPeripheral;
import ru.rennonor.periph.radar.RadarRegistry;
import ru.rennonor.periph.telemetry.TelemetryApi;

/** Everything registered against CC: Tweaked (and Synaxis's peripherals). */
final class CcIntegration {

    private CcIntegration() {}

    static void init(IEventBus modEventBus) {
        modEventBus.addListener(CcIntegration::registerCapabilities);
        // The Pre phase runs at the start of each server tick, so queued device writes land before
        // that tick's world update.
        NeoForge.EVENT_BUS.addListener(CcIntegration::onServerTick);
        ComputerCraftAPI.registerAPIFactory(TelemetryApi::new);
    }

    private static void registerCapabilities(RegisterCapabilitiesEvent event) {
        event.registerBlockEntity(
                PeripheralCapability.get(),
                RadarRegistry.RADAR_BE.get(),
                (be, ctx) -> be.peripheral(RadarPeripheral::new));
        // The hub block entity hands back its own peripheral object, which is cast here to
        // IPeripheral rather than built from a factory.
        event.registerBlockEntity(
                PeripheralCapability.get(),
                HubRegistry.HUB_BE.get(),
                (be, ctx) -> (IPeripheral) be.getPeripheral());
        event.registerBlockEntity(
                PeripheralCapability.get(),
                BallastRegistry.BALLAST_BE.get(),
                (be, ctx) -> be.peripheral(BallastPeripheral::new));
        // Synaxis lookups run only when that mod is loaded; otherwise none of its device types get
        // a peripheral.
        if (Integrations.SYNAXIS) {
            registerSynaxis(event);
        }
    }

    /** Synaxis device types we target, resolved by registry path under the `synaxis` namespace,
     * each with the factory that wraps its block entity in a peripheral. */
    private static final List<SynaxisDevice> SYNAXIS_DEVICES = List.of(
            new SynaxisDevice("compact_flap", FlapPeripheral::new),
            new SynaxisDevice("jet", JetPeripheral::new),
            new SynaxisDevice("dynamic_revolute_motor", DynamicMotorPeripheral::new),
            new SynaxisDevice("dynamic_joint_motor", DynamicMotorPeripheral::new),
            new SynaxisDevice("kinetic_resistor", KineticResistorPeripheral::new));

    /**
     * The factory takes a plain BlockEntity, so the peripheral classes reach Synaxis methods by
     * name through DeviceController instead of by type.
     */
    private record SynaxisDevice(String path, Function<BlockEntity, IPeripheral> factory) {}

    /** Registers a capability provider per Synaxis device type. The registry lookup is the
     * presence check: a type absent from the installed Synaxis is skipped and reported in the log. */
    private static void registerSynaxis(RegisterCapabilitiesEvent event) {
        List<String> missing = new ArrayList<>();
        for (SynaxisDevice device : SYNAXIS_DEVICES) {
            // For example, the path "jet" yields the id "synaxis:jet".
            ResourceLocation id = ResourceLocation.fromNamespaceAndPath(Integrations.SYNAXIS_ID, device.path());
            BlockEntityType<?> type = BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id);
            if (type == null) { // this Synaxis jar doesn't ship the block — skip
                missing.add(id.toString());
                continue;
            }
            // The lambda captures this loop's device, so each type keeps its own factory, and two
            // types may share one, as the two motor types do.
            event.registerBlockEntity(
                    PeripheralCapability.get(),
                    type,
                    (be, ctx) -> device.factory().apply(be));
        }
        // With five listed types and one missing, found is 4 and the warning reads "4 of 5 device
        // types found; missing:" followed by that id.
        int found = SYNAXIS_DEVICES.size() - missing.size();
        if (missing.isEmpty()) {
            RennonorPeripheral.LOG.info("[malperiph] Synaxis integration: {} of {} device types found",
                    found, SYNAXIS_DEVICES.size());
        } else {
            RennonorPeripheral.LOG.warn("[malperiph] Synaxis integration: {} of {} device types found; missing: {}",
                    found, SYNAXIS_DEVICES.size(), String.join(", ", missing));
        }
    }

    private static void onServerTick(ServerTickEvent.Pre event) {
        DeviceController.applyAll();
    }
}
