// Stand-in for Minecraft's LocalPlayer: the client's view of the one player. The game syncs the
// riding state by packets; this stand-in reads it from the server's player directly.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import org.jetbrains.annotations.Nullable;

public class LocalPlayer extends Player {
    private final ServerPlayer serverSide;

    public LocalPlayer(ClientLevel level, ServerPlayer serverSide) {
        super(level, serverSide.getName().getString());
        this.serverSide = serverSide;
        this.uuid = serverSide.getUUID();
    }

    @Nullable
    @Override
    public Entity getVehicle() { return serverSide.getVehicle(); }
}
