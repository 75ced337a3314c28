/*
 * Mod entry point that NeoForge constructs with the mod event bus. It registers the radar, chunk
 * loader, hub and ballast content and the common chunk-loader config, then adds game-bus listeners
 * for contraption join and leave and for the post server tick. Optional parts are wired only when
 * present: sable sub-level ticket types when SnapshotManager reports sable loaded, and
 * ComputerCraft when Integrations.CC is set.
 */
package ru.rennonor.periph;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.NeoForge;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ru.rennonor.periph.ballast.BallastRegistry;
import ru.rennonor.periph.chunk.ChunkLoaderConfig;
import ru.rennonor.periph.chunk.ChunkLoaderRegistry;
import ru.rennonor.periph.chunk.SableTickets;
import ru.rennonor.periph.hub.HubRegistry;
import ru.rennonor.periph.radar.ContraptionRegistry;
import ru.rennonor.periph.radar.RadarRegistry;
import ru.rennonor.periph.radar.SnapshotManager;

@Mod(RennonorPeripheral.MODID)
public class RennonorPeripheral {

    public static final String MODID = "malperiph";
    public static final Logger LOG = LoggerFactory.getLogger("RENNONOR Peripherals");

    public RennonorPeripheral(IEventBus modEventBus, ModContainer modContainer) {
        RadarRegistry.init(modEventBus);
        ChunkLoaderRegistry.init(modEventBus);
        HubRegistry.init(modEventBus);
        BallastRegistry.init(modEventBus);

        modContainer.registerConfig(ModConfig.Type.COMMON, ChunkLoaderConfig.SPEC);

        if (SnapshotManager.sableLoaded()) {
            // If registering the sable ticket types fails, the error is logged as a warning and
            // swallowed, so the rest of the mod still finishes loading.
            try {
                SableTickets.init();
            } catch (Throwable t) {
                LOG.warn("[malperiph] sub-level ticket type registration failed", t);
            }
        }

        NeoForge.EVENT_BUS.addListener(ContraptionRegistry::onJoin);
        NeoForge.EVENT_BUS.addListener(ContraptionRegistry::onLeave);
        NeoForge.EVENT_BUS.addListener(SnapshotManager::onServerTickPost);

        if (Integrations.CC) {
            CcIntegration.init(modEventBus);
        }
        Integrations.logStatus();
        LOG.info("[malperiph] loaded");
    }
}
