// Stand-in for Minecraft's ServerLevel: the server's world; particles sent to players are
// printed, as a client would show them.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    public final List<String> sentParticles = new ArrayList<>();

    public ServerLevel(MinecraftServer server, int floorY) {
        super(false, floorY);
        this.server = server;
    }

    public MinecraftServer getServer() { return server; }

    @Override
    public ServerLevel getLevel() { return this; }

    public <T extends ParticleOptions> int sendParticles(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        String line = String.format(Locale.ROOT, "%dx %s at %.1f %.1f %.1f", count, BuiltInRegistries.PARTICLE_TYPE.getKey(particle.getType()), x, y, z);
        sentParticles.add(line);
        System.out.println("[particles] " + line);
        // This returns the particle count, while Minecraft's sendParticles returns how many
        // players the particles were sent to.
        return count;
    }
}
