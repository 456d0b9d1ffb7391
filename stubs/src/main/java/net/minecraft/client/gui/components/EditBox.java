// Stand-in for Minecraft's EditBox: a one-line text field; while visible and focused it takes typed
// characters and Backspace at the end of its value, and tells its responder of each change.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private Consumer<String> responder = text -> { };

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) setValue(value);
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public String getValue() { return value; }

    public void setValue(String text) {
        // The game first tests the text with its filter and keeps the old value if it fails; this
        // stub has no filter.
        value = text.substring(0, Math.min(text.length(), maxLength));
        responder.accept(value);
    }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!visible || !isFocused() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        setValue(value + codePoint);
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!visible || !isFocused() || keyCode != InputConstants.KEY_BACKSPACE) return false;
        if (!value.isEmpty()) setValue(value.substring(0, value.length() - 1));
        return true;
    }

    /** Draws the end of the value that fits inside the box, where the cursor is. */
    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        int inset = bordered ? 4 : 0;
        if (bordered) {
            String sprite = isFocused() ? "widget/text_field_highlighted" : "widget/text_field";
            guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(sprite), getX(), getY(), width, height);
        }
        // The game shows text from a scroll position that follows the cursor and draws the cursor
        // and selection; here neither is drawn.
        String shown = value.substring(value.length() - font.plainSubstrByWidth(value, width - 2 * inset).length());
        guiGraphics.drawString(font, shown, getX() + inset, bordered ? getY() + (height - 8) / 2 : getY(), textColor);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) { }
}
