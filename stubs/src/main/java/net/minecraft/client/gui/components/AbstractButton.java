// Stand-in for Minecraft's AbstractButton: a widget pressed by a click, drawn as the game's button
// sprite with its message centred.
package net.minecraft.client.gui.components;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public abstract class AbstractButton extends AbstractWidget {
    public AbstractButton(int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
    }

    public abstract void onPress();

    @Override
    public void onClick(double mouseX, double mouseY) { onPress(); }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        String sprite = !active ? "widget/button_disabled" : isHoveredOrFocused() ? "widget/button_highlighted" : "widget/button";
        guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(sprite), getX(), getY(), width, height);
        int color = getFGColor() | Math.round(alpha * 255.0F) << 24;
        // The game draws the message as scrolling text clipped 2 pixels inside the button; here a
        // long message is drawn whole, past the edges.
        guiGraphics.drawCenteredString(Minecraft.getInstance().font, getMessage(), getX() + width / 2, getY() + (height - 8) / 2, color);
    }
}
