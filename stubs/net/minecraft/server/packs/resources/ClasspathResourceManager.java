// Stand-in for the game (not the real game): a resource manager that reads <root>/<namespace>/<path> from
// the classpath, through the thread's context class loader, else this class's loader.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ClasspathResourceManager implements ResourceManager {

    private final String root;

    /** {@code root} is the top folder: "assets" for the client, "data" for the server. */
    public ClasspathResourceManager(String root) {
        this.root = root;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation location) {
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) {
            loader = ClasspathResourceManager.class.getClassLoader();
        }
        URL url = loader.getResource(root + "/" + location.getNamespace() + "/" + location.getPath());
        return Optional.ofNullable(url).map(Resource::new);
    }
}
