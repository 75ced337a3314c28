/*
 * Exercises the ballast on a test server. The tests cover placing it from an item that carries a
 * mass, its tooltip and value screen, its peripheral, the text parsing and range rules, the
 * server's checks on the set-mass payload, and the client marker particle. ship creates a Sable
 * sub-level over a fixed box, and ballast inside it adds to the ship's mass once a server tick has
 * run. Tests that fake a client set fields on Minecraft and reset them in finally, so later tests
 * start clean.
 */
package ru.rennonor.periph.ballast;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Launcher;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;
import ru.rennonor.periph.RennonorPeripheral;
import ru.rennonor.periph.ballast.client.BallastScreen;
import ru.rennonor.periph.hub.HubRegistry;

class BallastTest {
    private static final InteractionHand MAIN = InteractionHand.MAIN_HAND;

    private static MinecraftServer start() throws Exception {
        return Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
    }

    private static ServerSubLevel ship(ServerLevel level) {
        // The box from (500, 60, 500) to (507, 67, 507) contains the test position (502, 64, 502),
        // so ballast placed there belongs to the ship.
        return SubLevelContainer.getContainer(level).createSubLevel("Ship", new BlockPos(500, 60, 500), new BlockPos(507, 67, 507));
    }

    private static ServerPlayer playerAt(ServerLevel level, BlockPos pos) {
        ServerPlayer player = new ServerPlayer(level, "Pilot");
        // The player stands centred over the block, two blocks above it.
        player.setPos(pos.getX() + 0.5, pos.getY() + 2, pos.getZ() + 0.5);
        return player;
    }

    @Test
    void ballastBlockAndValueScreen() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        ServerSubLevel ship = ship(level);
        BlockPos pos = new BlockPos(502, 64, 502);
        ItemStack stack = new ItemStack(BallastRegistry.BALLAST_ITEM.get());
        // The mass data component on the stack carries 7.5 into the block that the item places.
        stack.set(BallastRegistry.MASS.get(), 7.5);
        ServerPlayer serverPlayer = playerAt(level, pos);
        serverPlayer.setItemInHand(MAIN, stack);
        Launcher.useItemOn(serverPlayer, MAIN, pos, Direction.UP);
        BallastBlockEntity be = (BallastBlockEntity) level.getBlockEntity(pos);
        assertEquals(7.5, be.getMass());
        // The ship's mass tracker picks up the ballast only after a tick; then both the ship mass
        // and the accounted mass equal 7.5.
        server.tick();
        assertEquals(7.5, ship.getMassTracker().getMass(), 1e-9);
        assertEquals(7.5, be.getAccountedMass());

