// Stand-in for Synaxis: the kinetic resistor's block entity (output speed is the source speed times the ratio).
package com.verr1.synaxis;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class KineticResistorBlockEntity extends BlockEntity {
    private double ratio = 1;
    private double sourceSpeed;

    public KineticResistorBlockEntity(BlockPos pos, BlockState state) {
        super(Synaxis.KINETIC_RESISTOR_BE.get(), pos, state);
    }

    public void writePhysicsRatio(double ratio, long tick) { this.ratio = ratio; }

    public PlantSample readPlantSample() {
        return new PlantSample(ratio, sourceSpeed, sourceSpeed * ratio);
    }

    public record PlantSample(double ratio, double sourceSpeed, double outputSpeed) {
    }
}
