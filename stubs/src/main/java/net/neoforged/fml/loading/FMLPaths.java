// Stand-in for NeoForge's FMLPaths: the game directory is run/ unless the fml.gameDir system
// property names another; configs live in its config/ folder.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;

    public Path get() {
        Path gameDir = Path.of(System.getProperty("fml.gameDir", "run")).toAbsolutePath();
        return this == GAMEDIR ? gameDir : gameDir.resolve("config");
    }
}
