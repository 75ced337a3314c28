/*
 * Starts a test server with the mod and its companion mods, then checks that the registrations,
 * creative tab entries, network payload, chunk ticket controller and peripheral capabilities are
 * in place. The test works through one ServerLevel in order: registry lookups first, then a forced
 * chunk, and last it places three blocks and queries each one for a peripheral.
 */
package ru.rennonor.periph;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import host.Launcher;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.Block;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;
import ru.rennonor.periph.ballast.BallastRegistry;
import ru.rennonor.periph.ballast.SetBallastMassPayload;
import ru.rennonor.periph.chunk.ChunkLoaderRegistry;
import ru.rennonor.periph.hub.HubRegistry;
import ru.rennonor.periph.radar.RadarRegistry;

class ModLoadTest {

    /**
     * Builds an id in this mod's namespace, so the lookups below name the same entries that the
     * registries created.
     */
    private static ResourceLocation id(String path) {
        return ResourceLocation.fromNamespaceAndPath(RennonorPeripheral.MODID, path);
    }

    @Test
    void loadsRegistriesListenersAndCapabilities() throws Exception {
        ServerLevel level = Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis").overworld();
        // Each of these four names must exist under the same id as a block, an item and a block
        // entity type.
        for (String block : new String[] {"radar", "chunk_loader", "peripheral_hub", "ballast"}) {
            assertNotNull(BuiltInRegistries.BLOCK.get(id(block)), block);
            assertNotNull(BuiltInRegistries.ITEM.get(id(block)), block);
            assertNotNull(BuiltInRegistries.BLOCK_ENTITY_TYPE.get(id(block)), block);
        }
        assertSame(HubRegistry.LINKER.get(), BuiltInRegistries.ITEM.get(id("hub_linker")));
        assertSame(BallastRegistry.MASS.get(), BuiltInRegistries.DATA_COMPONENT_TYPE.get(id("ballast_mass")));
        // The set-mass payload must be registered with version "1".
        assertEquals("1", PayloadRegistrar.registration(SetBallastMassPayload.TYPE).version());
        assertTrue(Launcher.CREATIVE_TABS.get(CreativeModeTabs.FUNCTIONAL_BLOCKS).containsAll(java.util.List.of(
                RadarRegistry.RADAR_ITEM.get(), ChunkLoaderRegistry.CHUNK_LOADER_ITEM.get(),
                HubRegistry.HUB_ITEM.get(), BallastRegistry.BALLAST_ITEM.get())));
        // A list equality check, so the tools tab must hold the linker and nothing else.
        assertEquals(java.util.List.of(HubRegistry.LINKER.get()), Launcher.CREATIVE_TABS.get(CreativeModeTabs.TOOLS_AND_UTILITIES));

        BlockPos owner = new BlockPos(0, 64, 0);
        // Forces chunk (5, 5) for the owner position. The controller must then report exactly that
        // one chunk, packed into a long, under this owner.
        ChunkLoaderRegistry.TICKETS.forceChunk(level, owner, 5, 5, true, true);
        assertEquals(java.util.Set.of(net.minecraft.world.level.ChunkPos.asLong(5, 5)), ChunkLoaderRegistry.TICKETS.getTickets(level).get(owner));

        String[] types = {"radar", "rennonor_hub", "ballast"};
        Block[] blocks = {RadarRegistry.RADAR.get(), HubRegistry.HUB.get(), BallastRegistry.BALLAST.get()};
        for (int i = 0; i < blocks.length; i++) {
            // Blocks are placed three apart on x, so no two are neighbours.
            BlockPos pos = new BlockPos(i * 3, 64, 0);
            level.setBlock(pos, blocks[i].defaultBlockState(), 3);
            // Queries the UP side with no state or block entity given. Each block must expose a
            // peripheral whose type is the name at the same index in types.
            IPeripheral peripheral = level.getCapability(PeripheralCapability.get(), pos, null, null, Direction.UP);
            assertEquals(types[i], peripheral.getType());
        }
    }
}
