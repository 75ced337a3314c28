package ru.rennonor.periph.hub;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import ru.rennonor.periph.Integrations;
import ru.rennonor.periph.RennonorPeripheral;

/**
 * Block entity of the Peripheral Hub.
 *
 * <h2>Geometry</h2>
 * Links are stored in the <b>block's local frame</b> ({@link HubFrame}): rotation and the mirror
 * flag are mapped out on toggle and back in on read, so the peripheral under each local offset is
 * resolved in the block's <em>current world</em> frame. Resolution is repeated periodically and
 * the resulting NAME->peripheral map is handed to the hub's peripheral, so a computer addresses
 * each linked peripheral by name.
 */
public class PeripheralHubBlockEntity extends BlockEntity {
    /**
     * toggleLink refuses a new link once this many exist; links loaded from NBT are not trimmed to
     * it.
     */
    public static final int MAX_LINKS = 32;
    /**
     * Chebyshev distance in world blocks, so each axis offset may run from -16 to 16.
     */
    public static final int MAX_DISTANCE = 16;

    /**
     * Without a requested refresh, links are re-resolved at most once every 10 ticks, i.e. twice a
     * second.
     */
    private static final int REFRESH_TICKS = 10;
    private static final String KEY_LINKS = "Links";
    private static final String KEY_VERSION = "HubVersion";

    public enum Status { LINKED, UNLINKED, SELF, TOO_FAR, LIMIT, NOT_PERIPHERAL, IS_HUB }

    /** Result of one {@link #toggleLink} attempt. */
    public record Outcome(Status status, String name, String type) {
        static Outcome of(Status s) { return new Outcome(s, "", ""); }
    }

    /**
     * List order sets the order of the remotes map and of both Lua lists; names stay unique
     * through allocateName and the dedupe in loadAdditional.
     */
    private final List<HubLink> links = new ArrayList<>();

    /** name -> resolved peripheral; the map handed to the peripheral via {@link HubCc#setRemotes}. */
    private Map<String, Object> resolved = Map.of();

    /** Lua-facing copies, rebuilt whenever {@link #refreshNow} runs. */
    private volatile List<Map<String, Object>> luaLinks = List.of();
    private volatile List<Map<String, Object>> luaGeometry = List.of();

    /**
     * Starts true so the first server tick resolves without waiting for nextRefresh.
     */
    private volatile boolean refreshRequested = true;
    private long nextRefresh;

    private Object peripheral;

    public PeripheralHubBlockEntity(BlockPos pos, BlockState state) {
        super(HubRegistry.HUB_BE.get(), pos, state);
    }

    /** Lazily-created peripheral object, see {@link HubCc#newPeripheral}. */
    public Object getPeripheral() {
        // Created once; the immediate refresh runs only on the server and only while the block
        // entity is live.
        if (peripheral == null) {
            peripheral = HubCc.newPeripheral(this);
            // Hand the new peripheral its remotes right away instead of waiting for the next tick.
            if (level instanceof ServerLevel && !isRemoved()) refreshNow(true);
        }
        return peripheral;
    }

    // ---- lua bridge ----

    List<Map<String, Object>> luaLinks() { return luaLinks; }

    List<Map<String, Object>> luaGeometry() { return luaGeometry; }

    /** Re-resolve on the next tick instead of waiting out the interval. */
    void requestRefresh() { refreshRequested = true; }

    public int linkCount() { return links.size(); }

    public List<Map<String, Object>> describeLinks() { return luaLinks; }

    // ---- periodic resolution ----

    public static void serverTick(Level level, BlockPos pos, BlockState state, PeripheralHubBlockEntity be) {
        be.tick();
    }

    private void tick() {
        if (!(level instanceof ServerLevel)) return;
        if (!refreshRequested && level.getGameTime() < nextRefresh) return;
        refreshNow(false);
    }

