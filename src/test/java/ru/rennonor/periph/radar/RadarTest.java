/*
 * Tests the radar block as a ComputerCraft peripheral on a started server, with Sable sub-levels
 * and Create contraption entities as targets. A computer above the radar drives it through side
 * bottom: setters clamp their values, getContacts returns the last scan sorted nearest first, and
 * a scan queues a radar_contacts event. Configuration round-trips through NBT, and
 * RadarConfig.load clamps or falls back one key at a time. The filter test places ships and a
 * train around the radar to check range, height, cone and scan type, and that a radar on a ship
 * leaves that ship out.
 */
package ru.rennonor.periph.radar;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import host.Launcher;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.Test;
import ru.rennonor.periph.RennonorPeripheral;

class RadarTest {
    private static final BlockPos RADAR = new BlockPos(0, 64, 0);

    private static MinecraftServer start() throws Exception {
        return Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
    }

    /**
     * Creates a 4x3x4 plot and sets its pose, which is where the plot's centre lands in the world,
     * as the getPosition check below traces.
     */
    private static ServerSubLevel ship(ServerLevel level, String name, BlockPos plot, double x, double y, double z) {
        ServerSubLevel ship = SubLevelContainer.getContainer(level).createSubLevel(name, plot, plot.offset(3, 2, 3));
        ship.logicalPose().position().set(x, y, z);
        return ship;
    }

    /**
     * A Create carriage entity moving 0.8 blocks a tick along +x; the path of its type id is also
     * the name the radar reports for it.
     */
    private static AbstractContraptionEntity train(ServerLevel level, double x, double y, double z) {
        AbstractContraptionEntity train = new AbstractContraptionEntity(
                new EntityType<>(ResourceLocation.fromNamespaceAndPath("create", "carriage_contraption")), level);
        train.setPos(x, y, z);
        train.setDeltaMovement(new Vec3(0.8, 0, 0));
        level.addFreshEntity(train);
        return train;
    }

    private static void placeRadar(ServerLevel level, BlockPos pos, Direction facing) {
        level.setBlock(pos, RadarRegistry.RADAR.get().defaultBlockState().setValue(RadarBlock.FACING, facing), 3);
    }

    private static void tick(MinecraftServer server, int times) {
        for (int i = 0; i < times; i++) server.tick();
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> contacts(ServerComputer computer) throws Exception {
        return (List<Map<String, Object>>) computer.call("bottom", "getContacts")[0];
    }

    private static List<Object> names(List<Map<String, Object>> contacts) {
        return contacts.stream().map(c -> c.get("name")).toList();
    }

    @Test
    void scanListsContactsInRangeNearestFirstAndQueuesEvent() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        ServerSubLevel near = ship(level, "Near", new BlockPos(1000, 64, 1000), 30.5, 64.5, 40.5);
        ship(level, "Far", new BlockPos(1010, 64, 1000), 200.5, 64.5, 0.5);
        AbstractContraptionEntity train = train(level, -9.5, 64.5, 0.5);
        try {
            placeRadar(level, RADAR, Direction.NORTH);
            ServerComputer computer = new ServerComputer(level, RADAR.relative(Direction.UP), 1);
            computer.call("bottom", "setRange", 100);
            // Four ticks are not enough for a scan, so there are no contacts and no event yet; the
            // fifth tick produces one.
            tick(server, 4);
            assertEquals(List.of(), contacts(computer));
            assertTrue(computer.events().isEmpty());

            tick(server, 1);
            List<Map<String, Object>> found = contacts(computer);
            // Far, 200 away, is beyond range 100; the train at 10 sorts before Near at 50.
            assertEquals(2, found.size());
            Map<String, Object> first = found.get(0);
            assertEquals("contraption", first.get("kind"));
            assertEquals(train.getUUID().toString(), first.get("id"));
            assertEquals(-9.5, first.get("x"));
            // 0.8 blocks a tick times 20 ticks a second gives 16.
            assertEquals(16.0, (double) first.get("vx"), 1e-9);
            // Distances are from the radar's block centre (0.5, 64.5, 0.5): 10 to the train along
            // x, and sqrt(900 + 1600) = 50 to Near.
            assertEquals(10.0, (double) first.get("dist"), 1e-9);
            Map<String, Object> second = found.get(1);
            assertEquals("sable", second.get("kind"));
            assertEquals(near.getUniqueId().toString(), second.get("id"));
            assertEquals(List.of(30.5, 64.5, 40.5), List.of(second.get("x"), second.get("y"), second.get("z")));
            assertEquals(50.0, (double) second.get("dist"), 1e-9);
            // The event carries the attachment side and the contact count.
            assertArrayEquals(new Object[] {"radar_contacts", "bottom", 2}, computer.events().get(0));
            assertEquals(1, computer.events().size());
            computer.close();
        } finally {
            train.discard();
        }
    }

