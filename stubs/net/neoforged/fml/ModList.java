// Stand-in for the loader (not the real NeoForge): the loaded mods: minecraft, neoforge and those found on the classpath.
package net.neoforged.fml;

import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

public final class ModList {
    private static final ModList INSTANCE = new ModList();

    private final Map<String, Path> mods = new LinkedHashMap<>();

    private ModList() {
        mods.put("minecraft", null);
        mods.put("neoforge", null);
    }

    public static ModList get() {
        return INSTANCE;
    }

    public boolean isLoaded(String modId) {
        return mods.containsKey(modId);
    }

    public Set<String> getModIds() {
        return mods.keySet();
    }

    /** The folder (or jar file system) a mod was loaded from; empty for the game and the loader. */
    public Optional<Path> getModRoot(String modId) {
        return Optional.ofNullable(mods.get(modId));
    }

    void add(String modId, Path root) {
        mods.put(modId, root);
    }
}
