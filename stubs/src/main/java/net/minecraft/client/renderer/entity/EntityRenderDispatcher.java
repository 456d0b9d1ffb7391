// Stand-in for Minecraft's EntityRenderDispatcher: no models exist, so rendering an entity records
// its id with the screen position and scale that the pose matrix gives it.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.Entity;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class EntityRenderDispatcher {
    /** No shadows are drawn in the stand-in, so there is nothing to switch. */
    public void setRenderShadow(boolean renderShadow) { }

    public <E extends Entity> void render(E entity, double x, double y, double z, float yaw, float partialTick,
                                          PoseStack poseStack, MultiBufferSource buffer, int light) {
        Matrix4f matrix = poseStack.last().pose();
        Vector3f at = matrix.transformPosition(new Vector3f((float) x, (float) y, (float) z));
        float scale = matrix.getScale(new Vector3f()).x;
        buffer.draw(String.format("entity %s at %d,%d scale %s", BuiltInRegistries.ENTITY_TYPE.getKey(entity.getType()),
                Math.round(at.x), Math.round(at.y), scale));
    }
}
