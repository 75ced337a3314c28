// Stand-in for CC: Tweaked: a computer as seen by a peripheral attached to it.
package dan200.computercraft.api.peripheral;

import dan200.computercraft.api.filesystem.Mount;
import dan200.computercraft.api.filesystem.WritableMount;
import java.util.Map;
import org.jetbrains.annotations.Nullable;

public interface IComputerAccess {
    /**
     * This form is abstract here, while CC: Tweaked gives it a default that passes
     * getAttachmentName() as the drive name.
     */
    @Nullable
    String mount(String desiredLocation, Mount mount);

    @Nullable
    String mount(String desiredLocation, Mount mount, String driveName);

    @Nullable
    String mountWritable(String desiredLocation, WritableMount mount);

    @Nullable
    String mountWritable(String desiredLocation, WritableMount mount, String driveName);

    void unmount(@Nullable String location);

    int getID();

    void queueEvent(String event, Object... arguments);

    String getAttachmentName();

    Map<String, IPeripheral> getAvailablePeripherals();

    @Nullable
    IPeripheral getAvailablePeripheral(String name);

    WorkMonitor getMainThreadMonitor();
}