        List<Component> tooltip = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, tooltip, TooltipFlag.NORMAL);
        // The first tooltip line shows the stack's mass, formatted as "Mass: 7.5".
        assertEquals("Mass: 7.5", tooltip.get(0).getString());

        Minecraft mc = Minecraft.getInstance();
        Level client = new Level(true, Level.OVERWORLD);
        Player clientPlayer = new Player(client, "Pilot");
        clientPlayer.setItemInHand(MAIN, stack);
        // Fake client: a client-side level and player, with connectedAs set to the server player
        // so that sent payloads reach the server side.
        try {
            mc.player = clientPlayer;
            mc.level = client;
            mc.connectedAs = serverPlayer;
            // The first use from the client opens no screen; only the second use opens the value
            // screen.
            Launcher.useItemOn(clientPlayer, MAIN, pos, Direction.UP);
            assertNull(mc.screen);
            Launcher.useItemOn(clientPlayer, MAIN, pos, Direction.UP);
            BallastScreen screen = assertInstanceOf(BallastScreen.class, mc.screen);
            EditBox field = (EditBox) screen.children().stream().filter(w -> w instanceof EditBox).findFirst().orElseThrow();
            Button done = (Button) screen.children().stream().filter(w -> w instanceof Button).findFirst().orElseThrow();
            // The field starts with the block's current mass, formatted as "7.5".
            assertEquals("7.5", field.getValue());
            GuiGraphics graphics = new GuiGraphics();
            screen.render(graphics, 0, 0, 0);
            // Rendering draws the title and the allowed range, 0.01 to 100000.
            assertEquals(List.of("Ballast Mass", "From 0.01 to 100000"), graphics.drawn);

            // Three backspaces remove the three characters of "7.5". Empty text parses to NaN, so
            // Done is disabled, and Enter is consumed but leaves the screen open and the mass at
            // 7.5.
            for (int i = 0; i < 3; i++) {
                screen.keyPressed(GLFW.GLFW_KEY_BACKSPACE, 0, 0);
            }
            assertEquals("", field.getValue());
            assertFalse(done.active);
            assertTrue(screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0));
            assertSame(screen, mc.screen);
            assertEquals(7.5, be.getMass());

            // A comma decimal is accepted: "12,5" parses to 12.5. Enter sends it, the screen
            // closes and the block takes the value at once, while the ship mass follows after one
            // tick.
            for (char c : "12,5".toCharArray()) {
                screen.charTyped(c, 0);
            }
            assertTrue(done.active);
            screen.keyPressed(GLFW.GLFW_KEY_ENTER, 0, 0);
            assertNull(mc.screen);
            assertEquals(12.5, be.getMass());
            server.tick();
            assertEquals(12.5, ship.getMassTracker().getMass(), 1e-9);
        } finally {
            mc.player = null;
            mc.level = null;
            mc.connectedAs = null;
            mc.screen = null;
        }
    }

    @Test
    void ballastPeripheral() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        ship(level);
        BlockPos onShip = new BlockPos(502, 64, 502);
        BlockPos ground = new BlockPos(0, 64, 0);
        level.setBlock(onShip, BallastRegistry.BALLAST.get().defaultBlockState(), 3);
        level.setBlock(ground, BallastRegistry.BALLAST.get().defaultBlockState(), 3);
        ServerComputer shipComputer = new ServerComputer(level, onShip.relative(Direction.UP), 1);
        ServerComputer groundComputer = new ServerComputer(level, ground.relative(Direction.UP), 2);

        // Both ballasts get 250. getMass reports the stored value at once, but getAppliedMass
        // stays at the default 1.0 until a tick. After the tick only the ballast inside the ship's
        // box applies 250, while the one on the ground still reports 1.0.
        shipComputer.call("bottom", "setMass", 250);
        groundComputer.call("bottom", "setMass", 250);
        assertEquals(250.0, shipComputer.call("bottom", "getMass")[0]);
        assertEquals(1.0, shipComputer.call("bottom", "getAppliedMass")[0]);
        server.tick();
        assertEquals(250.0, shipComputer.call("bottom", "getAppliedMass")[0]);
        assertEquals(1.0, groundComputer.call("bottom", "getAppliedMass")[0]);

        // 0 is below the 0.01 minimum and 200000 is above the 100000 maximum. Both calls throw and
        // leave the stored 250 unchanged.
        assertThrows(LuaException.class, () -> shipComputer.call("bottom", "setMass", 0));
        assertThrows(LuaException.class, () -> shipComputer.call("bottom", "setMass", 200000));
        assertEquals(250.0, shipComputer.call("bottom", "getMass")[0]);
        assertEquals(Map.of("min", 0.01, "max", 100000.0, "default", 1.0), shipComputer.call("bottom", "getMassRange")[0]);
        shipComputer.close();
        groundComputer.close();
    }

    @Test
    void massTextRules() {
        // parse trims spaces and accepts a single comma as the decimal mark; empty text or more
        // than one comma gives NaN.
        assertEquals(12.5, BallastMath.parse("12,5"));
        assertEquals(3.25, BallastMath.parse(" 3.25 "));
        assertTrue(Double.isNaN(BallastMath.parse("")));
        assertTrue(Double.isNaN(BallastMath.parse("1,2,3")));
        // format drops a trailing ".0" and rounds to two decimals, so 3.0 becomes "3" and 1.006
        // becomes "1.01".
        assertEquals("12.5", BallastMath.format(12.5));
        assertEquals("3", BallastMath.format(3.0));
        assertEquals("100000", BallastMath.format(100000.0));
        assertEquals("1.01", BallastMath.format(1.006));
        // valid includes both ends, 0.01 and 100000, and refuses NaN and infinity.
        assertTrue(BallastMath.valid(0.01));
        assertTrue(BallastMath.valid(100000.0));
        assertFalse(BallastMath.valid(0.0099));
        assertFalse(BallastMath.valid(100000.01));
        assertFalse(BallastMath.valid(Double.NaN));
        assertFalse(BallastMath.valid(Double.POSITIVE_INFINITY));
    }

    @Test
    void payloadRefusals() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        BlockPos pos = new BlockPos(0, 64, 0);
        level.setBlock(pos, BallastRegistry.BALLAST.get().defaultBlockState(), 3);
        BallastBlockEntity be = (BallastBlockEntity) level.getBlockEntity(pos);
        Minecraft mc = Minecraft.getInstance();
        try {
            mc.connectedAs = playerAt(level, pos);
            // A payload with mass 0 is out of range and ignored, so the block keeps its default
            // 1.0.
            PacketDistributor.sendToServer(new SetBallastMassPayload(pos, 0));
            assertEquals(1.0, be.getMass());
            // From (0.5, 64, 10.5) the player is about 10 blocks from the block centre and the
            // payload is refused. From (0.5, 64, 6.5), about 6 blocks away, it is accepted, so the
            // distance limit lies between these two.
            mc.connectedAs.setPos(0.5, 64, 10.5);
            PacketDistributor.sendToServer(new SetBallastMassPayload(pos, 5));
            assertEquals(1.0, be.getMass());
            mc.connectedAs.setPos(0.5, 64, 6.5);
            PacketDistributor.sendToServer(new SetBallastMassPayload(pos, 5));
            assertEquals(5.0, be.getMass());
        } finally {
            mc.connectedAs = null;
        }
    }

    @Test
    void markerShownOnlyOnClientWhileHoldingBallastOrLinker() throws Exception {
        MinecraftServer server = start();
        BlockPos pos = new BlockPos(3, 64, -2);
        BlockState state = BallastRegistry.BALLAST.get().defaultBlockState();
        Level client = new Level(true, Level.OVERWORLD);
        // The block is set in both a client level and the server level, so animateTick can be
        // tried on each.
        client.setBlock(pos, state, 3);
        server.overworld().setBlock(pos, state, 3);
        Player player = new Player(client, "Pilot");
        Minecraft mc = Minecraft.getInstance();
        try {
            mc.player = player;
            // With nothing held, no particle is added.
            state.getBlock().animateTick(state, client, pos, RandomSource.create());
            assertTrue(client.particles.isEmpty());

            player.setItemInHand(InteractionHand.OFF_HAND, new ItemStack(BallastRegistry.BALLAST_ITEM.get()));
            state.getBlock().animateTick(state, client, pos, RandomSource.create());
            // On the server level animateTick adds nothing, even while the player holds a ballast,
            // because it runs only on the client side.
            state.getBlock().animateTick(state, server.overworld(), pos, RandomSource.create());
            assertTrue(server.overworld().particles.isEmpty());
            assertEquals(1, client.particles.size());
            Vec3 at = client.particles.get(0).getValue();
            // The particle sits at the block centre: (3, 64, -2) plus 0.5 on each axis gives (3.5,
            // 64.5, -1.5).
            assertEquals(List.of(3.5, 64.5, -1.5), List.of(at.x, at.y, at.z));

            player.setItemInHand(InteractionHand.OFF_HAND, ItemStack.EMPTY);
            // Holding the linker in the main hand also shows the marker and adds a second
            // particle.
            player.setItemInHand(MAIN, new ItemStack(HubRegistry.LINKER.get()));
            state.getBlock().animateTick(state, client, pos, RandomSource.create());
            assertEquals(2, client.particles.size());
        } finally {
            mc.player = null;
        }
    }
}
