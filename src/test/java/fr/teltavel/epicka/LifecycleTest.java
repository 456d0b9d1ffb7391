/*
 * Checks the mod's life cycle through one shared Host, booted once by TestGame. It covers loading
 * settings and items, creating a player's mount file at login and writing it back at logout, and
 * recovering from empty or unreadable files. It also covers the server-start clean-up of riderless
 * mounts and of unknown entity ids, and that stopping waits for queued saves. Saves run
 * asynchronously, so tests call TestGame.saved or flushSaves before reading a file.
 */
package fr.teltavel.epicka;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import fr.teltavel.epicka.json.JsonPlayer;
import fr.teltavel.epicka.json.PlayerConfigCache;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.UUID;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;
import standin.Host;

class LifecycleTest {

    @Test
    void modLoadsItsItemsAndTheSettingsFile() {
        Host host = TestGame.host();
        // chatPrefixText comes from the settings file; the out-of-range multiplier falls back to its default
        assertEquals("Mounts", Config.chatPrefixText);
        assertEquals(1, Config.multiplyMountSpeed);
        // The settings file written by TestGame has no blacklist key, so this is the default list.
        assertEquals(java.util.List.of("minecraft:wither", "minecraft:player"), Config.mountBlacklist);
        for (String item : new String[] {"namer_item", "epicka_icon_item", "mounter_item", "mount_boost_item", "mount_super_boost_item", "mount_unlock_item"}) {
            assertTrue(BuiltInRegistries.ITEM.containsKey(ResourceLocation.fromNamespaceAndPath("epicka", item)), item);
        }
        ServerPlayer player = TestGame.freshPlayer();
        // Chat replies start with the configured prefix in brackets, so "Mounts" from the file
        // shows up as "[Mounts] ".
        host.command("/rpgmounts credits");
        assertTrue(TestGame.lastChat(player).startsWith("[Mounts] "));
    }

    @Test
    void loginCreatesTheFileAndLogoutWritesTheCacheBack() throws Exception {
        ServerPlayer player = TestGame.freshPlayer();
        UUID id = player.getUUID();
        assertTrue(Files.exists(TestGame.fileOf(id)));
        TestGame.host().command("/rpgmounts addmount Dev minecraft:horse Bolt");
        // The change is made in the cache without a save, so only the logout write can put it on
        // disk.
        PlayerConfigCache.getConfig(id).lastSummonedMount = "Bolt";
        TestGame.host().logout();
        // Logout also evicts the player's cache entry.
        assertEquals(null, PlayerConfigCache.getConfig(id));
        assertEquals("Bolt", TestGame.saved(id).lastSummonedMount);
        assertEquals("minecraft:horse", TestGame.saved(id).mounts.get("Bolt").idMonture);
    }

    @Test
    void emptyFileIsReplacedByADefaultOneAndABrokenOneKept() throws Exception {
        Host host = TestGame.host();
        ServerPlayer player = TestGame.freshPlayer();
        Path file = TestGame.fileOf(player.getUUID());
        // Both an empty file and the JSON literal null parse to no config. Login then caches an
        // empty mount list and rewrites the file with a default that has a mounts key.
        for (String content : new String[] {"", "null"}) {
            // Logging out and waiting for that save first keeps it from overwriting the file
            // content written next.
            host.logout();
            TestGame.flushSaves();
            Files.writeString(file, content);
            host.login();
            assertEquals(0, PlayerConfigCache.getConfig(host.player.getUUID()).mounts.size(), content);
            assertTrue(Files.readString(file).contains("\"mounts\""), content);
        }
        host.logout();
        TestGame.flushSaves();
        // The trailing comma and unclosed braces make this unparsable.
        String broken = "{ \"mounts\": { \"Bolt\": { \"idMonture\": \"minecraft:horse\", }";
        Files.writeString(file, broken);
        host.login();
        // An unreadable file leaves no cached config, unlike the empty case, which gets a default.
        assertNull(PlayerConfigCache.getConfig(host.player.getUUID()));
        host.logout();
        TestGame.flushSaves();
        // With nothing cached, logout writes nothing, so the broken file is left byte for byte.
        assertEquals(broken, Files.readString(file));
        // This leaves a logged-in player, as the file's other tests do.
        host.login();
    }

    @Test
    void aSaveWritesTheConfigAsItStoodWhenAsked() throws Exception {
        UUID id = TestGame.freshPlayer().getUUID();
        PlayerConfigCache.getConfig(id).lastSummonedMount = "Bolt";
        // The save captures the config as it stood at this call, even though it is written later.
        // The edit that follows must not reach the file.
        PlayerConfigCache.savePlayer(id);
        PlayerConfigCache.getConfig(id).lastSummonedMount = "Pinky";
        assertEquals("Bolt", TestGame.saved(id).lastSummonedMount);
    }

    @Test
    void serverStartDiscardsRiderlessMountsOnly() {
        TestGame.host();
        // TestGame placed these before the server started. The owner-tagged horse and the
        // UUID-named pig count as orphaned mounts. The pig named Bessie does not.
        assertTrue(TestGame.taggedOrphan.isRemoved());
        assertTrue(TestGame.namedOrphan.isRemoved());
        assertFalse(TestGame.ordinaryNamed.isRemoved());
    }

    @Test
    void startupValidationRemovesUnknownEntityIds() throws Exception {
        Host host = TestGame.host();
        TestGame.freshPlayer();
        UUID other = UUID.randomUUID();
        String json = "{\"mounts\":{\"Good\":{\"idMonture\":\"minecraft:pig\",\"enable\":true,\"customName\":\"Good\"},"
                + "\"Gone\":{\"idMonture\":\"minecraft:unicorn\",\"enable\":true,\"customName\":\"Gone\"}}}";
        Files.writeString(TestGame.fileOf(other), json);
        // A file whose name is not a UUID is skipped by validation, so it keeps the unknown id.
        Files.writeString(TestGame.MOUNT_DIR.resolve("not-a-uuid.json"), json);
        // One unreadable file must not stop validation of the others.
        Files.writeString(TestGame.MOUNT_DIR.resolve(UUID.randomUUID() + ".json"), "{ broken");
        try {
            // With validation off, startup leaves the unknown minecraft:unicorn entry in place.
            Config.enableStartupMountValidation = false;
            host.startServer();
            assertTrue(TestGame.saved(other).mounts.containsKey("Gone"));

            // With validation on, the same restart drops Gone and keeps the pig entry.
            Config.enableStartupMountValidation = true;
            host.startServer();
            JsonPlayer.PlayerMountConfig cleaned = TestGame.saved(other);
            assertEquals(java.util.Set.of("Good"), cleaned.mounts.keySet());
            assertTrue(Files.readString(TestGame.MOUNT_DIR.resolve("not-a-uuid.json")).contains("unicorn"));
        } finally {
            Config.enableStartupMountValidation = false;
        }
    }

    @Test
    void stoppingWaitsForPendingSaves() throws Exception {
        Host host = TestGame.host();
        ServerPlayer player = TestGame.freshPlayer();
        UUID id = player.getUUID();
        host.command("/rpgmounts addmount Dev minecraft:pig Pinky");
        host.stop();
        // no flush here: stop itself has waited for the save
        assertTrue(Files.readString(TestGame.fileOf(id)).contains("Pinky"));
        // Logs back in so later tests find a player.
        host.login();
    }
}
