// Stand-in for Minecraft 1.21.1: block behaviour, the overridable part of a block.
package net.minecraft.world.level.block.state;

import com.mojang.serialization.MapCodec;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public abstract class BlockBehaviour {
    protected BlockBehaviour(Properties properties) {
    }

    protected abstract MapCodec<? extends Block> codec();

    protected RenderShape getRenderShape(BlockState state) { return RenderShape.MODEL; }
    /**
     * Always false here; Minecraft derives it from the shape and fluid state.
     */
    protected boolean propagatesSkylightDown(BlockState state, BlockGetter level, BlockPos pos) { return false; }
    /**
     * Always 0.2 here; Minecraft gives 1.0 without a full collision shape.
     */
    protected float getShadeBrightness(BlockState state, BlockGetter level, BlockPos pos) { return 0.2F; }
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    /**
     * Always full here; Minecraft uses the state's shape, or empty without collision.
     */
    protected VoxelShape getCollisionShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) { return Shapes.block(); }
    protected BlockState rotate(BlockState state, Rotation rotation) { return state; }
    protected BlockState mirror(BlockState state, Mirror mirror) { return state; }

    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                              Player player, InteractionHand hand, BlockHitResult hit) {
        return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
    }

    /**
     * Unlike Minecraft, does not first check that the old state has a block entity.
     */
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean moving) {
        if (!newState.is(state.getBlock())) {
            level.removeBlockEntity(pos);
        }
    }

    public static class Properties {
        public final java.util.List<String> calls = new java.util.ArrayList<>();

        public static Properties of() { return new Properties(); }
        /**
         * Only records the call name and sets nothing, unlike Minecraft.
         */
        public Properties strength(float strength) { return record("strength"); }
        public Properties strength(float destroyTime, float explosionResistance) { return record("strength"); }
        public Properties sound(net.minecraft.world.level.block.SoundType soundType) { return record("sound"); }
        public Properties noOcclusion() { return record("noOcclusion"); }
        public Properties isViewBlocking(StatePredicate predicate) { return record("isViewBlocking"); }
        public Properties isSuffocating(StatePredicate predicate) { return record("isSuffocating"); }
        public Properties isRedstoneConductor(StatePredicate predicate) { return record("isRedstoneConductor"); }
        public Properties isValidSpawn(StateArgumentPredicate<net.minecraft.world.entity.EntityType<?>> predicate) { return record("isValidSpawn"); }

        private Properties record(String call) {
            calls.add(call);
            return this;
        }
    }

    public interface StatePredicate {
        boolean test(BlockState state, BlockGetter level, BlockPos pos);
    }

    public interface StateArgumentPredicate<A> {
        boolean test(BlockState state, BlockGetter level, BlockPos pos, A argument);
    }
}
