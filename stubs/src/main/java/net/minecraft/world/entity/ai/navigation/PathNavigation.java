// Stand-in for Minecraft's PathNavigation: the stand-in's mobs have no paths to follow.
package net.minecraft.world.entity.ai.navigation;

public class PathNavigation {
    private boolean stopped = true;

    public void stop() { stopped = true; }

    public boolean isDone() { return stopped; }
}
