// Stand-in for Minecraft's Blocks: the blocks the stand-in world is made of.
package net.minecraft.world.level.block;

public final class Blocks {
    public static final Block AIR = new Block("air", false);
    public static final Block STONE = new Block("stone", true);
    public static final Block GRASS_BLOCK = new Block("grass_block", true);
    public static final Block WATER = new Block("water", false);
    public static final Block LAVA = new Block("lava", false);
    public static final Block POWDER_SNOW = new Block("powder_snow", false);
    public static final Block LADDER = new Block("ladder", false);

    private Blocks() { }
}
