// Stand-in for Minecraft's Component: chat text with a style and appended siblings.
package net.minecraft.network.chat;

public interface Component extends FormattedText {
    Style getStyle();

    java.util.List<Component> getSiblings();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return new MutableComponent(""); }

    static MutableComponent translatable(String key) { return new MutableComponent(Language.get(key)); }
}