    @Test
    void peripheralConfigClampsPositionAndSaveLoad() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        ship(level, "Deck", new BlockPos(1000, 64, 1000), 40, 90, -30);
        BlockPos pos = new BlockPos(1001, 65, 1001);
        placeRadar(level, pos, Direction.UP);
        ServerComputer computer = new ServerComputer(level, pos.relative(Direction.UP), 1);

        // setConfig changes only the keys it is given; height and angle keep their current 20 000
        // and 360.
        computer.call("bottom", "setConfig", Map.of("range", 500, "freq", 10, "type", "sable", "sideBound", true));
        assertEquals(Map.of("range", 500, "height", 20_000, "angle", 360, "freq", 10, "type", "sable", "sideBound", true),
                computer.call("bottom", "getConfig")[0]);
        computer.call("bottom", "setHeight", 300);
        computer.call("bottom", "setAngle", 120);
        computer.call("bottom", "setSideBound", false);
        // An unknown scan type falls back to all instead of keeping sable; range 0 is raised to 1
        // and frequency 1000 is capped at 200.
        computer.call("bottom", "setScanType", "bogus");
        computer.call("bottom", "setRange", 0);
        computer.call("bottom", "setFrequency", 1000);
        assertArrayEquals(new Object[] {300}, computer.call("bottom", "getHeight"));
        assertArrayEquals(new Object[] {120}, computer.call("bottom", "getAngle"));
        assertArrayEquals(new Object[] {false}, computer.call("bottom", "isSideBound"));
        assertArrayEquals(new Object[] {"all"}, computer.call("bottom", "getScanType"));
        assertArrayEquals(new Object[] {1}, computer.call("bottom", "getRange"));
        assertArrayEquals(new Object[] {200}, computer.call("bottom", "getFrequency"));

        // The plot's centre is (1002, 65.5, 1002) and the radar's centre (1001.5, 65.5, 1001.5),
        // 0.5 less in x and z, so at pose (40, 90, -30) it reports (39.5, 90, -30.5).
        assertEquals(Map.of("x", 39.5, "y", 90.0, "z", -30.5), computer.call("bottom", "getPosition")[0]);

