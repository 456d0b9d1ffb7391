// Stand-in for Minecraft's Level: a flat world of blocks (solid below the floor unless set) and
// the entities in it.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import org.jetbrains.annotations.Nullable;

public abstract class Level {
    public static final int MAX_BUILD_HEIGHT = 64;
    public final boolean isClientSide;
    private final int floorY;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final List<Entity> entities = new ArrayList<>();

    protected Level(boolean isClientSide, int floorY) {
        this.isClientSide = isClientSide;
        this.floorY = floorY;
    }

    public boolean isClientSide() { return isClientSide; }

    public BlockState getBlockState(BlockPos pos) {
        BlockState placed = blocks.get(pos);
        if (placed != null) return placed;
        return (pos.y() <= floorY ? Blocks.GRASS_BLOCK : Blocks.AIR).defaultBlockState();
    }

    /**
     * Always returns true and ignores the flags; the game returns false outside the build height
     * or when the state is unchanged, and uses the flags for neighbour updates and syncing.
     */
    public boolean setBlock(BlockPos pos, BlockState state, int flags) {
        blocks.put(pos, state);
        return true;
    }

    /** Boxes of the solid blocks that touch the area. */
    public List<AABB> getBlockCollisions(AABB area) {
        List<AABB> boxes = new ArrayList<>();
        for (int x = (int) Math.floor(area.minX); x <= Math.floor(area.maxX); x++)
            for (int y = (int) Math.floor(area.minY); y <= Math.floor(area.maxY); y++)
                for (int z = (int) Math.floor(area.minZ); z <= Math.floor(area.maxZ); z++)
                    if (getBlockState(new BlockPos(x, y, z)).getBlock().isSolid()) boxes.add(new AABB(x, y, z, x + 1, y + 1, z + 1));
        return boxes;
    }

    public boolean noCollision(@Nullable Entity entity, AABB area) {
        return getBlockCollisions(area.inflate(-1e-7)).stream().noneMatch(area::intersects);
    }

    public boolean canSeeSky(BlockPos pos) {
        for (int y = pos.y() + 1; y <= MAX_BUILD_HEIGHT; y++) {
            if (getBlockState(new BlockPos(pos.x(), y, pos.z())).getBlock().isSolid()) return false;
        }
        return true;
    }

    /**
     * Fixed for every position; the game derives it from the world difficulty, the time and the
     * chunk's inhabited time.
     */
    public DifficultyInstance getCurrentDifficultyAt(BlockPos pos) { return new DifficultyInstance(1.5F); }

    public boolean addFreshEntity(Entity entity) {
        if (entity.isRemoved() || entities.contains(entity)) return false;
        entities.add(entity);
        return true;
    }

    /** A live view, as in the game: an entity leaves it the moment it is removed. */
    public LevelEntityGetter<Entity> getEntities() { return () -> entities; }

    public void onEntityRemoved(Entity entity) { entities.remove(entity); }

    public List<Entity> getEntities(@Nullable Entity except, AABB area, Predicate<? super Entity> filter) {
        return entities.stream().filter(e -> e != except && e.getBoundingBox().intersects(area) && filter.test(e)).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB area) {
        return getEntities(null, area, type::isInstance).stream().map(type::cast).toList();
    }

    /** Ticks every entity that is still there (a tick may remove others). */
    public void tickEntities(Predicate<Entity> which) {
        for (Entity entity : List.copyOf(entities)) {
            if (!entity.isRemoved() && which.test(entity)) entity.tick();
        }
    }
}
