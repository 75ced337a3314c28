/*
 * Creates deferred registers for blocks, items and block entity types under the mod id, and fills
 * them with the radar block, its block item and its block entity type. init attaches all three
 * registers to the mod event bus and adds the item to the functional blocks creative tab. init has
 * to run with the mod bus before registration takes place; otherwise the entries are never
 * registered and their get() calls fail.
 */
package ru.rennonor.periph.radar;

import java.util.function.Supplier;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.rennonor.periph.RennonorPeripheral;

/** Registrations for the radar block, its item and its block entity. */
public final class RadarRegistry {

    private RadarRegistry() {}

    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(RennonorPeripheral.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(RennonorPeripheral.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, RennonorPeripheral.MODID);

    /**
     * strength(2.0F) sets both hardness and blast resistance to 2.0, and the block uses the metal
     * sound set.
     */
    public static final DeferredBlock<RadarBlock> RADAR = BLOCKS.registerBlock("radar", RadarBlock::new,
            BlockBehaviour.Properties.of().strength(2.0F).sound(SoundType.METAL));

    public static final DeferredItem<BlockItem> RADAR_ITEM = ITEMS.registerSimpleBlockItem("radar", RADAR);

    /**
     * The lambda delays RADAR.get() until the type is built, after the block itself exists;
     * build(null) passes no data-fixer type.
     */
    public static final Supplier<BlockEntityType<RadarBlockEntity>> RADAR_BE =
            BLOCK_ENTITIES.register("radar", () -> BlockEntityType.Builder.of(
                    RadarBlockEntity::new, RADAR.get()).build(null));

    public static void init(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        // The creative tab listener goes on the same mod bus as the registers.
        modBus.addListener(RadarRegistry::addCreative);
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the functional blocks tab receives the radar item; events for every other tab are
        // ignored.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(RADAR_ITEM.get());
        }
    }
}
