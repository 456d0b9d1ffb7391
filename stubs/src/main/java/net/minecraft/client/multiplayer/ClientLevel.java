// Stand-in for Minecraft's ClientLevel: the client's side of the level, used by screens to make
// preview entities.
package net.minecraft.client.multiplayer;

import net.minecraft.world.level.Level;

public class ClientLevel extends Level {
    public ClientLevel() { super(true, 0); }
}
