// Stand-in for Minecraft's MinecraftServer: one level, the player list and the command
// dispatcher; a tick ticks the level's entities, then each player between NeoForge's tick events.
package net.minecraft.server;

import java.util.List;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

public class MinecraftServer {
    private final ServerLevel overworld;
    private final PlayerList playerList = new PlayerList();
    private final Commands commands = new Commands();
    private int tickCount;

    public MinecraftServer(int floorY) { this.overworld = new ServerLevel(this, floorY); }

    public ServerLevel overworld() { return overworld; }

    /**
     * Only the overworld exists here, while Minecraft's server also loads the nether and the end.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public PlayerList getPlayerList() { return playerList; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    public void tickServer() {
        tickCount++;
        overworld.tickEntities(e -> !(e instanceof Player));
        for (ServerPlayer player : playerList.getPlayers()) {
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Pre(player));
            player.tick();
            NeoForge.EVENT_BUS.post(new PlayerTickEvent.Post(player));
        }
    }
}
