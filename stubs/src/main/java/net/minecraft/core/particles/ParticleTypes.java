// Stand-in for Minecraft 1.21.1: the particle kinds used here.
package net.minecraft.core.particles;

public final class ParticleTypes {
    private ParticleTypes() {}

    public static final ParticleOptions END_ROD = new ParticleOptions() {
        @Override
        public String toString() {
            return "end_rod";
        }
    };
}
