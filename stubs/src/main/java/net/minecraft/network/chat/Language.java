// Stand-in for Minecraft's language table: reads assets/<namespace>/lang/en_us.json from the
// classpath, so translatable names show as the game shows them.
package net.minecraft.network.chat;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

final class Language {
    private static final Map<String, JsonObject> TABLES = new HashMap<>();

    private Language() { }

    static String get(String key) {
        String[] parts = key.split("\\.");
        String namespace = parts.length > 1 ? parts[1] : "minecraft";
        JsonObject table = TABLES.computeIfAbsent(namespace, Language::load);
        if (table.has(key)) return table.get(key).getAsString();
        // The vanilla language file is not here: name a vanilla entry from its id, as en_us does.
        if (!namespace.equals("minecraft")) return key;
        StringBuilder name = new StringBuilder();
        for (String word : parts[parts.length - 1].split("_")) {
            if (!word.isEmpty()) name.append(name.isEmpty() ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }

    private static JsonObject load(String namespace) {
        try (InputStream in = Language.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return new JsonObject();
            return JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return new JsonObject();
        }
    }
}
