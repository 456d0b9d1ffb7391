// Stand-in for Minecraft's EditBox: a one-line text field; while visible and focused it takes typed
// characters and editing keys, and tells its responder each time the value is set or edited.
package net.minecraft.client.gui.components;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

import org.jetbrains.annotations.Nullable;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private boolean bordered = true;
    private int textColor = 0xE0E0E0;
    private int cursorPos;
    private int displayPos;
    @Nullable
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setResponder(Consumer<String> responder) { this.responder = responder; }

    public void setMaxLength(int maxLength) {
        this.maxLength = maxLength;
        if (value.length() > maxLength) {
            value = value.substring(0, maxLength);
            moveCursorTo(Math.min(cursorPos, maxLength));
            onValueChange();
        }
    }

    public void setBordered(boolean bordered) { this.bordered = bordered; }

    public void setVisible(boolean visible) { this.visible = visible; }

    public boolean isVisible() { return visible; }

    public void setTextColor(int textColor) { this.textColor = textColor; }

    public String getValue() { return value; }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        moveCursorTo(value.length());
        onValueChange();
    }

    /** Inserts text at the cursor, cut to the room left under the maximum length. */
    public void insertText(String text) {
        String fitting = text.substring(0, Math.min(text.length(), maxLength - value.length()));
        value = value.substring(0, cursorPos) + fitting + value.substring(cursorPos);
        moveCursorTo(cursorPos + fitting.length());
        onValueChange();
    }

    private void deleteChars(int count) {
        int from = Math.clamp(Math.min(cursorPos, cursorPos + count), 0, value.length());
        int to = Math.clamp(Math.max(cursorPos, cursorPos + count), 0, value.length());
        if (from == to) return;
        value = value.substring(0, from) + value.substring(to);
        moveCursorTo(from);
        onValueChange();
    }

    private void onValueChange() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() { return visible && isFocused(); }

    @Override
    public boolean charTyped(char codePoint, int modifiers) {
        if (!canConsumeInput() || codePoint < ' ' || codePoint == 127 || codePoint == '\u00a7') return false;
        insertText(Character.toString(codePoint));
        return true;
    }

    @Override
    public boolean keyPressed(int keyCode, int scanCode, int modifiers) {
        if (!canConsumeInput()) return false;
        switch (keyCode) {
            case InputConstants.KEY_BACKSPACE -> deleteChars(-1);
            case InputConstants.KEY_DELETE -> deleteChars(1);
            case InputConstants.KEY_LEFT -> moveCursorTo(cursorPos - 1);
            case InputConstants.KEY_RIGHT -> moveCursorTo(cursorPos + 1);
            case InputConstants.KEY_HOME -> moveCursorTo(0);
            case InputConstants.KEY_END -> moveCursorTo(value.length());
            default -> { return false; }
        }
        return true;
    }

    /** A click puts the cursor under the mouse; the screen gives the box the focus. */
    @Override
    public void onClick(double mouseX, double mouseY) {
        int offset = (int) Math.floor(mouseX) - getX() - (bordered ? 4 : 0);
        moveCursorTo(displayPos + font.plainSubstrByWidth(visibleText(), offset).length());
    }

    private void moveCursorTo(int position) {
        cursorPos = Math.clamp(position, 0, value.length());
        displayPos = Math.min(displayPos, cursorPos);
        while (font.width(value.substring(displayPos, cursorPos)) > innerWidth()) displayPos++;
    }

    private int innerWidth() { return bordered ? width - 8 : width; }

    private String visibleText() { return font.plainSubstrByWidth(value.substring(displayPos), innerWidth()); }

    @Override
    protected void renderWidget(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            String sprite = isFocused() ? "widget/text_field_highlighted" : "widget/text_field";
            guiGraphics.blitSprite(ResourceLocation.withDefaultNamespace(sprite), getX(), getY(), width, height);
        }
        int textX = bordered ? getX() + 4 : getX();
        int textY = bordered ? getY() + (height - 8) / 2 : getY();
        guiGraphics.drawString(font, visibleText(), textX, textY, textColor);
    }

    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) { }
}
