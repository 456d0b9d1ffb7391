package fr.teltavel.epicka;

import com.google.gson.Gson;

import fr.teltavel.epicka.entity.MountController;
import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.neoforged.fml.loading.FMLPaths;
import standin.Host;

/**
 * Boots the mod once per test run the way the console host does (settings file, load, world,
 * server start, login), and gives each test a fresh player.
 */
public final class TestGame {
    public static final Path MOUNT_DIR = FMLPaths.CONFIGDIR.get().resolve("epicka");
    private static Host host;
    /** Riderless mounts placed before the server started: one tagged, one named with a UUID, one named "Bessie". */
    public static Entity taggedOrphan, namedOrphan, ordinaryNamed;

    private TestGame() { }

    public static synchronized Host host() {
        if (host != null) return host;
        try {
            Path config = FMLPaths.CONFIGDIR.get();
            deleteTree(config);
            Files.createDirectories(config);
            Files.writeString(config.resolve("epicka-common.toml"),
                    "chatPrefixText = \"Mounts\"\nmountSummonCooldownSeconds = 0\nmultiplyMountSpeed = 99\n");
            host = new Host();
            host.load();
            host.buildWorld();
            taggedOrphan = spawn(EntityType.HORSE, 20, 20, null);
            taggedOrphan.getPersistentData().putString("RpgMounts_OwnerUUID", UUID.randomUUID().toString());
            namedOrphan = spawn(EntityType.PIG, 22, 20, UUID.randomUUID().toString());
            ordinaryNamed = spawn(EntityType.PIG, 24, 20, "Bessie");
            host.startServer();
            return host;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static Entity spawn(EntityType<?> type, double x, double z, String customName) {
        Entity entity = type.create(host.server.overworld());
        entity.moveTo(x, 1, z, 0, 0);
        if (customName != null) entity.setCustomName(Component.literal(customName));
        host.server.overworld().addFreshEntity(entity);
        return entity;
    }

    /** Logs the op player in again with no mount file, no mount, an empty inventory and no chat. */
    public static ServerPlayer freshPlayer() {
        Host h = host();
        h.minecraft.setScreen(null);
        if (h.player != null) {
            UUID id = h.player.getUUID();
            MountController.cleanupMount(id, MountController.controlledMounts.get(id));
            h.logout();
        }
        flushSaves();
        try {
            deleteTree(MOUNT_DIR);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        h.login();
        return h.player;
    }

    /** Waits for the pending asynchronous saves (the next save starts a new executor). */
    public static void flushSaves() { PlayerConfigCache.shutdown(); }

    public static Path fileOf(UUID id) { return MOUNT_DIR.resolve(id + ".json"); }

    public static JsonPlayer.PlayerMountConfig saved(UUID id) throws IOException {
        flushSaves();
        return new Gson().fromJson(Files.readString(fileOf(id)), JsonPlayer.PlayerMountConfig.class);
    }

    public static String lastChat(ServerPlayer player) {
        return player.chat.isEmpty() ? "" : player.chat.getLast().getString();
    }

    public static CompoundTag tag(Entity entity) { return entity.getPersistentData(); }

    static void deleteTree(Path root) throws IOException {
        if (!Files.exists(root)) return;
        try (var paths = Files.walk(root)) {
            for (Path p : paths.sorted(java.util.Comparator.reverseOrder()).toList()) Files.delete(p);
        }
    }
}
