// Stand-in for CC: Tweaked: the computer a Lua API is created for.
package dan200.computercraft.api.lua;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import org.jetbrains.annotations.Nullable;

public interface IComputerSystem {
    @Nullable
    ServerLevel getLevel();

    @Nullable
    BlockPos getPosition();
}
