// Stand-in for Minecraft 1.21.1: particle kinds.
package net.minecraft.core.particles;

public interface ParticleOptions {}
