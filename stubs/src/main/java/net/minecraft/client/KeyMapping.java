// Stand-in for Minecraft's KeyMapping: a named key binding that is held down and counts its presses.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KeyMapping {
    private static final List<KeyMapping> ALL = new ArrayList<>();
    private final String name;
    private final int keyCode;
    private boolean down;
    private int clickCount;

    public KeyMapping(String name, int keyCode, String category) {
        this.name = name;
        this.keyCode = keyCode;
        ALL.add(this);
    }

    public static List<KeyMapping> all() { return Collections.unmodifiableList(ALL); }

    /** A key went down: every mapping bound to it counts one click. */
    public static void click(int keyCode) {
        ALL.stream().filter(mapping -> mapping.keyCode == keyCode).forEach(mapping -> mapping.clickCount++);
    }

    /** A key went down or up: every mapping bound to it follows. */
    public static void set(int keyCode, boolean down) {
        ALL.stream().filter(mapping -> mapping.keyCode == keyCode).forEach(mapping -> mapping.setDown(down));
    }

    /** Lets go of every key, as opening a screen does. */
    public static void releaseAll() {
        for (KeyMapping mapping : ALL) {
            mapping.clickCount = 0;
            mapping.setDown(false);
        }
    }

    public String getName() { return name; }

    public int getKeyCode() { return keyCode; }

    public boolean isDown() { return down; }

    public void setDown(boolean down) { this.down = down; }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }
}
