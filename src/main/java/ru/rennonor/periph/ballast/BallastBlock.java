/*
 * Defines the ballast block. It draws no block model, lets skylight through, always collides as a
 * full cube, and can be aimed at only by a player holding a ballast item or a linker.
 * Right-clicking it with a ballast item opens the mass screen on the client, seeded with the block
 * entity's current mass, while the server only reports success. Each placed block gets a
 * BallastBlockEntity, and only server levels receive a ticker, which drives
 * BallastBlockEntity.serverTick.
 */
package ru.rennonor.periph.ballast;

import com.mojang.serialization.MapCodec;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.EntityCollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

import ru.rennonor.periph.ballast.client.BallastClient;
import ru.rennonor.periph.hub.HubRegistry;

public class BallastBlock extends BaseEntityBlock {

    /**
     * BaseEntityBlock requires this codec; simpleCodec rebuilds the block from its Properties
     * alone, because the block has no other constructor state.
     */
    public static final MapCodec<BallastBlock> CODEC = simpleCodec(BallastBlock::new);

    public BallastBlock(BlockBehaviour.Properties props) {
        super(props);
    }

    @Override
    protected MapCodec<BallastBlock> codec() {
        return CODEC;
    }

    @Override
    protected RenderShape getRenderShape(BlockState state) {
        // With INVISIBLE, vanilla bakes and draws no block model for this state, so any visuals
        // must come from elsewhere.
        return RenderShape.INVISIBLE;
    }

    @Override
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) {
        return true;
    }

    @Override
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) {
        return 1.0F;
    }

    /**
     * Outline and ray-trace shape. Any context that is not an entity context, such as a non-entity
     * query, gets the empty shape, so the block can be neither outlined nor clicked there.
     */
    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Only selectable while holding a ballast or a linker
        return (ctx instanceof EntityCollisionContext ec
                && (ec.isHoldingItem(BallastRegistry.BALLAST_ITEM.get())
                || ec.isHoldingItem(HubRegistry.LINKER.get())))
                ? Shapes.block()
                : Shapes.empty();
    }

    @Override
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // Collision stays a full cube in every context, so entities still bump into the block even
        // when it cannot be selected.
        return Shapes.block();
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        // Any other held item falls through to the block's default interaction.
        if (!stack.is(BallastRegistry.BALLAST_ITEM.get())) {
            return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the client opens the screen. The mass it shows is the client copy of the block
        // entity's value, which arrives through the update tag and packet that BallastBlockEntity
        // sends.
        if (level.isClientSide && level.getBlockEntity(pos) instanceof BallastBlockEntity be) {
            BallastClient.openScreen(pos, be.getMass());
        }
        // sidedSuccess consumes the click on both sides (success on the client, consume on the
        // server), so the ballast item's own placement use does not also run.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    public void animateTick(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // The client calls this each display tick; all of the work is delegated to BallastClient.
        BallastClient.animateTick(state, level, pos);
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new BallastBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state,
                                                                  BlockEntityType<T> type) {
        // No ticker is installed on the client, because the mass is pushed to the physics body
        // only on the server.
        if (level.isClientSide) {
            return null;
        }
        // createTickerHelper returns the ticker only when the requested type is the ballast block
        // entity type, and null for any other type.
        return createTickerHelper(type, BallastRegistry.BALLAST_BE.get(), BallastBlockEntity::serverTick);
    }
}
