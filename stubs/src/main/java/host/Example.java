// Stand-in host program (the README's start): loads the mod with every optional mod, builds a small world and prints what two computers read.
package host;

import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import dan200.computercraft.shared.computer.core.ServerComputer;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import java.util.Arrays;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import ru.rennonor.periph.RennonorPeripheral;
import ru.rennonor.periph.ballast.BallastRegistry;
import ru.rennonor.periph.chunk.ChunkLoaderRegistry;
import ru.rennonor.periph.hub.HubRegistry;
import ru.rennonor.periph.radar.RadarBlock;
import ru.rennonor.periph.radar.RadarRegistry;

public final class Example {
    private Example() {}

    public static void main(String[] args) throws Exception {
        MinecraftServer server = Launcher.start(RennonorPeripheral.class, "computercraft", "sable", "create", "synaxis");
        ServerLevel level = server.overworld();

        ServerSubLevel ship = SubLevelContainer.getContainer(level)
                .createSubLevel("Skylark", new BlockPos(1000, 64, 1000), new BlockPos(1007, 67, 1007));
        ship.logicalPose().position().set(40, 90, -30);
        ship.latestLinearVelocity.set(4, 0.5, -2);
        AbstractContraptionEntity train = new AbstractContraptionEntity(
                new EntityType<>(ResourceLocation.fromNamespaceAndPath("create", "carriage_contraption")), level);
        train.setPos(-25, 64, 12);
        train.setDeltaMovement(new Vec3(0.8, 0, 0));
        train.setBoundingBox(new AABB(-28, 63, 10, -22, 67, 14));
        level.addFreshEntity(train);

        level.setBlock(new BlockPos(0, 64, 0),
                RadarRegistry.RADAR.get().defaultBlockState().setValue(RadarBlock.FACING, Direction.UP), 3);
        ServerComputer ground = new ServerComputer(level, new BlockPos(0, 65, 0), 1);

        BlockPos hub = new BlockPos(1002, 65, 1002);
        BlockPos ballast = new BlockPos(1004, 65, 1002);
        level.setBlock(hub, HubRegistry.HUB.get().defaultBlockState(), 3);
        level.setBlock(ballast, BallastRegistry.BALLAST.get().defaultBlockState(), 3);
        level.setBlock(new BlockPos(1002, 65, 1005), ChunkLoaderRegistry.CHUNK_LOADER.get().defaultBlockState(), 3);
        ServerPlayer pilot = new ServerPlayer(level, "Pilot");
        pilot.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(HubRegistry.LINKER.get()));
        Launcher.useItemOn(pilot, InteractionHand.MAIN_HAND, hub, Direction.UP);
        Launcher.useItemOn(pilot, InteractionHand.MAIN_HAND, ballast, Direction.UP);
        ServerComputer onboard = new ServerComputer(level, hub.relative(Direction.UP), 2);

        for (int tick = 0; tick < 20; tick++) {
            server.tick();
        }
        List<?> names = (List<?>) onboard.call("bottom", "getNamesRemote")[0];
        String remote = (String) names.get(0);
        onboard.call("bottom", "callRemote", remote, "setMass", 250);
        server.tick();

        System.out.println("radar contacts: " + Arrays.toString(ground.call("bottom", "getContacts")));
        System.out.println("hub remotes: " + names);
        System.out.println("callRemote " + remote + ".getMass: " + Arrays.toString(onboard.call("bottom", "callRemote", remote, "getMass")));
        System.out.println("ballast applied mass: " + Arrays.toString(onboard.call("bottom", "callRemote", remote, "getAppliedMass")));
        System.out.println("telemetry: " + Arrays.toString(onboard.callApi("telemetry", "getTelemetry")));
    }
}
