// Stand-in for the game (not the real game): the English texts, read from assets/<namespace>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import net.neoforged.fml.ModList;

public final class Language {
    private static Language instance;

    private final Map<String, String> texts = new HashMap<>();

    private Language() {}

    /** Loaded once, for minecraft and every loaded mod. */
    public static synchronized Language getInstance() {
        if (instance == null) {
            Language language = new Language();
            Set<String> namespaces = new LinkedHashSet<>();
            namespaces.add("minecraft");
            namespaces.addAll(ModList.get().getModIds());
            for (String namespace : namespaces) language.load("assets/" + namespace + "/lang/en_us.json");
            instance = language;
        }
        return instance;
    }

    private void load(String resource) {
        try {
            Enumeration<URL> found = Thread.currentThread().getContextClassLoader().getResources(resource);
            while (found.hasMoreElements()) {
                try (InputStream in = found.nextElement().openStream()) {
                    for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(
                            new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                        texts.put(entry.getKey(), entry.getValue().getAsString());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Could not read " + resource, e);
        }
    }

    public String getOrDefault(String key, String fallback) {
        return texts.getOrDefault(key, fallback);
    }

    public boolean has(String key) {
        return texts.containsKey(key);
    }
}
