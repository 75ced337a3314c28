/*
 * Starts a server with the listed mods, builds a sub-level with a set pose, velocities and one
 * block of mass, and places one computer inside its plot and one outside it. After one server
 * tick, each value is read through the "telemetry" Lua API and compared with what the setup
 * implies. The outside computer should report invalid, its own block centre and zero mass. Both
 * computers are closed in the finally block even when a check fails.
 */
package ru.rennonor.periph.telemetry;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.shared.computer.core.ServerComputer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import host.Launcher;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import org.junit.jupiter.api.Test;
import ru.rennonor.periph.RennonorPeripheral;

class TelemetryApiTest {

    /**
     * Unboxes through Number so any numeric type in the returned table passes, and puts the whole
     * map in each message so a failure shows all three axes.
     */
    private static void assertXyz(Object lua, double x, double y, double z) {
        Map<?, ?> m = (Map<?, ?>) lua;
        assertEquals(x, ((Number) m.get("x")).doubleValue(), 1e-9, "x of " + m);
        assertEquals(y, ((Number) m.get("y")).doubleValue(), 1e-9, "y of " + m);
        assertEquals(z, ((Number) m.get("z")).doubleValue(), 1e-9, "z of " + m);
    }

    @Test
    void reportsTheSubLevelTheComputerStandsOn() throws Exception {
        MinecraftServer server = Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
        ServerLevel level = server.overworld();
        // The plot spans (0, 64, 0) to (3, 66, 3) inclusive, so it is 4 by 3 by 4 blocks, as
        // getSize expects, and its centre is (2, 65.5, 2).
        ServerSubLevel ship = SubLevelContainer.getContainer(level)
                .createSubLevel("Kestrel", new BlockPos(0, 64, 0), new BlockPos(3, 66, 3));
        ship.logicalPose().position().set(100, 80, -50);
        // A quarter turn about Y is the quaternion whose y and w are both sin(π/4) = √0.5, which
        // the orientation check expects.
        ship.logicalPose().orientation().rotationY(Math.PI / 2);
        ship.latestLinearVelocity.set(3, 0, 4);
        ship.latestAngularVelocity.set(0, 0.25, 0);
        // One block of mass 10 at (2, 65, 2) gives an inverse mass of 1/10 = 0.1 and a centre of
        // mass at that block's centre, (2.5, 65.5, 2.5), in plot coordinates.
        ship.getSelfMassTracker().addBlockMass(level, Blocks.STONE.defaultBlockState(), new BlockPos(2, 65, 2), 10, 1.0 / 6);
        ship.updateMergedMassData(1f);
        ServerComputer onShip = new ServerComputer(level, new BlockPos(1, 65, 1), 1);
        ServerComputer onGround = new ServerComputer(level, new BlockPos(40, 64, 40), 2);
        try {
            server.tick();
            assertEquals(true, onShip.callApi("telemetry", "isValid")[0]);
            assertEquals(ship.getUniqueId().toString(), onShip.callApi("telemetry", "getId")[0]);
            assertEquals("Kestrel", onShip.callApi("telemetry", "getName")[0]);
            // Block centre (1.5, 65.5, 1.5) is (-0.5, 0, -0.5) from the plot centre; turned a quarter about Y.
            assertXyz(onShip.callApi("telemetry", "getPosition")[0], 99.5, 80, -49.5);
            assertXyz(onShip.callApi("telemetry", "getVelocity")[0], 3, 0, 4);
            // Speed follows from the velocity: √(3² + 0² + 4²) = 5.
            assertEquals(5.0, (Double) onShip.callApi("telemetry", "getSpeed")[0], 1e-9);
            assertXyz(onShip.callApi("telemetry", "getAngularVelocity")[0], 0, 0.25, 0);
            Map<?, ?> q = (Map<?, ?>) onShip.callApi("telemetry", "getOrientation")[0];
            assertEquals(Math.sqrt(0.5), ((Number) q.get("y")).doubleValue(), 1e-9);
            assertEquals(Math.sqrt(0.5), ((Number) q.get("w")).doubleValue(), 1e-9);
            assertXyz(onShip.callApi("telemetry", "getSize")[0], 4, 3, 4);
            Map<?, ?> mass = (Map<?, ?>) onShip.callApi("telemetry", "getMassProperties")[0];
            assertEquals(10.0, ((Number) mass.get("mass")).doubleValue(), 1e-9);
            assertEquals(0.1, ((Number) mass.get("inverseMass")).doubleValue(), 1e-9);
            assertXyz(mass.get("centerOfMass"), 2.5, 65.5, 2.5);

            assertEquals(false, onGround.callApi("telemetry", "isValid")[0]);
            // Off the sub-level, the position is the block centre, with 0.5 added to each
            // coordinate and no pose applied.
            assertXyz(onGround.callApi("telemetry", "getPosition")[0], 40.5, 64.5, 40.5);
            assertEquals(0.0, (Double) onGround.callApi("telemetry", "getMass")[0]);
        } finally {
            onShip.close();
            onGround.close();
        }
    }
}
