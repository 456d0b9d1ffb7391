// Stand-in for Minecraft's Block: a name and whether entities collide with it.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    private final String name;
    private final boolean solid;
    private final BlockState defaultState = new BlockState(this);

    public Block(String name, boolean solid) {
        this.name = name;
        this.solid = solid;
    }

    public BlockState defaultBlockState() { return defaultState; }

    public boolean isSolid() { return solid; }

    @Override
    public String toString() { return "minecraft:" + name; }
}
