/*
 * Declares the ballast's block, item, block entity type and mass data component in NeoForge
 * deferred registers under the mod id. init must run during mod construction so the registers
 * attach to the mod bus. It also puts the item in the functional blocks creative tab and registers
 * the client-to-server payload that sets a ballast's mass.
 */
package ru.rennonor.periph.ballast;

import com.mojang.serialization.Codec;

import java.util.function.Supplier;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.SoundType;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

import ru.rennonor.periph.RennonorPeripheral;

public final class BallastRegistry {

    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks(RennonorPeripheral.MODID);

    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems(RennonorPeripheral.MODID);

    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITIES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, RennonorPeripheral.MODID);

    public static final DeferredRegister<DataComponentType<?>> COMPONENTS =
            DeferredRegister.create(Registries.DATA_COMPONENT_TYPE, RennonorPeripheral.MODID);

    /**
     * These properties make the block non-occluding, never view-blocking, never suffocating and
     * never a redstone conductor, and no mob may spawn on it, in keeping with its invisible
     * rendering.
     */
    public static final DeferredBlock<BallastBlock> BALLAST = BLOCKS.registerBlock(
            "ballast",
            BallastBlock::new,
            BlockBehaviour.Properties.of()
                    .strength(1.0f, 6.0f)
                    .sound(SoundType.METAL)
                    .noOcclusion()
                    .isViewBlocking((s, l, p) -> false)
                    .isSuffocating((s, l, p) -> false)
                    .isRedstoneConductor((s, l, p) -> false)
                    .isValidSpawn((state, level, pos, entityType) -> false));

    /**
     * BALLAST.get() is called inside the factory, so it resolves only when the item is
     * constructed, after the block has been registered.
     */
    public static final DeferredItem<BallastItem> BALLAST_ITEM = ITEMS.registerItem(
            "ballast",
            p -> new BallastItem(BALLAST.get(), p),
            new Item.Properties());

    /**
     * Only BALLAST is a valid block for this type, and build(null) attaches no data-fixer type.
     */
    public static final Supplier<BlockEntityType<BallastBlockEntity>> BALLAST_BE =
            BLOCK_ENTITIES.register("ballast",
                    () -> BlockEntityType.Builder.of(BallastBlockEntity::new, BALLAST.get()).build(null));

    /**
     * The Double component is saved with the stack through Codec.DOUBLE and sent to clients
     * through ByteBufCodecs.DOUBLE, so the client tooltip can read it.
     */
    public static final Supplier<DataComponentType<Double>> MASS =
            COMPONENTS.register("ballast_mass",
                    () -> DataComponentType.<Double>builder()
                            .persistent(Codec.DOUBLE)
                            .networkSynchronized(ByteBufCodecs.DOUBLE)
                            .build());

    private BallastRegistry() {}

    /**
     * Called once from the mod constructor. All four registers and both listeners go on the mod
     * bus, not the game bus.
     */
    public static void init(IEventBus modBus) {
        BLOCKS.register(modBus);
        ITEMS.register(modBus);
        BLOCK_ENTITIES.register(modBus);
        COMPONENTS.register(modBus);
        modBus.addListener(BallastRegistry::addCreative);
        modBus.addListener(BallastRegistry::registerPayloads);
    }

    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // The registrar version "1" has to match on client and server. playToServer means clients
        // send the payload and SetBallastMassPayload.handle receives it on the server.
        event.registrar("1")
                .playToServer(SetBallastMassPayload.TYPE, SetBallastMassPayload.STREAM_CODEC,
                        SetBallastMassPayload::handle);
    }

    private static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only the functional blocks tab gets the item; every other tab event is ignored.
        if (event.getTabKey() == CreativeModeTabs.FUNCTIONAL_BLOCKS) {
            event.accept(BALLAST_ITEM.get());
        }
    }
}
