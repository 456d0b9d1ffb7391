/*
 * Stores each player's mount list as a pretty-printed JSON file named after their UUID, in an
 * epicka folder under the config directory. MountEntry and PlayerMountConfig are the shapes Gson
 * reads and writes. ensureConfigFile makes sure a readable file exists before loadConfig reads it,
 * and saveConfig and saveConfigString overwrite the whole file. validateAndCleanAllConfigs scans
 * every such file, drops entries whose entity id is no longer registered, and rewrites only the
 * files it changed.
 */
package fr.teltavel.epicka.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import fr.teltavel.epicka.Config;
import fr.teltavel.epicka.Epicka;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.neoforged.fml.loading.FMLPaths;

public class JsonPlayer {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Path CONFIG_DIR = FMLPaths.CONFIGDIR.get().resolve("epicka");

    private static final String FILE_EXT = ".json";

    /**
     * Gson maps these public fields onto JSON keys by their exact names, so renaming a field
     * changes the file format and existing files lose that value on load.
     */
    public static class MountEntry {
        public String idMonture;
        public boolean enable;
        public String customName;
        public String nbtData;
        public double speedModifier;
        public String mountType;

        /**
         * The unlocker item leaves these five fields null or 0.
         */
        public String description;
        public String costItem;
        public int costAmount;
        public String particleType;
        public int particleAmount;

        public MountEntry(String idMonture, boolean enable, String customName, String nbtData, double speedModifier, String mountType,
                          String description, String costItem, int costAmount, String particleType, int particleAmount) {
            this.idMonture = idMonture;
            this.enable = enable;
            this.customName = customName;
            this.nbtData = nbtData;
            this.speedModifier = speedModifier;
            this.mountType = mountType;

            this.description = description;
            this.costItem = costItem;
            this.costAmount = costAmount;
            this.particleType = particleType;
            this.particleAmount = particleAmount;
        }
    }

    public static class PlayerMountConfig {
        /**
         * Keyed by the mount's custom name, so each name appears at most once per player.
         */
        public Map<String, MountEntry> mounts = new ConcurrentHashMap<>();

        /**
         * Null in a fresh config, and Gson's default settings leave null fields out of the written
         * JSON.
         */
        public String lastSummonedMount;
    }

    /**
     * Writes a default config when the file is missing, empty, or parses to null (for example, a
     * file holding just the literal null). Malformed JSON is not overwritten; it is rethrown as
     * IOException.
     */
    public static void ensureConfigFile(UUID uuid) throws IOException {
        if (!Files.exists(CONFIG_DIR)) Files.createDirectories(CONFIG_DIR);
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);

        boolean create = false;
        if (!Files.exists(file)) {
            create = true;
        } else {
            if (Files.size(file) == 0) {
                create = true;
            } else {
                try (Reader reader = Files.newBufferedReader(file)) {
                    PlayerMountConfig config = GSON.fromJson(reader, PlayerMountConfig.class);
                    if (config == null) {
                        create = true;
                    }
                } catch (JsonSyntaxException e) {
                    // A broken file is kept for repair, and the player gets no cached config.
                    throw new IOException("Unreadable config file " + file, e);
                }
            }
        }

