// Stand-in for CC: Tweaked: a computer in the world with peripherals on its sides and Lua APIs (the host's part).
package dan200.computercraft.shared.computer.core;

import dan200.computercraft.api.ComputerCraftAPI;
import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.filesystem.WritableMount;
import dan200.computercraft.api.lua.IComputerSystem;
import dan200.computercraft.api.lua.ILuaAPI;
import dan200.computercraft.api.lua.ILuaAPIFactory;
import dan200.computercraft.api.lua.ILuaContext;
import dan200.computercraft.api.lua.LuaException;
import dan200.computercraft.api.lua.ObjectArguments;
import dan200.computercraft.api.peripheral.IComputerAccess;
import dan200.computercraft.api.peripheral.IPeripheral;
import dan200.computercraft.api.peripheral.PeripheralCapability;
import dan200.computercraft.api.peripheral.WorkMonitor;
import dan200.computercraft.core.methods.PeripheralMethod;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import org.jetbrains.annotations.Nullable;

public class ServerComputer implements IComputerSystem {
    private static final String[] SIDE_NAMES = { "bottom", "top", "north", "south", "west", "east" };
    private static final ILuaContext CONTEXT = new ILuaContext() {};
    private static final WorkMonitor MONITOR = new WorkMonitor() {};

    private final ServerLevel level;
    private final BlockPos pos;
    private final int id;
    private final Map<String, SideAccess> accesses = new LinkedHashMap<>();
    private final Map<String, IPeripheral> peripherals = new LinkedHashMap<>();
    private final Map<String, ILuaAPI> apis = new LinkedHashMap<>();
    private final List<Object[]> events = new ArrayList<>();
    private boolean closed;

    public ServerComputer(ServerLevel level, BlockPos pos, int id) {
        this.level = level;
        this.pos = pos;
        this.id = id;
        for (Direction side : Direction.values()) {
            accesses.put(SIDE_NAMES[side.ordinal()], new SideAccess(side, SIDE_NAMES[side.ordinal()]));
        }
        for (ILuaAPIFactory factory : ComputerCraftAPI.getAPIFactories()) {
            ILuaAPI api = factory.create(this);
            if (api == null) continue;
            for (String name : api.getNames()) {
                apis.put(name, api);
            }
        }
        scanPeripherals();
        NeoForge.EVENT_BUS.addListener(ServerTickEvent.Post.class, event -> {
            if (!closed && event.getServer() == level.getServer()) tick();
        });
    }

    private void tick() {
        scanPeripherals();
        for (ILuaAPI api : new LinkedHashSet<>(apis.values())) {
            api.update();
        }
    }

    private void scanPeripherals() {
        for (SideAccess access : accesses.values()) {
            IPeripheral found = level.getCapability(PeripheralCapability.get(), pos.relative(access.side), null, null,
                    access.side.getOpposite());
            IPeripheral old = peripherals.get(access.name);
            if (found == old || found != null && old != null && old.equals(found)) continue;
            if (old != null) {
                peripherals.remove(access.name);
                old.detach(access);
            }
            if (found != null) {
                peripherals.put(access.name, found);
                found.attach(access);
            }
        }
    }

    public Object[] call(String side, String method, Object... arguments) throws LuaException {
        IPeripheral peripheral = peripherals.get(side);
        if (peripheral == null) throw new LuaException("No peripheral attached on " + side);
        return invoke(peripheral, method, accesses.get(side), arguments);
    }

    public Object[] callApi(String global, String method, Object... arguments) throws LuaException {
        ILuaAPI api = apis.get(global);
        if (api == null) throw new LuaException("No such API " + global);
        return invoke(api, method, null, arguments);
    }

    private Object[] invoke(Object target, String name, @Nullable IComputerAccess access, Object[] arguments)
            throws LuaException {
        PeripheralMethod method = ServerContext.get(level.getServer()).peripheralMethods().getSelfMethods(target).get(name);
        if (method == null) throw new LuaException("No such method " + name);
        return method.apply(target, CONTEXT, access, new ObjectArguments(arguments)).getResult();
    }

    @Nullable
    public IPeripheral getPeripheral(String side) {
        return peripherals.get(side);
    }

    public List<Object[]> events() {
        return events;
    }

    public void close() {
        closed = true;
        for (Map.Entry<String, IPeripheral> entry : peripherals.entrySet()) {
            entry.getValue().detach(accesses.get(entry.getKey()));
        }
        peripherals.clear();
    }

    @Override
    public ServerLevel getLevel() {
        return level;
    }

    @Override
    public BlockPos getPosition() {
        return pos;
    }

    private final class SideAccess implements IComputerAccess {
        private final Direction side;
        private final String name;

        SideAccess(Direction side, String name) {
            this.side = side;
            this.name = name;
        }

        /**
         * In CC: Tweaked this mounts the given filesystem and returns where it ended up, or null
         * if something already exists there; this stub mounts nothing and always hands back
         * desiredLocation, as do the three overloads below.
         */
        @Override
        public String mount(String desiredLocation, Mount mount) {
            return desiredLocation;
        }

        @Override
        public String mount(String desiredLocation, Mount mount, String driveName) {
            return desiredLocation;
        }

        @Override
        public String mountWritable(String desiredLocation, WritableMount mount) {
            return desiredLocation;
        }

        @Override
        public String mountWritable(String desiredLocation, WritableMount mount, String driveName) {
            return desiredLocation;
        }

        /**
         * Empty in this stub; in CC: Tweaked unmount removes a mount made earlier through this
         * access.
         */
        @Override
        public void unmount(@Nullable String location) {}

        @Override
        public int getID() {
            return id;
        }

        /**
         * In CC: Tweaked the event is queued for the computer's Lua code to pull; here it is only
         * stored, event name first, in the list that events() returns.
         */
        @Override
        public void queueEvent(String event, Object... arguments) {
            Object[] entry = new Object[arguments.length + 1];
            entry[0] = event;
            System.arraycopy(arguments, 0, entry, 1, arguments.length);
            events.add(entry);
        }

        @Override
        public String getAttachmentName() {
            return name;
        }

        @Override
        public Map<String, IPeripheral> getAvailablePeripherals() {
            return Map.copyOf(peripherals);
        }

        @Override
        public IPeripheral getAvailablePeripheral(String name) {
            return peripherals.get(name);
        }

        @Override
        public WorkMonitor getMainThreadMonitor() {
            return MONITOR;
        }
    }
}
