/*
 * Exercises the peripheral hub end to end on a started server: a player holding the linker item
 * selects a hub and toggles links to nearby peripheral blocks, and each outcome is read from the
 * translation key of the newest chat message. A computer placed above the hub then reaches the
 * linked blocks through the hub's peripheral on its bottom side, seeing remote names, attach and
 * detach events, geometry and links restored from saved data. The last test checks HubFrame's
 * conversion between hub-local and world coordinates, which lets links keep working after the hub
 * is rotated or mirrored.
 */
package ru.rennonor.periph.hub;

import static org.junit.jupiter.api.Assertions.*;

import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.shared.computer.core.ServerComputer;
import host.Launcher;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import org.junit.jupiter.api.Test;
import ru.rennonor.periph.RennonorPeripheral;
import ru.rennonor.periph.ballast.BallastBlockEntity;
import ru.rennonor.periph.ballast.BallastRegistry;
import ru.rennonor.periph.hub.PeripheralHubBlockEntity.Status;
import ru.rennonor.periph.radar.RadarRegistry;

class HubTest {
    /**
     * Prefix of every hub chat message key; the suffix names the outcome.
     */
    private static final String MSG = "message.malperiph.hub.";
    private static final BlockPos HUB = new BlockPos(0, 64, 0);

    @Test
    void linkerSelectsLinksListsAndRefuses() throws Exception {
        ServerLevel level = start().overworld();
        BlockPos radar = HUB.offset(2, 0, 0), ballast = HUB.offset(0, 0, 2), stone = HUB.offset(0, 0, -2);
        BlockPos far = HUB.offset(17, 0, 0), spare = HUB.offset(0, -2, 0);
        place(level, HUB, HubRegistry.HUB.get());
        place(level, radar, RadarRegistry.RADAR.get());
        place(level, stone, Blocks.STONE);
        for (BlockPos pos : List.of(ballast, far, spare)) place(level, pos, BallastRegistry.BALLAST.get());
        ServerPlayer player = new ServerPlayer(level, "Tester");
        ItemStack linker = new ItemStack(HubRegistry.LINKER.get());
        player.setItemInHand(InteractionHand.MAIN_HAND, linker);

        // With no hub selected yet, clicking a peripheral is refused instead of linked.
        assertEquals(MSG + "no_hub", use(player, radar));
        assertEquals("tooltip.malperiph.hub_linker.none", key(tooltip(linker).get(0)));
        assertEquals(MSG + "selected", use(player, HUB));
        assertEquals("Selected hub: 0, 64, 0", tooltip(linker).get(0).getString());
        // Names are the type plus the lowest unused index; the linked message carries name and
        // type as arguments, the unlinked one only the name.
        assertEquals(MSG + "linked", use(player, radar));
        assertArrayEquals(new Object[] {"radar_0", "radar"}, lastArgs(player));
        assertEquals(MSG + "linked", use(player, ballast));
        assertArrayEquals(new Object[] {"ballast_0", "ballast"}, lastArgs(player));
        assertEquals(MSG + "unlinked", use(player, radar));
        assertArrayEquals(new Object[] {"radar_0"}, lastArgs(player));
        assertEquals(MSG + "not_peripheral", use(player, stone));

        // Offsets -16 to 14 add 31 ballasts, which with ballast_0 makes 32 links; the next
        // attempt, spare, then reports the limit.
        for (int x = -16; x < 15; x++) {
            place(level, HUB.offset(x, 1, 0), BallastRegistry.BALLAST.get());
            assertEquals(MSG + "linked", use(player, HUB.offset(x, 1, 0)), "offset " + x);
        }
        assertEquals(MSG + "limit", use(player, spare));
        // far is 17 out on x while -16 linked, so it is out of range, and that is reported even
        // though the hub is also full.
        assertEquals(MSG + "too_far", use(player, far), "range is checked before the budget");
        assertEquals(MSG + "unlinked", use(player, ballast), "a full hub still unlinks");
        // Unlinking ballast_0 freed both a slot and the name, so spare takes ballast_0 again.
        assertEquals(MSG + "linked", use(player, spare));
        assertArrayEquals(new Object[] {"ballast_0", "ballast"}, lastArgs(player), "lowest free name");

        // Sneak-using the linker on the hub lists its links instead of selecting it.
        player.setShiftKeyDown(true);
        int before = player.messages.size();
        Launcher.useItemOn(player, InteractionHand.MAIN_HAND, HUB, Direction.UP);
        assertEquals(MSG + "list_header", key(player.messages.get(before)));
        // One header plus one line per link: 1 + 32 = 33 messages.
        assertEquals(33, player.messages.size() - before);
        // The first entry is ballast_1, the oldest surviving link, ahead of the newer ballast_0,
        // and it shows the offset from the hub, not the world position (-16, 65, 0).
        assertEquals("ballast_1  ballast  (-16, 1, 0)  online", player.messages.get(before + 1).getString());
        // Sneak-using the linker in the air clears the selection.
        HubRegistry.LINKER.get().use(level, player, InteractionHand.MAIN_HAND);
        assertEquals(MSG + "deselected", key(last(player)));
        assertEquals("tooltip.malperiph.hub_linker.none", key(tooltip(linker).get(0)));
        player.setShiftKeyDown(false);
        assertEquals(MSG + "no_hub", use(player, radar));

        // The selection stores only a position: once the hub block is gone, the next click reports
        // it missing and clears the selection.
        use(player, HUB);
        level.removeBlock(HUB, false);
        assertEquals(MSG + "hub_missing", use(player, radar));
        assertEquals(MSG + "no_hub", use(player, radar), "the missing hub clears the selection");
    }

