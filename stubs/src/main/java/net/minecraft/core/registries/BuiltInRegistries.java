// Stand-in for Minecraft's BuiltInRegistries: the entity type, item and particle registries.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * Holds only the entity type, item and particle registries, out of the game's many.
 */
public final class BuiltInRegistries {
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>();
    public static final Registry<Item> ITEM = new Registry<>();
    public static final Registry<ParticleType<?>> PARTICLE_TYPE = new Registry<>();

    static {
        EntityType.bootstrap();
        Items.bootstrap();
        ParticleTypes.bootstrap();
    }

    private BuiltInRegistries() { }
}