        if (create) {
            writeDefaultConfig(file);
        }
    }

    /**
     * The default is an empty mounts map, and TRUNCATE_EXISTING clears any old bytes so no
     * trailing text survives.
     */
    private static void writeDefaultConfig(Path file) throws IOException {
        PlayerMountConfig cfg = new PlayerMountConfig();
        try (Writer writer = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            GSON.toJson(cfg, writer);
        }
    }

    /**
     * Expects ensureConfigFile to have run; a file that parses to null yields a fresh config, and
     * a mounts value of null is replaced by an empty map so callers can use it directly.
     */
    public static PlayerMountConfig loadConfig(UUID uuid) throws IOException {
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);
        try (Reader reader = Files.newBufferedReader(file)) {
            PlayerMountConfig config = GSON.fromJson(reader, PlayerMountConfig.class);
            if (config == null) {
                return new PlayerMountConfig();
            }

            if (config.mounts == null) {
                config.mounts = new ConcurrentHashMap<>();
            }

            return config;
        }
    }

    public static void saveConfig(UUID uuid, PlayerMountConfig cfg) throws IOException {
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);
        try (Writer writer = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            GSON.toJson(cfg, writer);
        }
    }

    /**
     * Writes the given text as is, with no JSON check; the cache's save worker uses it with text
     * that Gson has already produced.
     */
    public static void saveConfigString(UUID uuid, String jsonString) throws IOException {
        Path file = CONFIG_DIR.resolve(uuid.toString() + FILE_EXT);
        try (Writer writer = Files.newBufferedWriter(file, StandardOpenOption.CREATE, StandardOpenOption.TRUNCATE_EXISTING)) {
            writer.write(jsonString);
        }
    }

    public static void validateAndCleanAllConfigs() {
        Epicka.LOGGER.info("[{}] Starting validation of all player mount configs...", Config.chatPrefixText);

        // Entity ids become strings such as "minecraft:horse", so entries must store ids in that
        // same full form to pass.
        final Set<String> validIds = BuiltInRegistries.ENTITY_TYPE
                .keySet()
                .stream()
                .map(ResourceLocation::toString)
                .collect(Collectors.toSet());

        if (!Files.exists(CONFIG_DIR)) {
            Epicka.LOGGER.info("[{}] Config directory not found. Skipping validation.", Config.chatPrefixText);
            return;
        }

        int filesChecked = 0;
        int entriesRemoved = 0;

        // Files.walk also descends into subfolders, and every .json file found there is treated as
        // a player file.
        try (Stream<Path> stream = Files.walk(CONFIG_DIR)) {
            List<Path> jsonFiles = stream
                    .filter(file -> !Files.isDirectory(file))
                    .filter(file -> file.getFileName().toString().endsWith(FILE_EXT))
                    .toList();

            for (Path file : jsonFiles) {
                filesChecked++;
                boolean modified = false;

                try {

                    String fileName = file.getFileName().toString();
                    // Strips the extension to get the UUID text; for "abc.json" this gives "abc",
                    // which UUID.fromString rejects with the IllegalArgumentException caught
                    // below.
                    String uuidString = fileName.substring(0, fileName.length() - FILE_EXT.length());
                    UUID uuid = UUID.fromString(uuidString);

                    PlayerMountConfig config = loadConfig(uuid);

                    if (config.mounts == null) {
                        continue;
                    }

                    // Removing through the iterator allows deletion during the scan, whatever map
                    // type Gson produced.
                    Iterator<Map.Entry<String, MountEntry>> iterator = config.mounts.entrySet().iterator();

                    while (iterator.hasNext()) {
                        MountEntry entry = iterator.next().getValue();

                        if (!validIds.contains(entry.idMonture)) {
                            Epicka.LOGGER.warn("[{}] Removing invalid mount ID '{}' ({}) from player config {}",
                                    Config.chatPrefixText, entry.idMonture, entry.customName, fileName);

                            iterator.remove();
                            modified = true;
                            entriesRemoved++;
                        }
                    }

                    // Only files that actually lost entries are rewritten, so untouched files keep
                    // their exact contents.
                    if (modified) {

                        saveConfig(uuid, config);
                        Epicka.LOGGER.info("[{}] Cleaned and saved config for {}", Config.chatPrefixText, fileName);
                    }

                } catch (IllegalArgumentException e) {

                    // A file whose name is not a UUID is logged and skipped, and the scan goes on
                    // with the next file.
                    Epicka.LOGGER.warn("[{}] Found file with invalid UUID format: {}", Config.chatPrefixText, file.getFileName());
                } catch (IOException | JsonSyntaxException e) {

                    // A read or parse error affects only this file; the loop continues.
                    Epicka.LOGGER.error("[{}] Failed to read or parse config file: {}", Config.chatPrefixText, file.getFileName(), e);
                }
            }

        } catch (IOException e) {
            // If listing the folder fails, the scan stops, and the final log line reports the
            // counts reached so far.
            Epicka.LOGGER.error("[{}] Failed to scan config directory: {}", Config.chatPrefixText, CONFIG_DIR, e);
        }

        Epicka.LOGGER.info("[{}] Validation complete. Checked {} files, removed {} invalid entries.", Config.chatPrefixText, filesChecked, entriesRemoved);
    }
}
