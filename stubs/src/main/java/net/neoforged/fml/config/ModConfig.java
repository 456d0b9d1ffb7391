// Stand-in for NeoForge's ModConfig: a spec, its type and its file name.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    public ModConfigSpec getSpec() { return spec; }

    public String getFileName() { return fileName; }

    public enum Type { COMMON, CLIENT, SERVER, STARTUP }
}
