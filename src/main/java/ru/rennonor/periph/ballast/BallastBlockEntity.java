/*
 * Holds a ballast block's requested mass, saves it in NBT and in item data components, syncs it to
 * clients and applies changes to the physics body of the sable sub-level that contains the block.
 * requestMass and component loading only set the target and raise a dirty flag. The server tick
 * then marks the block entity for saving, sends a block update and pushes the gap between target
 * and applied mass to BallastSable.addMass. The mass fields are volatile because
 * BallastPeripheral.setMass calls requestMass from the computer thread rather than the server
 * thread.
 */
package ru.rennonor.periph.ballast;

import java.util.function.Function;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentMap;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.rennonor.periph.RennonorPeripheral;
import ru.rennonor.periph.radar.SnapshotManager;

public class BallastBlockEntity extends BlockEntity {

    public static final double MIN_MASS = 0.01;
    public static final double MAX_MASS = 100_000.0;
    public static final double DEFAULT_MASS = 1.0;

    public static final double BASE_MASS = 1.0;

    private static final String KEY_MASS = "Mass";

    /**
     * Target mass. Every write from outside goes through clamp, so it stays within [MIN_MASS,
     * MAX_MASS].
     */
    private volatile double mass = DEFAULT_MASS;

    // Mass already applied to the physics body
    private volatile double accounted = DEFAULT_MASS;
    /**
     * Raised whenever mass changes outside the tick. The tick clears it, marks the block entity
     * changed and sends a block update so clients receive the new mass.
     */
    private volatile boolean dirty;

    /**
     * Peripheral wrapper created lazily, once per block entity. It is stored untyped, so this
     * class does not name any ComputerCraft type.
     */
    private Object peripheral;

    public BallastBlockEntity(BlockPos pos, BlockState state) {
        super(BallastRegistry.BALLAST_BE.get(), pos, state);
    }

    /**
     * For example, clamp(0) gives 0.01 and clamp(250000) gives 100000. A NaN input comes back as
     * NaN, so the callers that read stored data check Double.isFinite first.
     */
    public static double clamp(double m) {
        return Math.max(MIN_MASS, Math.min(MAX_MASS, m));
    }

    public double getMass() {
        return mass;
    }

    public double getAccountedMass() {
        return accounted;
    }

    public void requestMass(double m) {
        mass = clamp(m);
        dirty = true;
    }

    /**
     * The first factory passed in creates the cached wrapper. Later calls return that same
     * instance whatever factory they pass, and the unchecked cast relies on every caller asking
     * for the same type.
     */
    @SuppressWarnings("unchecked")
    public <T> T peripheral(Function<BallastBlockEntity, T> factory) {
        if (peripheral == null) {
            peripheral = factory.apply(this);
        }
        return (T) peripheral;
    }

    public static void serverTick(Level level, BlockPos pos, BlockState state, BallastBlockEntity be) {
        // The cast holds because getTicker installs this ticker only on server levels.
        be.tick((ServerLevel) level, state);
    }

    private void tick(ServerLevel level, BlockState state) {
        if (dirty) {
            dirty = false;
            setChanged();
            level.sendBlockUpdated(worldPosition, state, state, Block.UPDATE_ALL);
        }
        // The target is read once into a local, so the delta and the new accounted value agree
        // even if requestMass writes mass during the tick.
        double target = mass;
        // Returns early when the masses already match or sable is absent. Without sable, accounted
        // stays behind mass indefinitely.
        if (target == accounted || !SnapshotManager.sableLoaded()) {
            return;
        }
        try {
            // Only the difference is applied: with accounted 1.0 and target 5.0, 4.0 is added.
            // accounted advances only when addMass finds a live sub-level; otherwise the same
            // delta is tried again on the next tick.
            if (BallastSable.addMass(level, worldPosition, state, target - accounted)) {
                accounted = target;
            }
        } catch (Throwable t) {
            RennonorPeripheral.LOG.warn("[malperiph] ballast at {}: mass update failed", worldPosition, t);
            // After an exception the target falls back to the mass already applied, so the tick
            // stops retrying the failed change.
            mass = accounted;
        }
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putDouble(KEY_MASS, mass);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing or non-numeric Mass tag keeps the current value, and a non-finite stored value
        // falls back to DEFAULT_MASS.
        if (tag.contains(KEY_MASS, Tag.TAG_ANY_NUMERIC)) {
            double m = tag.getDouble(KEY_MASS);
            mass = Double.isFinite(m) ? clamp(m) : DEFAULT_MASS;
        }
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveCustomOnly writes what saveAdditional writes, so the client receives the mass when
        // the chunk is sent.
        return saveCustomOnly(registries);
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // Sent through sendBlockUpdated in tick; the packet carries the data from getUpdateTag.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    /**
     * Reads the mass component from the item that placed the block, ignoring absent or non-finite
     * values. The dirty flag makes the next tick save and sync the value.
     */
    @Override
    protected void applyImplicitComponents(DataComponentInput input) {
        super.applyImplicitComponents(input);
        Double m = input.get(BallastRegistry.MASS.get());
        if (m != null && Double.isFinite(m)) {
            mass = clamp(m);
            dirty = true;
        }
    }

    @Override
    protected void collectImplicitComponents(DataComponentMap.Builder builder) {
        super.collectImplicitComponents(builder);
        // Copies the current mass onto item stacks built from this block entity, where BallastItem
        // reads it for its tooltip.
        builder.set(BallastRegistry.MASS.get(), mass);
    }

    @Override
    public void removeComponentsFromTag(CompoundTag tag) {
        super.removeComponentsFromTag(tag);
        // The mass already travels as the MASS component, so the raw Mass key is removed from the
        // item's block-entity data to avoid storing it twice.
        tag.remove(KEY_MASS);
    }
}
