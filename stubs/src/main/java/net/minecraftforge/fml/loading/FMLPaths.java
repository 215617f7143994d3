// Stand-in for Forge's FMLPaths: the config folder inside the game folder (system property gameDir, default ./run).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR;

    public Path get() {
        return Path.of(System.getProperty("gameDir", "run"), "config");
    }
}
