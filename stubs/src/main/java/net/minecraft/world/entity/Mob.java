// Stand-in for Minecraft's Mob: a living entity with an AI switch and a navigation to stop.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import org.jetbrains.annotations.Nullable;

public class Mob extends LivingEntity {
    private boolean noAi;
    private final PathNavigation navigation = new PathNavigation();

    public Mob(EntityType<? extends Mob> type, Level level) { super(type, level); }

    public boolean isNoAi() { return noAi; }

    public void setNoAi(boolean noAi) { this.noAi = noAi; }

    public PathNavigation getNavigation() { return navigation; }

    @Nullable
    public SpawnGroupData finalizeSpawn(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType spawnType, @Nullable SpawnGroupData data) {
        // Returns the data untouched; Minecraft's Mob also rolls left-handedness and a
        // follow-range bonus here.
        return data;
    }

    @Override
    public CompoundTag saveWithoutId(CompoundTag tag) {
        super.saveWithoutId(tag);
        if (noAi) tag.putBoolean("NoAI", true);
        return tag;
    }

    @Override
    public void load(CompoundTag tag) {
        super.load(tag);
        noAi = tag.getBoolean("NoAI");
    }
}
