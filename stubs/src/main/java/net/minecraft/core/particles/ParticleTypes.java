// Stand-in for Minecraft's ParticleTypes: a handful of vanilla particles, one of them (dust)
// needing options of its own.
package net.minecraft.core.particles;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;

/**
 * Registers only a few particles, and types dust with plain ParticleOptions where the game uses
 * its own dust options class.
 */
public final class ParticleTypes {
    public static final SimpleParticleType HEART = simple("heart");
    public static final SimpleParticleType PORTAL = simple("portal");
    public static final SimpleParticleType FLAME = simple("flame");
    public static final SimpleParticleType BUBBLE = simple("bubble");
    public static final SimpleParticleType LARGE_SMOKE = simple("large_smoke");
    public static final SimpleParticleType HAPPY_VILLAGER = simple("happy_villager");
    public static final ParticleType<ParticleOptions> DUST = BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace("dust"), new ParticleType<>());

    private ParticleTypes() { }

    private static SimpleParticleType simple(String name) {
        return BuiltInRegistries.PARTICLE_TYPE.register(ResourceLocation.withDefaultNamespace(name), new SimpleParticleType());
    }

    public static void bootstrap() { }
}
