// Stand-in for Minecraft's RenderSystem: there is no renderer, so render state changes do nothing.
package com.mojang.blaze3d.systems;

public final class RenderSystem {
    private RenderSystem() { }

    public static void enableBlend() { }

    public static void disableBlend() { }
}
