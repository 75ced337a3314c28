package ru.rennonor.periph.radar;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Function;
import java.util.function.IntConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Flight Radar block's authoritative state.
 *
 * <ul>
 *   <li><b>State</b> — the live {@link RadarConfig} (range/height/angle/freq/type/sideBound,
 *       persisted in {@code cfg} NBT) and the latest {@link #published} contact list.</li>
 *   <li><b>Peripheral</b> — {@link #peripheral} is created lazily by a factory; {@link #computers}
 *       holds the attached computers' event senders, which {@link #rebuild} notifies on each
 *       refresh.</li>
 * </ul>
 *
 * <p>State is published by {@link #serverTick} once every {@code config.freq()} ticks. Between
 * snapshots the last one is kept. Config and contacts are held in {@link AtomicReference}s.
 */
public class RadarBlockEntity extends BlockEntity {
    /**
     * The config is swapped as a whole; each tick reads it once, so one rebuild never mixes old
     * and new fields.
     */
    private final AtomicReference<RadarConfig> config = new AtomicReference<>(RadarConfig.defaults());
    /** Latest computed snapshot, raw Lua-ready maps. */
    private final AtomicReference<List<Map<String, Object>>> published = new AtomicReference<>(List.of());
    /**
     * Attached computers and their event senders. Each sender is called by {@link #rebuild} with
     * the new contact count; entries are removed on detach.
     */
    private final Map<Object, IntConsumer> computers = new ConcurrentHashMap<>();
    /** Set when config changes so the next serverTick marks the block entity changed. */
    private volatile boolean needsSave = false;
    /**
     * Not persisted, so the rebuild phase restarts after load.
     */
    private int ticks = 0;
    /** Lazily created peripheral object, see {@link #peripheral(Function)}. */
    private Object peripheral;

    public RadarBlockEntity(final BlockPos pos, final BlockState state) {
        super(RadarRegistry.RADAR_BE.get(), pos, state);
    }

    // === Config I/O ===

    public RadarConfig getConfig() {
        return config.get();
    }

    public void setConfig(final RadarConfig c) {
        this.config.set(c);
        this.needsSave = true;
    }

    // === Peripheral accessors ===

    /** The latest published contact list. */
    public List<Map<String, Object>> getContacts() {
        return published.get();
    }

    /**
     * World position of the antenna right now; through {@link SableBridge#worldPos} when Sable is
     * loaded, falling back to the block centre if that fails.
     */
    public Vec3 currentWorldPos() {
        // Sable failures are logged once per key; after that the block centre is used silently.
        if (SnapshotManager.sableLoaded()) {
            try {
                return SableBridge.worldPos(this);
            } catch (final Throwable t) {
                RadarLog.warnOnce("radar-getpos", t);
            }
        }
        return Vec3.atCenterOf(worldPosition);
    }

    /** Attach a computer's event sender. */
    public void addComputer(final Object computer, final IntConsumer events) {
        computers.put(computer, events);
    }

    /** Detach a computer. */
    public void removeComputer(final Object computer) {
        computers.remove(computer);
    }

    /**
     * The radar peripheral, created with the given factory on first use; later calls return the
     * same instance. Taking a factory keeps this class free of peripheral-API imports.
     */
    @SuppressWarnings("unchecked")
    public <T> T peripheral(final Function<RadarBlockEntity, T> factory) {
        if (peripheral == null) {
            peripheral = factory.apply(this);
        }
        return (T) peripheral;
    }

    // === Server tick ===

    public static void serverTick(final Level level, final BlockPos pos, final BlockState state, final RadarBlockEntity be) {
        be.ticks++;
        // The save is marked from the tick rather than from setConfig.
        if (be.needsSave) {
            be.setChanged();
            be.needsSave = false;
        }
        final RadarConfig cfg = be.config.get();
        // freq == 1 -> rebuild every tick. freq == 20 -> once per second.
        if ((be.ticks % cfg.freq()) != 0) return;
        be.rebuild(level, state, cfg);
    }

    private void rebuild(final Level level, final BlockState state, final RadarConfig cfg) {
        final ResourceKey<Level> dim = level.dimension();
        final List<Contact> all = SnapshotManager.forLevel(dim);

        // Self-skip: the carrier UUID when Sable is present, otherwise null.
        UUID carrier = null;
        final Direction facing =
                state.hasProperty(RadarBlock.FACING) ? state.getValue(RadarBlock.FACING) : Direction.NORTH;

        // World pos + facing: through Sable when it is loaded, otherwise the block's own values.
        Vec3 rpos;
        Vec3 rface;
        if (SnapshotManager.sableLoaded()) {
            try {
                rpos = SableBridge.worldPos(this);
                rface = SableBridge.facingWorld(this, facing);
                carrier = SableBridge.carrierId(this);
            } catch (final Throwable t) {
                RadarLog.warnOnce("radar-selfloc", t);
                rpos = Vec3.atCenterOf(worldPosition);
                rface = new Vec3(facing.getStepX(), facing.getStepY(), facing.getStepZ());
            }
        } else {
            rpos = Vec3.atCenterOf(worldPosition);
            rface = new Vec3(facing.getStepX(), facing.getStepY(), facing.getStepZ());
        }

        // Cone test set-up. cosHalf == -1 means "all directions" (no cone).
        final boolean directional = cfg.sideBound() && cfg.angle() < 360;
        // For example, angle 90 gives cosHalf = cos(45°) ≈ 0.707.
        final double cosHalf = directional
                ? Math.cos(Math.toRadians(cfg.angle() / 2.0))
                : -1.0;

        final double range = cfg.range();
        final double height = cfg.height();
        final String carrierId = carrier != null ? carrier.toString() : null;

        final List<Map<String, Object>> out = new ArrayList<>();
        for (final Contact c : all) {
            // Type filter
            if ("sable".equals(c.kind()) && !cfg.type().wantsSable()) continue;
            if ("contraption".equals(c.kind()) && !cfg.type().wantsContraption()) continue;
            // Self-skip: the carrier this radar is bound to.
            if (carrierId != null && carrierId.equals(c.id())) continue;

            final double dx = c.x() - rpos.x;
            final double dy = c.y() - rpos.y;
            final double dz = c.z() - rpos.z;
            // Range is a horizontal circle; for example, dx = 3 and dz = 4 give horiz = 5.
            final double horiz = Math.sqrt(dx * dx + dz * dz);
            // Range: horizontal radius. Height: vertical extent.
            if (horiz > range) continue;
            if (Math.abs(dy) > height) continue;
            // Cone: angle between (dx,dy,dz) and rface must be <= angle/2.
            final double dist = Math.sqrt(dx * dx + dy * dy + dz * dz);
            // A contact at the antenna skips the cone test. Dividing by dist alone assumes rface
            // has unit length, which the facing step vectors do.
            if (directional && dist > 1e-6) {
                final double cosang = (dx * rface.x + dy * rface.y + dz * rface.z) / dist;
                if (cosang < cosHalf) continue;
            }
            out.add(c.toLua(dist));
        }
        // Sort by distance so the consumer can read [1] for the nearest, etc.
        out.sort(Comparator.comparingDouble(m -> ((Number) m.get("dist")).doubleValue()));

        // Immutable copy, so getContacts readers cannot see or change the working list.
        published.set(List.copyOf(out));
        fireEvent(out.size());
    }

    /** Pass the new contact count to every attached computer's event sender. */
    private void fireEvent(final int count) {
        // Senders receive only the count; the contacts themselves are read through getContacts.
        if (computers.isEmpty()) return;
        for (final IntConsumer events : computers.values()) {
            try {
                events.accept(count);
            } catch (final Throwable ignored) {
                // A detached or unloaded computer may throw; one failure must not stop the others.
            }
        }
    }

    // === NBT ===

    @Override
    protected void saveAdditional(final CompoundTag tag, final HolderLookup.Provider provider) {
        super.saveAdditional(tag, provider);
        tag.put("cfg", config.get().save());
    }

    @Override
    protected void loadAdditional(final CompoundTag tag, final HolderLookup.Provider provider) {
        super.loadAdditional(tag, provider);
        // Without a cfg tag the current config is kept; on a fresh entity that is the defaults.
        if (tag.contains("cfg")) config.set(RadarConfig.load(tag.getCompound("cfg")));
    }
}
