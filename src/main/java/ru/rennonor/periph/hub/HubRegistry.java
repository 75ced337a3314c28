/*
 * Declares the mod's deferred registers for the hub block, its block item, the linker item and the
 * hub block entity type. init attaches all three registers and a creative-tab listener to the mod
 * event bus. The registered entries exist only after the bus runs registration, so the suppliers
 * here must not be resolved earlier.
 */
package ru.rennonor.periph.hub;

import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.rennonor.periph.RennonorPeripheral;

/** Registrations for the peripheral hub block, its block entity and the linker item. */
public final class HubRegistry {
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(RennonorPeripheral.MODID);
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(RennonorPeripheral.MODID);
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, RennonorPeripheral.MODID);

    /**
     * Hardness 2.0 with metal sounds; the id "peripheral_hub" is shared with the block item and
     * the block entity type.
     */
    public static final DeferredBlock<PeripheralHubBlock> HUB = BLOCKS.registerBlock(
            "peripheral_hub",
            PeripheralHubBlock::new,
            BlockBehaviour.Properties.of().strength(2.0F).sound(SoundType.METAL));

    public static final DeferredItem<BlockItem> HUB_ITEM = ITEMS.registerSimpleBlockItem("peripheral_hub", HUB);
    /**
     * The linker cannot stack beyond one per slot.
     */
    public static final DeferredItem<HubLinkerItem> LINKER =
            ITEMS.registerItem("hub_linker", HubLinkerItem::new, new Item.Properties().stacksTo(1));

    /**
     * Built inside the supplier, so HUB.get() runs only when the registry resolves this entry;
     * build(null) passes no data-fixer type.
     */
    public static final Supplier<BlockEntityType<PeripheralHubBlockEntity>> HUB_BE =
            BLOCK_ENTITIES.register("peripheral_hub", () -> BlockEntityType.Builder.of(
                            PeripheralHubBlockEntity::new, HUB.get())
                    .build(null));

    /**
     * No instances; every member is static.
     */
    private HubRegistry() {}

    public static void init(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        modBus.addListener(HubRegistry::addCreative);
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // The hub item goes to the functional blocks tab and the linker to tools and utilities;
        // every other tab is left unchanged.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(HUB_ITEM.get());
        }
        if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
            event.accept(LINKER.get());
        }
    }
}
