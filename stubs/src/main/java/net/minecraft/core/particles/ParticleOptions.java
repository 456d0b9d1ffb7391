// Stand-in for Minecraft's ParticleOptions: what a level needs to send a particle.
package net.minecraft.core.particles;

public interface ParticleOptions {
    ParticleType<?> getType();
}