    /**
     * Resolve the NAME->peripheral map from the links and the block's current world frame. Only
     * links whose target holds a peripheral (and not another hub) end up in the map; everything
     * else is simply absent.
     *
     * A resolved entry is {@link HubCc#same}-deduplicated against the previous pass, so an
     * unchanged peripheral keeps the same object; the remotes are only handed over again when the
     * map actually changed or {@code force} is set.
     */
    private void refreshNow(boolean force) {
        final Level lvl = level;
        if (lvl == null) return;
        // Cleared before resolving, so a requestRefresh raised during this pass survives to the
        // next tick.
        refreshRequested = false;
        nextRefresh = lvl.getGameTime() + REFRESH_TICKS;

        final Direction facing = facing();
        final boolean mirrored = mirrored();
        final LinkedHashMap<String, Object> next = new LinkedHashMap<>();
        final List<Map<String, Object>> info = new ArrayList<>(links.size());
        final List<Map<String, Object>> geometry = new ArrayList<>(links.size());

        for (HubLink link : links) {
            Object p = null;
            // Stored offsets are local, so they are mapped into the current world frame on every
            // pass.
            BlockPos target = worldPosition.offset(HubFrame.toWorld(link.x(), link.y(), link.z(), facing, mirrored));
            try {
                Direction side = HubFrame.dirToWorld(link.side(), facing, mirrored);
                p = lookup(target, side, link.blockId());
                if (p != null && HubCc.isHub(p)) p = null; // hub-of-a-hub: not resolved, no recursion
                Object old = resolved.get(link.name());
                // Keep the earlier object for an unchanged peripheral, so the identity check in
                // sameRemotes sees no change.
                if (p != null && old != null && HubCc.same(old, p)) p = old;
            } catch (RuntimeException e) {
                RennonorPeripheral.LOG.warn("[malperiph] hub at {}: resolving link {} failed", worldPosition, link.name(), e);
                p = null; // degrade this link instead of failing the whole refresh
            }
            if (p != null) next.put(link.name(), p);
            // Every link gets a Lua entry, resolved or not, carrying only a resolved flag.
            info.add(link.toLua(p != null));
            if (Integrations.CC) {
                try {
                    geometry.add(HubGeometry.describe(lvl, worldPosition, link, target, p != null));
                } catch (RuntimeException e) {
                    RennonorPeripheral.LOG.warn("[malperiph] hub at {}: geometry of link {} failed", worldPosition, link.name(), e);
                }
            }
        }
        // Immutable snapshots published through volatile fields, so Lua readers never see a list
        // being filled.
        luaLinks = List.copyOf(info);
        luaGeometry = List.copyOf(geometry);

        // The Lua lists are always replaced; the remotes are handed over only on change or when
        // forced.
        if (!force && sameRemotes(resolved, next)) return;
        resolved = Collections.unmodifiableMap(next);
        if (peripheral != null) HubCc.setRemotes(peripheral, resolved);
    }

    /**
     * Order-sensitive and identity-based: the same names in another order, or an equal but
     * different object, count as a change.
     */
    private static boolean sameRemotes(Map<String, Object> a, Map<String, Object> b) {
        if (a.size() != b.size()) return false;
        Iterator<Map.Entry<String, Object>> ia = a.entrySet().iterator();
        Iterator<Map.Entry<String, Object>> ib = b.entrySet().iterator();
        while (ia.hasNext()) {
            var ea = ia.next();
            var eb = ib.next();
            if (!ea.getKey().equals(eb.getKey()) || ea.getValue() != eb.getValue()) return false;
        }
        return true;
    }

    /** Peripheral lookup at {@code target} — only ever consulted in a loaded chunk. */
    private Object lookup(BlockPos target, Direction side, String expectedBlock) {
        final Level lvl = level;
        // The hub's own position is never looked up.
        if (!Integrations.CC || lvl == null || target.equals(worldPosition)) return null;
        // isLoaded first: never force-load a chunk to find a peripheral
        if (!lvl.isLoaded(target)) return null;
        BlockState state = lvl.getBlockState(target);
        if (state.isAir()) return null;
        // A different block than the one that was linked is not resolved.
        if (!expectedBlock.isEmpty() && !blockId(state).equals(expectedBlock)) return null;
        return HubCc.lookup(lvl, target, state, lvl.getBlockEntity(target), side);
    }

    private static String blockId(BlockState state) {
        return BuiltInRegistries.BLOCK.getKey(state.getBlock()).toString();
    }

    // ---- block state ----

    private Direction facing() {
        BlockState state = getBlockState();
        return state.hasProperty(PeripheralHubBlock.FACING)
                ? state.getValue(PeripheralHubBlock.FACING)
                : Direction.NORTH;
    }

    private boolean mirrored() {
        BlockState state = getBlockState();
        return state.hasProperty(PeripheralHubBlock.MIRRORED) && state.getValue(PeripheralHubBlock.MIRRORED);
    }

