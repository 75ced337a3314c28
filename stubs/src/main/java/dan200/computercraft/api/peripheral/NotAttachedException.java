// Stand-in for CC: Tweaked: thrown when a peripheral uses a computer it is no longer attached to.
package dan200.computercraft.api.peripheral;

public class NotAttachedException extends IllegalStateException {
    public NotAttachedException() {
        super("You are not attached to this computer");
    }
}
