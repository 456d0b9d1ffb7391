// Stand-in for Minecraft's EntityType: a factory with the box size, a few vanilla types among
// them the two that the mod's default blacklist names.
package net.minecraft.world.entity;

import java.util.Optional;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import org.jetbrains.annotations.Nullable;

public class EntityType<T extends Entity> {
    /**
     * Every animal type here builds a plain Mob, unlike Minecraft, where each builds its own
     * class, such as Pig or WitherBoss, with its own AI.
     */
    public static final EntityType<Mob> PIG = register("pig", Mob::new, 0.9F, 0.9F, true);
    public static final EntityType<Mob> COW = register("cow", Mob::new, 0.9F, 1.4F, true);
    public static final EntityType<Mob> HORSE = register("horse", Mob::new, 1.3965F, 1.6F, true);
    public static final EntityType<Mob> CAMEL = register("camel", Mob::new, 1.7F, 2.375F, true);
    public static final EntityType<Mob> DOLPHIN = register("dolphin", Mob::new, 0.9F, 0.6F, true);
    public static final EntityType<Mob> PARROT = register("parrot", Mob::new, 0.5F, 0.9F, true);
    public static final EntityType<Mob> WITHER = register("wither", Mob::new, 0.9F, 3.5F, true);
    public static final EntityType<ItemEntity> ITEM = register("item", ItemEntity::new, 0.25F, 0.25F, true);
    public static final EntityType<Player> PLAYER = register("player", null, 0.6F, 1.8F, false);

    @Nullable
    private final EntityFactory<T> factory;
    private final float width;
    private final float height;
    private final boolean canSummon;
    private final String descriptionId;

    private EntityType(@Nullable EntityFactory<T> factory, float width, float height, boolean canSummon, String descriptionId) {
        this.factory = factory;
        this.width = width;
        this.height = height;
        this.canSummon = canSummon;
        this.descriptionId = descriptionId;
    }

    private static <T extends Entity> EntityType<T> register(String name, @Nullable EntityFactory<T> factory, float width, float height, boolean canSummon) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name),
                new EntityType<>(factory, width, height, canSummon, "entity.minecraft." + name));
    }

    public static void bootstrap() { }

    public static Optional<EntityType<?>> byString(String id) {
        return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(id));
    }

    @Nullable
    public T create(Level level) { return factory == null ? null : factory.create(this, level); }

    public boolean canSummon() { return canSummon; }

    public float getWidth() { return width; }

    public float getHeight() { return height; }

    public Component getDescription() { return Component.translatable(descriptionId); }

    public interface EntityFactory<T extends Entity> {
        T create(EntityType<T> type, Level level);
    }
}
