package com.example.tensuramagiculeengineering.research;

import com.example.tensuramagiculeengineering.TensuraMagiculeEngineering;
import com.example.tensuramagiculeengineering.config.InfuserConfig;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

/** Research boards as JSON files, {@code {"nodes": [ {...}, ... ]}}, for /tme research. */
public final class ResearchExport {

    /**
     * Boards live with the rest of the mod's config, so they move with it and one board can be
     * imported into any world. Each board is {@code <name>.json} here.
     */
    public static final Path DIR = InfuserConfig.configDir().resolve("research");

    /**
     * The board a new world is seeded with, a resource in the mod's jar. This build packages none,
     * so hasDefault is false until one is added.
     */
    private static final String DEFAULT_BOARD = "data/tensura_magicule_engineering/research/default.json";

    private static final String EXTENSION = ".json";

    private ResearchExport() {}

    public static Path fileFor(String name) {
        return DIR.resolve(name + EXTENSION);
    }

    /** Writes {@code tree} to fileFor(name), replacing any board of that name; returns its node count. */
    public static int export(ResearchTree tree, String name) throws IOException {
        Files.createDirectories(DIR);
        Files.writeString(fileFor(name), new GsonBuilder().setPrettyPrinting().serializeNulls().create().toJson(tree.toJson()));
        return tree.nodes().size();
    }

    /** Reads the board {@code name}; a missing or unreadable board throws. */
    public static ResearchTree read(String name) throws IOException {
        return ResearchTree.fromJson(JsonParser.parseString(Files.readString(fileFor(name))));
    }

    /**
     * The names of the boards in DIR, sorted; empty when DIR does not exist. A listing error is
     * unchecked, because the command and suggestion callbacks that call this declare none.
     */
    public static List<String> available() {
        List<String> names = new ArrayList<>();
        if (!Files.isDirectory(DIR)) return names;
        try (Stream<Path> files = Files.list(DIR)) {
            for (Path file : (Iterable<Path>) files::iterator) {
                String fileName = file.getFileName().toString();
                if (Files.isRegularFile(file) && fileName.endsWith(EXTENSION)) {
                    names.add(fileName.substring(0, fileName.length() - EXTENSION.length()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        Collections.sort(names);
        return names;
    }

    /**
     * Resources are looked up through the thread's context class loader, which on the loader is
     * the one that sees the mod's jar.
     */
    public static boolean hasDefault() {
        return Thread.currentThread().getContextClassLoader().getResource(DEFAULT_BOARD) != null;
    }

    /**
     * Reads the packaged board. An empty one is returned as it is, and the seeding caller leaves
     * the world empty without a word, so it is logged here.
     */
    public static ResearchTree readDefault() throws IOException {
        ResearchTree tree;
        try (InputStream in = Thread.currentThread().getContextClassLoader().getResourceAsStream(DEFAULT_BOARD);
             Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            tree = ResearchTree.fromJson(JsonParser.parseReader(reader));
        }
        if (tree.isEmpty()) {
            TensuraMagiculeEngineering.LOGGER.warn(
                    "[TensuraMagiculeEngineering] The packaged research board {} has no nodes; the world is left without a tree.",
                    DEFAULT_BOARD);
        }
        return tree;
    }
}
