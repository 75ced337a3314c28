package ru.rennonor.periph.hub;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;

import org.joml.Vector3dc;

import ru.rennonor.periph.DeviceController;

/**
 * Geometry a link reports about itself. No ComputerCraft types; a remote's vectors are read through
 * the {@link DeviceController} contract.
 */
final class HubGeometry {

    /** Block id of the synaxis compact flap. Its normal is derived from its facing rather than read. */
    private static final String SYNAXIS_FLAP = "synaxis:compact_flap";

    private HubGeometry() {
    }

    /** One link's geometry. Facing keys appear whenever the target is loaded and has a facing; vector
     *  keys only when the link is online. */
    static Map<String, Object> describe(Level level, BlockPos hubPos, HubLink link, BlockPos target, boolean online) {
        // LinkedHashMap keeps the keys in insertion order for the caller.
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("name", link.name());
        m.put("type", link.type());
        m.put("block", link.blockId());
        m.put("online", online);
        // This is the block centre, for example block (10, 64, -3) gives (10.5, 64.5, -2.5).
        m.put("pos", xyz(target.getX() + 0.5, target.getY() + 0.5, target.getZ() + 0.5));
        // The offset is in world axes, not the hub frame. The ints are widened to doubles by xyz.
        m.put("offset", xyz(
                target.getX() - hubPos.getX(), target.getY() - hubPos.getY(), target.getZ() - hubPos.getZ()));

        // For an unloaded target the state stays null, so the facing keys and all vectors are left
        // out.
        BlockState state = level.isLoaded(target) ? level.getBlockState(target) : null;
        Direction facing = state == null ? null : facingOf(state);
        if (facing != null) {
            m.put("facing", facing.getName());
            m.put("dir", xyz(facing));
        }

        // Orientation vectors come from the block entity, so only for an online, loaded target.
        if (online && state != null) {
            BlockEntity be = level.getBlockEntity(target);
            if (be != null) {
                putVector(m, "front", DeviceController.readObject(be, "frontLocal"));
                putVector(m, "left", DeviceController.readObject(be, "leftLocal"));
                if (SYNAXIS_FLAP.equals(link.blockId()) && facing != null) {
                    // For the flap, UP gives +Z, DOWN gives -Z, and any horizontal facing gives
                    // +Y. It is only set when a facing was found.
                    m.put("normal", facing == Direction.UP ? xyz(0, 0, 1)
                            : facing == Direction.DOWN ? xyz(0, 0, -1)
                            : xyz(0, 1, 0));
                }
            }
        }
        return m;
    }

    static Direction facingOf(BlockState state) {
        // Precedence is FACING, then HORIZONTAL_FACING, then AXIS. An axis-only block reports the
        // positive end, so axis X reads as east.
        if (state.hasProperty(BlockStateProperties.FACING)) {
            return state.getValue(BlockStateProperties.FACING);
        }
        if (state.hasProperty(BlockStateProperties.HORIZONTAL_FACING)) {
            return state.getValue(BlockStateProperties.HORIZONTAL_FACING);
        }
        if (state.hasProperty(BlockStateProperties.AXIS)) {
            return Direction.fromAxisAndDirection(state.getValue(BlockStateProperties.AXIS), Direction.AxisDirection.POSITIVE);
        }
        return null;
    }

    /** Puts a finite, non-zero {@link Vector3dc} under {@code key}; anything else is left out. */
    private static void putVector(Map<String, Object> m, String key, Object v) {
        if (v instanceof Vector3dc vec) {
            // The squared threshold of 1e-12 means a length above 1e-6. Non-vectors, null
            // included, are skipped.
            if (Double.isFinite(vec.x()) && vec.lengthSquared() > 1e-12) {
                m.put(key, xyz(vec.x(), vec.y(), vec.z()));
            }
        }
    }

    static Map<String, Object> xyz(Direction d) {
        return xyz(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    static Map<String, Object> xyz(double x, double y, double z) {
        // Capacity 3 for the three keys. Insertion order keeps x, y, z in that order.
        Map<String, Object> m = new LinkedHashMap<>(3);
        m.put("x", x);
        m.put("y", y);
        m.put("z", z);
        return m;
    }
}
