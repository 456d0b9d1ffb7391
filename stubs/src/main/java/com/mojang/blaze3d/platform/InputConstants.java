// Stand-in for Minecraft's InputConstants: GLFW key and mouse button codes.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final int MOUSE_BUTTON_LEFT = 0;
    public static final int KEY_SPACE = 32;
    public static final int KEY_M = 77;
    public static final int KEY_N = 78;
    public static final int KEY_V = 86;
    public static final int KEY_ESCAPE = 256;
    public static final int KEY_BACKSPACE = 259;
    public static final int KEY_LSHIFT = 340;

    private InputConstants() { }
}