    // ---- link editing ----

    /**
     * Link or unlink {@code target}. A position that is already linked is unlinked; anything else
     * gets checked (range, budget, then whether a peripheral is there) and appended with an
     * allocated name.
     */
    public Outcome toggleLink(BlockPos target, Direction clickedFace) {
        // A missing level also reports SELF.
        if (level == null || target.equals(worldPosition)) return Outcome.of(Status.SELF);
        final Direction facing = facing();
        final boolean mirrored = mirrored();
        final BlockPos delta = target.subtract(worldPosition);
        // The offset is stored in the local frame so the link follows the block when it is rotated
        // or mirrored.
        final BlockPos local = HubFrame.toLocal(delta.getX(), delta.getY(), delta.getZ(), facing, mirrored);

        for (Iterator<HubLink> it = links.iterator(); it.hasNext();) {
            HubLink link = it.next();
            // Matching is by offset only, so clicking a linked block on another face unlinks it
            // rather than adding a second link.
            if (link.isAt(local.getX(), local.getY(), local.getZ())) {
                it.remove();
                setChanged();
                refreshNow(false);
                return new Outcome(Status.UNLINKED, link.name(), link.type());
            }
        }

        // For example, a delta of (16, -3, 5) gives 16 and is accepted, while (17, 0, 0) is
        // refused.
        int dist = Math.max(Math.abs(delta.getX()), Math.max(Math.abs(delta.getY()), Math.abs(delta.getZ())));
        if (dist > MAX_DISTANCE) return Outcome.of(Status.TOO_FAR);
        // Range is checked before the budget, so a distant target reports TOO_FAR even when the
        // hub is full.
        if (links.size() >= MAX_LINKS) return Outcome.of(Status.LIMIT);

        // Refuse anything that is not a peripheral before its type is read.
        Object p = lookup(target, clickedFace, "");
        if (p == null) return Outcome.of(Status.NOT_PERIPHERAL);
        if (HubCc.isHub(p)) return Outcome.of(Status.IS_HUB);

        String type = HubCc.type(p);
        String name = allocateName(type);
        // The clicked face is stored in the local frame as well, for the same reason as the
        // offset.
        Direction localSide = HubFrame.dirToLocal(clickedFace, facing, mirrored);
        links.add(new HubLink(name, local.getX(), local.getY(), local.getZ(), localSide,
                blockId(level.getBlockState(target)), type));
        setChanged();
        refreshNow(false);
        return new Outcome(Status.LINKED, name, type);
    }

    /** {@code <type>_N}, lowest N not used by another link. */
    private String allocateName(String type) {
        // For example, type "Create:Tank" gives base "create_tank" and first name "create_tank_0";
        // a null or blank type uses "peripheral".
        String base = type == null || type.isBlank()
                ? "peripheral" : type.toLowerCase().replaceAll("[^a-z0-9_]", "_");
        Set<String> used = new HashSet<>();
        for (HubLink l : links) used.add(l.name());
        // This always ends because the set of used names is finite.
        for (int i = 0; ; i++) {
            String n = base + "_" + i;
            if (!used.contains(n)) return n;
        }
    }

    // ---- lifecycle ----

    @Override
    public void onLoad() {
        super.onLoad();
        requestRefresh(); // resolve on the first tick after load
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        // Drop the map so nothing resolved before removal is kept.
        resolved = Map.of();
        if (peripheral != null) HubCc.setRemotes(peripheral, Map.of()); // clears the computer's view
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        ListTag list = new ListTag();
        for (HubLink link : links) list.add(link.save());
        tag.put(KEY_LINKS, list);
        // The version is written but not read back by loadAdditional.
        tag.putInt(KEY_VERSION, 1);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Cleared first so loading replaces the links instead of appending to them.
        links.clear();
        Set<String> names = new HashSet<>();
        ListTag list = tag.getList(KEY_LINKS, Tag.TAG_COMPOUND);
        for (int i = 0; i < list.size(); i++) {
            HubLink link = HubLink.load(list.getCompound(i));
            // Entries that HubLink.load rejects are skipped; on a repeated name the first one
            // wins.
            if (link != null && names.add(link.name())) links.add(link); // defensively dedupe names
        }
        // Resolve again on the next tick with the loaded links.
        refreshRequested = true;
    }
}
