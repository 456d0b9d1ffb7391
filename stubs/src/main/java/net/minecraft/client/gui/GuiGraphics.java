// Stand-in for Minecraft's GuiGraphics: each fill, text, texture and tooltip becomes one line of
// text in the buffer source, at its position on screen after the pose transform.
package net.minecraft.client.gui;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.client.Minecraft;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.joml.Vector3f;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GuiGraphics {
    private static final Logger LOGGER = LoggerFactory.getLogger("Minecraft");
    private static final Set<ResourceLocation> REPORTED_MISSING = new HashSet<>();
    private final MultiBufferSource.BufferSource bufferSource;
    private final PoseStack pose = new PoseStack();

    public GuiGraphics(Minecraft minecraft, MultiBufferSource.BufferSource bufferSource) {
        this.bufferSource = bufferSource;
    }

    public PoseStack pose() { return pose; }

    public void fill(int x1, int y1, int x2, int y2, int color) {
        bufferSource.draw(String.format("fill %s to %s #%08X", at(Math.min(x1, x2), Math.min(y1, y2)),
                at(Math.max(x1, x2), Math.max(y1, y2)), color));
    }

    public int drawString(Font font, String text, int x, int y, int color) {
        if (text == null || text.isEmpty()) return x;
        bufferSource.draw(String.format("text \"%s\" at %s #%06X", text, at(x, y), color & 0xFFFFFF));
        return x + font.width(text);
    }

    /** A component's own colour wins over the colour passed, as in the game. */
    public int drawString(Font font, Component text, int x, int y, int color) {
        // Only the top-level colour is read; the game colours each sibling part by its own style.
        Integer own = text.getStyle().getColor();
        return drawString(font, text.getString(), x, y, own != null ? own : color);
    }

    public void drawCenteredString(Font font, String text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color);
    }

    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {
        // Uses the game's default offset of 12 right and 12 up, but the game also moves a tooltip
        // back inside the screen near an edge; this stub does not.
        bufferSource.draw(String.format("tooltip \"%s\" at %s", text.getString(), at(mouseX + 12, mouseY - 12)));
    }

    public void blit(ResourceLocation texture, int x, int y, float u, float v, int width, int height,
                     int textureWidth, int textureHeight) {
        bufferSource.draw(String.format("blit %s at %s %dx%d", texture, at(x, y), width, height));
        String file = "assets/" + texture.getNamespace() + "/" + texture.getPath();
        // Where the game would draw its missing-texture pattern, this stub records a "missing
        // texture" line and logs a warning once per texture.
        if (GuiGraphics.class.getClassLoader().getResource(file) == null) {
            bufferSource.draw("missing texture: " + texture);
            if (REPORTED_MISSING.add(texture)) LOGGER.warn("Missing texture {} ({} is not on the classpath)", texture, file);
        }
    }

    /** Draws a sprite of the game's own GUI atlas, which is always there. */
    public void blitSprite(ResourceLocation sprite, int x, int y, int width, int height) {
        bufferSource.draw(String.format("sprite %s at %s %dx%d", sprite, at(x, y), width, height));
    }

    private String at(int x, int y) {
        Vector3f p = pose.last().pose().transformPosition(new Vector3f(x, y, 0));
        return Math.round(p.x) + "," + Math.round(p.y);
    }
}
