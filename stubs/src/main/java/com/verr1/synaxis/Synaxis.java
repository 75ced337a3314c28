// Stand-in for Synaxis: the mod entry point registering the five device blocks and their block-entity types.
package com.verr1.synaxis;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

public class Synaxis {
    private static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks("synaxis");
    private static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(BuiltInRegistries.BLOCK_ENTITY_TYPE, "synaxis");

    public static final DeferredBlock<DeviceBlock> COMPACT_FLAP =
            BLOCKS.registerBlock("compact_flap", properties -> new DeviceBlock.Facing(properties, CompactFlapBlockEntity::new), BlockBehaviour.Properties.of());
    public static final DeferredBlock<DeviceBlock> JET =
            BLOCKS.registerBlock("jet", properties -> new DeviceBlock.Facing(properties, JetBlockEntity::new), BlockBehaviour.Properties.of());
    public static final DeferredBlock<DeviceBlock> DYNAMIC_REVOLUTE_MOTOR =
            BLOCKS.registerBlock("dynamic_revolute_motor", properties -> new DeviceBlock(properties, DynamicRevoluteMotorBlockEntity::new), BlockBehaviour.Properties.of());
    public static final DeferredBlock<DeviceBlock> DYNAMIC_JOINT_MOTOR =
            BLOCKS.registerBlock("dynamic_joint_motor", properties -> new DeviceBlock(properties, DynamicJointMotorBlockEntity::new), BlockBehaviour.Properties.of());
    public static final DeferredBlock<DeviceBlock> KINETIC_RESISTOR =
            BLOCKS.registerBlock("kinetic_resistor", properties -> new DeviceBlock(properties, KineticResistorBlockEntity::new), BlockBehaviour.Properties.of());

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<CompactFlapBlockEntity>> COMPACT_FLAP_BE =
            type("compact_flap", CompactFlapBlockEntity::new, COMPACT_FLAP);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<JetBlockEntity>> JET_BE =
            type("jet", JetBlockEntity::new, JET);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DynamicRevoluteMotorBlockEntity>> DYNAMIC_REVOLUTE_MOTOR_BE =
            type("dynamic_revolute_motor", DynamicRevoluteMotorBlockEntity::new, DYNAMIC_REVOLUTE_MOTOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<DynamicJointMotorBlockEntity>> DYNAMIC_JOINT_MOTOR_BE =
            type("dynamic_joint_motor", DynamicJointMotorBlockEntity::new, DYNAMIC_JOINT_MOTOR);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<KineticResistorBlockEntity>> KINETIC_RESISTOR_BE =
            type("kinetic_resistor", KineticResistorBlockEntity::new, KINETIC_RESISTOR);

    public Synaxis(IEventBus modBus) {
        BLOCKS.register(modBus);
        BLOCK_ENTITY_TYPES.register(modBus);
    }

    private static <T extends BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(
            String name, BlockEntityType.BlockEntitySupplier<T> factory, DeferredBlock<DeviceBlock> block) {
        return BLOCK_ENTITY_TYPES.register(name, () -> BlockEntityType.Builder.<T>of(factory, block.get()).build(null));
    }
}