        RadarBlockEntity radar = (RadarBlockEntity) level.getBlockEntity(pos);
        // A fresh block entity loaded from the saved tag must hold the clamped values;
        // RadarConfig's fields are range, height, angle, freq, type and sideBound, in that order.
        RadarBlockEntity reloaded = new RadarBlockEntity(pos, radar.getBlockState());
        reloaded.loadWithComponents(radar.saveCustomOnly(null), null);
        assertEquals(new RadarConfig(1, 300, 120, 200, RadarConfig.ScanType.ALL, false), reloaded.getConfig());
        computer.close();
    }

    @Test
    void configLoadClampsAndFallsBackPerKey() {
        CompoundTag tag = new CompoundTag();
        tag.putInt("range", -5);
        tag.putInt("angle", 999);
        tag.putInt("freq", 0);
        tag.putString("type", " Contraptions ");
        // -5 and 0 rise to 1, 999 falls to 360, the padded, mixed-case plural type still reads as
        // CONTRAPTION, and the missing height and sideBound take 20 000 and false.
        assertEquals(new RadarConfig(1, 20_000, 360, 1, RadarConfig.ScanType.CONTRAPTION, false), RadarConfig.load(tag));
        tag.putInt("height", 250_000);
        tag.putBoolean("sideBound", true);
        // Height is capped at 100 000.
        assertEquals(new RadarConfig(1, 100_000, 360, 1, RadarConfig.ScanType.CONTRAPTION, true), RadarConfig.load(tag));
        assertEquals(RadarConfig.defaults(), RadarConfig.load(new CompoundTag()));
    }

    @Test
    void filtersHeightConeTypeAndOwnCarrier() throws Exception {
        MinecraftServer server = start();
        ServerLevel level = server.overworld();
        // The radar faces east from the origin: Ahead is 20 east, Behind 30 west, High 60 up, Edge
        // 90 east and 45 up, and Carrier 236 up, holding its own radar.
        ship(level, "Ahead", new BlockPos(1000, 64, 1000), 20.5, 64.5, 0.5);
        ship(level, "Behind", new BlockPos(1010, 64, 1000), -29.5, 64.5, 0.5);
        ship(level, "High", new BlockPos(1020, 64, 1000), 5.5, 124.5, 0.5);
        ship(level, "Edge", new BlockPos(1030, 64, 1000), 90.5, 109.5, 0.5);
        ship(level, "Carrier", new BlockPos(2000, 64, 2000), 0.5, 300.5, 0.5);
        AbstractContraptionEntity train = train(level, 0.5, 64.5, 10.5);
        try {
            placeRadar(level, RADAR, Direction.EAST);
            BlockPos onCarrier = new BlockPos(2001, 65, 2001);
            placeRadar(level, onCarrier, Direction.UP);
            ServerComputer computer = new ServerComputer(level, RADAR.relative(Direction.UP), 1);
            // Range 100, height 50, a 90-degree angle and a scan every tick; High at 60 up and
            // Carrier at 236 up exceed the height limit.
            computer.call("bottom", "setConfig", Map.of("range", 100, "height", 50, "angle", 90, "freq", 1));
            tick(server, 5);
            // Edge counts although its straight-line distance is about 100.6 (90 across, 45 up),
            // so range and height are checked apart; the order is train 10, Ahead 20, Behind 30,
            // then Edge.
            assertEquals(List.of("carriage_contraption", "Ahead", "Behind", "Edge"), names(contacts(computer)));

            // With sideBound the 90-degree cone around east applies, dropping the train due south
            // and Behind due west.
            computer.call("bottom", "setSideBound", true);
            tick(server, 1);
            assertEquals(List.of("Ahead", "Edge"), names(contacts(computer)));

            // Type sable drops the train, while the range and height set earlier are kept.
            computer.call("bottom", "setConfig", Map.of("sideBound", false, "type", "sable"));
            tick(server, 1);
            assertEquals(List.of("Ahead", "Behind", "Edge"), names(contacts(computer)));

            computer.call("bottom", "setScanType", "contraption");
            tick(server, 1);
            assertEquals(List.of("carriage_contraption"), names(contacts(computer)));

            // The carrier's radar is read straight from its block entity; of six candidates it
            // sees five, leaving out its own ship.
            List<Object> seenFromCarrier = names(((RadarBlockEntity) level.getBlockEntity(onCarrier)).getContacts());
            assertEquals(5, seenFromCarrier.size());
            assertTrue(seenFromCarrier.containsAll(List.of("Ahead", "High")) && !seenFromCarrier.contains("Carrier"));
            computer.close();
        } finally {
            train.discard();
        }
    }
}
