/*
 * Drives synaxis device peripherals from a test ComputerCraft computer that has the devices placed
 * on its sides. It checks when each write takes effect. Each test starts a server; place sets a
 * block and returns its block entity, and calls reach the devices through the computer by side
 * name. The tests require queued setters to land only at the next server tick and in call order.
 * Some setters act at once, and bad arguments are refused at call time.
 */
package ru.rennonor.periph;

import static org.junit.jupiter.api.Assertions.*;

import com.verr1.synaxis.CompactFlapBlockEntity;
import com.verr1.synaxis.DynamicMotorBlockEntity;
import com.verr1.synaxis.JetBlockEntity;
import com.verr1.synaxis.KineticResistorBlockEntity;
import com.verr1.synaxis.Synaxis;
import com.verr1.synaxis.foundation.physics.control.motor.DynamicMotorDriveBackend;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.shared.computer.core.ServerComputer;
import host.Launcher;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.registries.DeferredBlock;
import org.junit.jupiter.api.Test;

class SynaxisDevicesTest {
    /**
     * The computer sits here, and the devices go on its neighbouring faces.
     */
    private static final BlockPos COMPUTER = new BlockPos(0, 64, 0);

    private static MinecraftServer start() throws Exception {
        return Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
    }

    @SuppressWarnings("unchecked")
    private static <T> T place(ServerLevel level, BlockPos pos, DeferredBlock<?> block) {
        level.setBlock(pos, block.get().defaultBlockState(), 3);
        return (T) level.getBlockEntity(pos);
    }

    @Test
    void devicesAttachAndApplyQueuedWritesOnNextTick() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        CompactFlapBlockEntity flap = place(level, COMPUTER.relative(Direction.DOWN), Synaxis.COMPACT_FLAP);
        JetBlockEntity jet = place(level, COMPUTER.relative(Direction.UP), Synaxis.JET);
        DynamicMotorBlockEntity revolute = place(level, COMPUTER.relative(Direction.NORTH), Synaxis.DYNAMIC_REVOLUTE_MOTOR);
        place(level, COMPUTER.relative(Direction.SOUTH), Synaxis.DYNAMIC_JOINT_MOTOR);
        KineticResistorBlockEntity resistor = place(level, COMPUTER.relative(Direction.WEST), Synaxis.KINETIC_RESISTOR);
        // Builds a computer with id 1 at COMPUTER, which finds the devices placed around it.
        ServerComputer computer = new ServerComputer(level, COMPUTER, 1);

        // Side names map to directions: bottom is DOWN, top is UP, and north, south and west are
        // the compass sides. The order matches the placements above, so each side reports its own
        // device's type.
        assertEquals(List.of("compact_flap", "synaxis_jet", "synaxis_revolute_motor", "synaxis_joint_motor",
                        "synaxis_kinetic_resistor"),
                Stream.of("bottom", "top", "north", "south", "west")
                        .map(side -> computer.getPeripheral(side).getType()).toList());
        computer.call("bottom", "setAngle", 30);
        computer.call("bottom", "setLift", 0.5);
        // Two thrust writes in a row: after the tick only the later one, 250, must remain, which
        // shows the queue is applied in call order.
        computer.call("top", "setThrust", 100);
        computer.call("top", "setThrust", 250);
        computer.call("north", "setPID", 1, 2, 3);
        computer.call("north", "setJointLimit", -10, 20, true);
        computer.call("north", "setDriveBackend", "kinetic");
        computer.call("north", "setTarget", 1.5);
        computer.call("west", "setRatio", 0.25);

        // The revolute target and the resistor ratio are already visible before any tick, so these
        // two setters act directly rather than through the queue.
        assertEquals(1.5, revolute.target());
        assertEquals(0.25, resistor.readPlantSample().ratio());
        // Every other device value still holds its default until the queue is drained.
        assertEquals(0, flap.angle());
        assertEquals(0, flap.lift());
        assertEquals(0, jet.thrust());
        assertEquals(0, revolute.gainP());
        assertFalse(revolute.jointLimitEnabled());
        assertEquals(DynamicMotorDriveBackend.PHYSICS, revolute.driveBackend());

