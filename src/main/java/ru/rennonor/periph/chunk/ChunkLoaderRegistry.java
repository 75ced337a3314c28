/*
 * Declares deferred registers for the chunk loader block, its block item and its block entity
 * type, plus a ticket controller. init connects them to the mod event bus. ChunkLoaderBlockEntity
 * reaches its type through CHUNK_LOADER_BE and forces chunks through TICKETS. init has to run on
 * the mod bus before registration events fire, or the registers and listeners never take effect.
 */
package ru.rennonor.periph.chunk;

import java.util.ArrayList;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.common.world.chunk.TicketController;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.rennonor.periph.RennonorPeripheral;

/**
 * The chunk loader module's own registry surface: block, item, block entity
 * type and ticket controller.
 */
public final class ChunkLoaderRegistry {

    private ChunkLoaderRegistry() {}

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(RennonorPeripheral.MODID);
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(RennonorPeripheral.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, RennonorPeripheral.MODID);

    /**
     * strength(2.0f) sets both hardness and blast resistance.
     */
    public static final DeferredBlock<ChunkLoaderBlock> CHUNK_LOADER =
            BLOCKS.registerBlock("chunk_loader", ChunkLoaderBlock::new,
                    BlockBehaviour.Properties.of()
                            .strength(2.0f)
                            .sound(SoundType.METAL));

    public static final DeferredItem<BlockItem> CHUNK_LOADER_ITEM =
            ITEMS.registerSimpleBlockItem("chunk_loader", CHUNK_LOADER);

    /**
     * The supplier defers reading CHUNK_LOADER until registration. build(null) passes no
     * data-fixer type.
     */
    public static final Supplier<BlockEntityType<ChunkLoaderBlockEntity>> CHUNK_LOADER_BE =
            BLOCK_ENTITIES.register("chunk_loader", () ->
                    BlockEntityType.Builder.of(ChunkLoaderBlockEntity::new,
                            CHUNK_LOADER.get()).build(null));

    /**
     * The callback receives this controller's tickets restored with a level.
     */
    public static final TicketController TICKETS = new TicketController(
            ResourceLocation.fromNamespaceAndPath(RennonorPeripheral.MODID, "chunk_loader"),
            (level, helper) -> {
                // Saved tickets are dropped on load; loaders that still exist
                // request their chunks again while ticking.
                for (BlockPos owner : new ArrayList<>(helper.getBlockTickets().keySet())) {
                    helper.removeAllTickets(owner);
                }
            });

    public static void init(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        modBus.addListener(ChunkLoaderRegistry::addCreative);
        modBus.addListener(ChunkLoaderRegistry::registerControllers);
    }

    private static void registerControllers(RegisterTicketControllersEvent event) {
        // The controller must be registered through this event before forceChunk calls with
        // TICKETS are accepted.
        event.register(TICKETS);
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the functional blocks tab receives the item.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(CHUNK_LOADER_ITEM.get());
        }
    }
}
