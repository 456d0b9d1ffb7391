// Stand-in for Minecraft's client: the open screen, the local player and level (set by the host),
// the font, options and render buffers, and a console renderer of the open screen.
package net.minecraft.client;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.RenderBuffers;
import net.minecraft.client.renderer.entity.EntityRenderDispatcher;

import org.jetbrains.annotations.Nullable;

public class Minecraft {
    /** GUI size in scaled pixels (a 1280x720 window at GUI scale 2). */
    public static final int GUI_WIDTH = 640, GUI_HEIGHT = 360;
    private static Minecraft instance;

    @Nullable
    public Screen screen;
    @Nullable
    public ClientLevel level;
    @Nullable
    public LocalPlayer player;
    public final Font font = new Font();
    public final Options options = new Options();
    private final RenderBuffers renderBuffers = new RenderBuffers();
    private final EntityRenderDispatcher entityRenderDispatcher = new EntityRenderDispatcher();

    private Minecraft() { }

    public static Minecraft getInstance() {
        if (instance == null) instance = new Minecraft();
        return instance;
    }

    public void setScreen(@Nullable Screen newScreen) {
        if (screen != null && screen != newScreen) screen.removed();
        screen = newScreen;
        if (newScreen != null) {
            KeyMapping.releaseAll();
            newScreen.init(this, GUI_WIDTH, GUI_HEIGHT);
        }
    }

    public EntityRenderDispatcher getEntityRenderDispatcher() { return entityRenderDispatcher; }

    public RenderBuffers renderBuffers() { return renderBuffers; }

    /** Renders the open screen with the mouse at (mouseX, mouseY); returns one line per item drawn. */
    public List<String> drawScreen(int mouseX, int mouseY) {
        if (screen == null) return List.of();
        renderBuffers.bufferSource().takeDrawn();
        screen.render(new GuiGraphics(this, renderBuffers.bufferSource()), mouseX, mouseY, 1.0F);
        return renderBuffers.bufferSource().takeDrawn();
    }
}
