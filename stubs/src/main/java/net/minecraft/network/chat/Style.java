// Stand-in for Minecraft's Style: only the text colour is kept.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;
import org.jetbrains.annotations.Nullable;

public final class Style {
    public static final Style EMPTY = new Style(null);
    @Nullable
    private final Integer color;

    private Style(@Nullable Integer color) { this.color = color; }

    public Style withColor(int rgb) { return new Style(rgb & 0xFFFFFF); }

    /**
     * This keeps only the format's colour, while Minecraft's applyFormat adds bold or italic and
     * keeps the other fields.
     */
    public Style applyFormat(ChatFormatting format) { return new Style(format.getColor()); }

    @Nullable
    public Integer getColor() { return color; }
}