        // One server tick applies all queued writes.
        server.tick();
        assertEquals(30, flap.angle());
        assertEquals(0.5, flap.lift());
        assertEquals(250, jet.thrust());
        assertEquals(List.of(1.0, 2.0, 3.0), List.of(revolute.gainP(), revolute.gainI(), revolute.gainD()));
        assertEquals(List.of(-10.0, 20.0), List.of(revolute.jointLimitMin(), revolute.jointLimitMax()));
        // The third argument of setJointLimit, true, sets acrossWrap. The limits read back as
        // doubles, so -10 comes back as -10.0.
        assertTrue(revolute.jointLimitAcrossWrap());
        assertTrue(revolute.jointLimitEnabled());
        assertEquals(DynamicMotorDriveBackend.KINETIC, revolute.driveBackend());

        // Numbers come back from Lua calls as doubles, so the angle set as 30 reads as 30.0.
        assertEquals(30.0, computer.call("bottom", "getAngle")[0]);
        assertEquals("revolute", computer.call("north", "getKind")[0]);
        assertEquals("joint", computer.call("south", "getKind")[0]);
        // collect returns one table for the motor, with the joint limit nested as its own table
        // that includes a zero angle offset.
        Map<?, ?> collected = (Map<?, ?>) computer.call("north", "collect")[0];
        assertEquals(List.of(1.0, 1.5, "kinetic"),
                List.of(collected.get("gainP"), collected.get("target"), collected.get("driveBackend")));
        assertEquals(Map.of("enabled", true, "min", -10.0, "max", 20.0, "acrossWrap", true, "angleOffset", 0.0),
                collected.get("jointLimit"));
        assertEquals(Map.of("ratio", 0.25, "sourceSpeed", 0.0, "outputSpeed", 0.0),
                computer.call("west", "getStatus")[0]);
        computer.close();
    }

    @Test
    void queueKeepsCallOrderRejectsBadValuesAndDropsRemovedDevices() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        CompactFlapBlockEntity flap = place(level, COMPUTER.relative(Direction.DOWN), Synaxis.COMPACT_FLAP);
        JetBlockEntity jet = place(level, COMPUTER.relative(Direction.UP), Synaxis.JET);
        DynamicMotorBlockEntity motor = place(level, COMPUTER.relative(Direction.NORTH), Synaxis.DYNAMIC_JOINT_MOTOR);
        // A second computer, with id 2, on a fresh server with three devices.
        ServerComputer computer = new ServerComputer(level, COMPUTER, 2);

        // setJointLimit followed by clearJointLimit: after the tick the bounds 1 and 2 remain, but
        // the limit is disabled and acrossWrap is false. Clearing only switches the limit off.
        computer.call("north", "setJointLimit", 1, 2);
        computer.call("north", "clearJointLimit");
        // Backend names match regardless of case, so "KiNeTiC" selects kinetic. An unknown name
        // throws at call time and lists the allowed values.
        computer.call("north", "setDriveBackend", "KiNeTiC");
        LuaException unknown = assertThrows(LuaException.class,
                () -> computer.call("north", "setDriveBackend", "turbo"));
        assertEquals("Unknown value 'turbo', expected one of [physics, kinetic]", unknown.getMessage());
        // Negative lift and NaN drag are refused when called, so nothing is queued and both values
        // are still 0 after the tick.
        assertThrows(LuaException.class, () -> computer.call("bottom", "setLift", -1));
        assertThrows(LuaException.class, () -> computer.call("bottom", "setDrag", Double.NaN));
        computer.call("top", "setThrust", 9);
        // The jet gets a queued thrust of 9 and is then removed. The tick must skip it, and the
        // removed block entity keeps thrust 0.
        level.removeBlock(COMPUTER.relative(Direction.UP), false);

        server.tick();
        assertEquals(List.of(1.0, 2.0), List.of(motor.jointLimitMin(), motor.jointLimitMax()));
        assertFalse(motor.jointLimitAcrossWrap());
        assertFalse(motor.jointLimitEnabled());
        assertEquals(DynamicMotorDriveBackend.KINETIC, motor.driveBackend());
        assertEquals(0, flap.lift());
        assertEquals(0, flap.drag());
        assertEquals(0, jet.thrust());
        computer.close();
    }
}