    @Test
    void toggleLinkRefusesTheHubItselfAndOtherHubs() throws Exception {
        ServerLevel level = start().overworld();
        place(level, HUB, HubRegistry.HUB.get());
        place(level, HUB.offset(-2, 0, 0), HubRegistry.HUB.get());
        PeripheralHubBlockEntity hub = (PeripheralHubBlockEntity) level.getBlockEntity(HUB);
        // Linking the hub to itself or to another hub block is refused, each with its own status.
        assertEquals(Status.SELF, hub.toggleLink(HUB, Direction.UP).status());
        assertEquals(Status.IS_HUB, hub.toggleLink(HUB.offset(-2, 0, 0), Direction.UP).status());
        // Offset (16, -3, -16) is accepted, so 16 on both horizontal axes is within range.
        place(level, HUB.offset(16, -3, -16), BallastRegistry.BALLAST.get());
        assertEquals(Status.LINKED, hub.toggleLink(HUB.offset(16, -3, -16), Direction.UP).status());
        assertEquals(Status.UNLINKED, hub.toggleLink(HUB.offset(16, -3, -16), Direction.DOWN).status(),
                "a link is matched by its offset, whatever face is clicked");
        assertEquals(0, hub.linkCount());
    }

    @Test
    void hubPeripheralServesRemotesAndFollowsTheBlock() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        BlockPos radar = HUB.offset(2, 0, 0), ballast = HUB.offset(0, 0, 2);
        place(level, HUB, HubRegistry.HUB.get());
        place(level, radar, RadarRegistry.RADAR.get());
        place(level, ballast, BallastRegistry.BALLAST.get());
        ServerPlayer player = new ServerPlayer(level, "Tester");
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HubRegistry.LINKER.get()));
        use(player, HUB);
        // The computer sits directly above the hub, so the hub is its bottom peripheral and every
        // call below goes through side bottom.
        ServerComputer computer = new ServerComputer(level, HUB.offset(0, 1, 0), 1);
        try {
            use(player, radar);
            use(player, ballast);
            Map<String, Object> both = Map.of("radar_0", "radar", "ballast_0", "ballast");
            assertEquals(both, remotes(computer));
            // Each link queues one peripheral attach event, in link order.
            assertEquals(List.of("radar_0", "ballast_0"), events(computer, "peripheral"));
            assertEquals(true, call(computer, "hasTypeRemote", "radar_0", "radar"));
            assertTrue(((List<?>) call(computer, "getMethodsRemote", "ballast_0")).contains("setMass"));
            // callRemote forwards to the ballast's own setMass, and the block entity reports the
            // new mass.
            computer.call("bottom", "callRemote", "ballast_0", "setMass", 50);
            assertEquals(50.0, ((BallastBlockEntity) level.getBlockEntity(ballast)).getMass());
            assertEquals(false, call(computer, "isPresentRemote", "radar_1"));
            // An unknown remote name raises a LuaException instead of returning a value.
            assertThrows(LuaException.class, () -> computer.call("bottom", "callRemote", "radar_1", "getMass"));

            // Each entry gives the offset (2, 0, 0) from the hub, the clicked face, the block id,
            // the type and whether the block is currently there.
            assertEquals(Map.of("name", "radar_0", "x", 2, "y", 0, "z", 0, "side", "up",
                    "blockId", "malperiph:radar", "type", "radar", "online", true),
                    ((List<?>) call(computer, "getLinks")).get(0));
            // Without a name getGeometry lists every link; with a name it returns one entry, whose
            // pos is the linked block's world centre, (2.5, 64.5, 0.5) for offset (2, 0, 0).
            assertEquals(2, ((List<?>) call(computer, "getGeometry")).size());
            assertEquals(xyz(2.5, 64.5, 0.5), geometry(computer, "radar_0").get("pos"));
            assertEquals(xyz(0.5, 64.5, 0.5), call(computer, "getPosition"));

            // Unlinking fires a detach; relinking makes radar the newest link, so ballast_0
            // becomes the first entry of getLinks.
            use(player, radar);
            assertEquals(List.of("radar_0"), events(computer, "peripheral_detach"));
            use(player, radar);
            // A removed block keeps its link but marks it offline; the test refreshes and ticks
            // before reading the new detach event.
            level.removeBlock(ballast, false);
            computer.call("bottom", "refresh");
            server.tick();
            assertEquals(List.of("radar_0", "ballast_0"), events(computer, "peripheral_detach"));
            assertEquals(false, ((Map<?, ?>) ((List<?>) call(computer, "getLinks")).get(0)).get("online"));
            // Putting the block back brings the remote back under the same name.
            place(level, ballast, BallastRegistry.BALLAST.get());
            computer.call("bottom", "refresh");
            server.tick();
            assertEquals(both, remotes(computer));

            // The saved links are edited to test validation on load: one copy gets an unknown side
            // and a new name, the other keeps ballast_0's name at a different offset.
            PeripheralHubBlockEntity old = (PeripheralHubBlockEntity) level.getBlockEntity(HUB);
            CompoundTag tag = old.saveCustomOnly(null);
            ListTag saved = tag.getList("Links", Tag.TAG_COMPOUND);
            CompoundTag badSide = saved.getCompound(0).copy();
            badSide.putString("name", "ghost_0");
            badSide.putString("side", "sideways");
            CompoundTag sameName = saved.getCompound(0).copy();
            sameName.putInt("x", 5);
            saved.add(badSide);
            saved.add(sameName);
            BlockState state = level.getBlockState(HUB);
            // Replacing the block gives a fresh block entity, which then loads the edited tag.
            level.removeBlock(HUB, false);
            level.setBlock(HUB, state, 3);
            ((PeripheralHubBlockEntity) level.getBlockEntity(HUB)).loadWithComponents(tag, null);
            server.tick();
            // Only the two original links survive loading: both the entry with a bad side and the
            // duplicate name are dropped.
            assertEquals(both, remotes(computer));
            assertEquals(2, ((List<?>) call(computer, "getLinks")).size());

            // Rotating the hub clockwise turns its frame, so each block has to move with it, (x,
            // z) to (-z, x): (0, 0, 2) goes to (-2, 0, 0) and (2, 0, 0) to (0, 0, 2); geometry
            // offsets are in world space, so radar_0 now reports (0, 0, 2).
            level.setBlock(HUB, level.getBlockState(HUB).rotate(Rotation.CLOCKWISE_90), 3);
            move(level, ballast, HUB.offset(-2, 0, 0), BallastRegistry.BALLAST.get());
            move(level, radar, HUB.offset(0, 0, 2), RadarRegistry.RADAR.get());
            computer.call("bottom", "refresh");
            server.tick();
            assertEquals(both, remotes(computer), "rotated");
            assertEquals(xyz(0, 0, 2), geometry(computer, "radar_0").get("offset"));

            // FRONT_BACK mirroring flips x, so the ballast moves from (-2, 0, 0) to (2, 0, 0)
            // while the radar on the z axis stays put.
            level.setBlock(HUB, level.getBlockState(HUB).mirror(Mirror.FRONT_BACK), 3);
            move(level, HUB.offset(-2, 0, 0), HUB.offset(2, 0, 0), BallastRegistry.BALLAST.get());
            computer.call("bottom", "refresh");
            server.tick();
            assertEquals(both, remotes(computer), "mirrored");
            assertEquals(xyz(2, 0, 0), geometry(computer, "ballast_0").get("offset"));
        } finally {
            computer.close();
        }
    }

    @Test
    void hubFrameRoundTrips() {
        // Facing EAST turns local +x into world +z; a mirrored NORTH frame only negates x.
        assertEquals(new BlockPos(0, 0, 1), HubFrame.toWorld(1, 0, 0, Direction.EAST, false));
        assertEquals(new BlockPos(-1, 2, 3), HubFrame.toWorld(1, 2, 3, Direction.NORTH, true));
        for (Direction facing : Direction.values()) {
            if (facing.getAxis() == Direction.Axis.Y) continue;
            for (boolean mirrored : new boolean[] {false, true}) {
                String frame = facing + (mirrored ? " mirrored" : "");
                // Local north maps to the facing itself, in both mirror states.
                assertEquals(facing, HubFrame.dirToWorld(Direction.NORTH, facing, mirrored), frame);
                for (Direction d : Direction.values()) {
                    // dirToLocal must undo dirToWorld for all six directions, including up and
                    // down.
                    assertEquals(d, HubFrame.dirToLocal(HubFrame.dirToWorld(d, facing, mirrored), facing, mirrored), frame);
                    // Sample vectors have unequal components derived from d, so a swapped or
                    // wrongly signed axis changes the result; the conversion must round-trip in
                    // both orders.
                    BlockPos v = new BlockPos(3 * d.getStepX() + 1, d.getStepY() - 2, 5 * d.getStepZ() + 2);
                    BlockPos w = HubFrame.toWorld(v.getX(), v.getY(), v.getZ(), facing, mirrored);
                    assertEquals(v, HubFrame.toLocal(w.getX(), w.getY(), w.getZ(), facing, mirrored), frame);
                    BlockPos l = HubFrame.toLocal(v.getX(), v.getY(), v.getZ(), facing, mirrored);
                    assertEquals(v, HubFrame.toWorld(l.getX(), l.getY(), l.getZ(), facing, mirrored), frame);
                }
            }
        }
    }

    private static MinecraftServer start() throws ReflectiveOperationException {
        return Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
    }

    private static void place(ServerLevel level, BlockPos pos, Block block) {
        level.setBlock(pos, block.defaultBlockState(), 3);
    }

    private static void move(ServerLevel level, BlockPos from, BlockPos to, Block block) {
        level.removeBlock(from, false);
        place(level, to, block);
    }

    /**
     * Clicks the top face with the main hand and returns the translation key of the newest chat
     * message.
     */
    private static String use(ServerPlayer player, BlockPos pos) {
        Launcher.useItemOn(player, InteractionHand.MAIN_HAND, pos, Direction.UP);
        return key(last(player));
    }

    private static Component last(ServerPlayer player) {
        return player.messages.get(player.messages.size() - 1);
    }

    private static String key(Component c) {
        // Every hub message asserted here is a MutableComponent carrying a translation key.
        return ((MutableComponent) c).getKey();
    }

    private static Object[] lastArgs(ServerPlayer player) {
        return ((MutableComponent) last(player)).getArgs();
    }

    /**
     * Collects the item's hover lines with an empty tooltip context; the first line names the
     * selected hub or says there is none.
     */
    private static List<Component> tooltip(ItemStack stack) {
        List<Component> lines = new ArrayList<>();
        stack.getItem().appendHoverText(stack, Item.TooltipContext.EMPTY, lines, TooltipFlag.NORMAL);
        return lines;
    }

    /**
     * Calls a method on the bottom peripheral and keeps only its first return value.
     */
    private static Object call(ServerComputer computer, String method, Object... args) throws LuaException {
        return computer.call("bottom", method, args)[0];
    }

    private static Map<?, ?> geometry(ServerComputer computer, String name) throws LuaException {
        return (Map<?, ?>) call(computer, "getGeometry", name);
    }

    /**
     * Maps each remote name to its type, asserting that getTypeRemote returns exactly one type per
     * name.
     */
    private static Map<String, Object> remotes(ServerComputer computer) throws LuaException {
        Map<String, Object> types = new HashMap<>();
        for (Object name : (List<?>) call(computer, "getNamesRemote")) {
            Object[] all = computer.call("bottom", "getTypeRemote", name);
            assertEquals(1, all.length);
            types.put((String) name, all[0]);
        }
        return types;
    }

    /**
     * Collects the first argument of every queued event with the given name in queue order,
     * including events from earlier steps.
     */
    private static List<Object> events(ServerComputer computer, String event) {
        List<Object> args = new ArrayList<>();
        for (Object[] e : computer.events()) if (e[0].equals(event)) args.add(e[1]);
        return args;
    }

    /**
     * Values are doubles, matching how geometry and position coordinates come back.
     */
    private static Map<String, Object> xyz(double x, double y, double z) {
        return Map.of("x", x, "y", y, "z", z);
    }
}
