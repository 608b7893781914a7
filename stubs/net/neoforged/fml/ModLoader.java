// Stand-in for the loader (not the real NeoForge): finds the mods on the classpath (META-INF/neoforge.mods.toml), constructs
// them, registers their @EventBusSubscriber classes and fires the registry and setup events, once per run.
package net.neoforged.fml;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.server.Bootstrap;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterColorHandlersEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.RegisterEvent;

import org.slf4j.Logger;

/**
 * Unlike the NeoForge loader, which finds mod files through its own locators and parses
 * neoforge.mods.toml as TOML, this stub reads every such file on the context class loader and
 * takes each modId from its [[mods]] sections with a regular expression.
 */
public final class ModLoader {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([a-z0-9_.-]+)\"");

    private static Dist dist;
    private static final Map<String, ModContainer> MODS = new LinkedHashMap<>();

    private ModLoader() {}

    /** Loads every mod once for the given side; loading again for the same side does nothing. */
    public static synchronized void load(Dist side) {
        if (dist != null) {
            if (dist != side) throw new IllegalStateException("Mods are already loaded as " + dist);
            return;
        }
        dist = side;
        Bootstrap.bootStrap();
        try {
            Map<String, Path> found = findMods();
            found.forEach(ModList.get()::add);
            List<Class<?>> classes = new ArrayList<>();
            for (Path root : found.values()) classes.addAll(scan(root));
            for (String modId : found.keySet()) {
                MODS.put(modId, new ModContainer(modId, BusBuilder.builder().markerType(IModBusEvent.class).build()));
            }
            for (Class<?> type : classes) {
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && MODS.containsKey(mod.value())) construct(type, MODS.get(mod.value()));
            }
            for (Class<?> type : classes) {
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber == null || !Arrays.asList(subscriber.value()).contains(side)) continue;
                ModContainer owner = MODS.get(subscriber.modid());
                if (subscriber.bus() == EventBusSubscriber.Bus.MOD && owner != null) owner.getEventBus().register(type);
                else if (subscriber.bus() == EventBusSubscriber.Bus.GAME) NeoForge.EVENT_BUS.register(type);
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not find the mods", e);
        }
        for (Registry<?> registry : BuiltInRegistries.REGISTRY) {
            postToMods(new RegisterEvent(registry.key(), registry));
        }
        postToMods(new RegisterPayloadHandlersEvent());
        setup(new FMLCommonSetupEvent());
        if (side == Dist.CLIENT) {
            setup(new FMLClientSetupEvent());
            postToMods(new RegisterMenuScreensEvent());
            postToMods(new EntityRenderersEvent.RegisterRenderers());
            postToMods(new ModelEvent.RegisterAdditional());
            postToMods(new RegisterColorHandlersEvent.Block());
            postToMods(new RegisterColorHandlersEvent.Item());
        }
        LOGGER.info("Loaded mods {} as {}", MODS.keySet(), side);
    }

    /**
     * Listeners run one after another on the calling thread here, unlike NeoForge, which
     * dispatches ParallelDispatchEvent to mods in parallel; the enqueued work then runs once all
     * of them have returned.
     */
    private static void setup(ParallelDispatchEvent event) {
        postToMods(event);
        event.runEnqueuedWork();
    }

    private static void postToMods(Event event) {
        for (ModContainer mod : MODS.values()) mod.getEventBus().post(event);
    }

    /** Each mod id in a neoforge.mods.toml on the classpath, with the folder or jar it sits in. */
    private static Map<String, Path> findMods() throws IOException {
        Map<String, Path> mods = new LinkedHashMap<>();
        Enumeration<URL> tomls = Thread.currentThread().getContextClassLoader().getResources("META-INF/neoforge.mods.toml");
        while (tomls.hasMoreElements()) {
            URL url = tomls.nextElement();
            String text;
            try (InputStream in = url.openStream()) {
                text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            Path root = root(url);
            for (String section : text.split("\\[\\[")) {
                Matcher matcher = MOD_ID.matcher(section);
                if (section.startsWith("mods]]") && matcher.find()) mods.put(matcher.group(1), root);
            }
        }
        return mods;
    }

    private static Path root(URL toml) throws IOException {
        try {
            URI uri = toml.toURI();
            if (!uri.getScheme().equals("jar")) return Path.of(uri).getParent().getParent();
            try {
                return FileSystems.getFileSystem(uri).getPath("/");
            } catch (FileSystemNotFoundException e) {
                return FileSystems.newFileSystem(uri, Collections.emptyMap()).getPath("/");
            }
        } catch (URISyntaxException e) {
            throw new IOException(e);
        }
    }

    /** The classes under a mod's root, loaded without being initialized. */
    private static List<Class<?>> scan(Path root) throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                String name = root.relativize(file).toString().replace('\\', '/').replace('/', '.');
                name = name.substring(0, name.length() - ".class".length());
                if (name.endsWith("module-info") || name.endsWith("package-info")) continue;
                try {
                    classes.add(Class.forName(name, false, loader));
                } catch (ClassNotFoundException | LinkageError e) {
                    LOGGER.debug("Skipped {}: {}", name, e.toString());
                }
            }
        }
        return classes;
    }

    /** Calls the mod's constructor with the parameters it asks for: its bus and its container. */
    private static void construct(Class<?> type, ModContainer container) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            Class<?>[] parameters = constructor.getParameterTypes();
            Object[] args = new Object[parameters.length];
            for (int i = 0; i < parameters.length; i++) {
                if (parameters[i] == IEventBus.class) args[i] = container.getEventBus();
                else if (parameters[i] == ModContainer.class) args[i] = container;
                else if (parameters[i] == Dist.class) args[i] = dist;
                else throw new IllegalStateException("Unsupported mod constructor parameter " + parameters[i]);
            }
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct mod " + container.getModId(), e);
        }
    }
}
