// Stand-in for Minecraft's NarrationElementOutput: where widgets describe themselves to the narrator
// (the stand-in has no narrator, so nothing is collected).
package net.minecraft.client.gui.narration;

public interface NarrationElementOutput {
}
