// Stand-in for Minecraft's ServerAdvancementManager: the advancements read from data/<namespace>/advancement/**.json on the class path.
package net.minecraft.server;

import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.*;
import java.util.stream.Stream;

import javax.annotation.Nullable;

import com.google.gson.*;

import net.minecraft.advancements.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

/**
 * Reads advancement files from the class path once, not through data packs on reload, keeping only
 * criteria names, title and the chat flag.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, AdvancementHolder> advancements = new HashMap<>();

    public ServerAdvancementManager() {
        try {
            Enumeration<URL> roots = getClass().getClassLoader().getResources("data");
            while (roots.hasMoreElements()) {
                URL root = roots.nextElement();
                if ("file".equals(root.getProtocol())) {
                    Path dir = Path.of(root.toURI());
                    try (Stream<Path> files = Files.walk(dir)) {
                        for (Path file : files.filter(Files::isRegularFile).toList()) {
                            String name = dir.relativize(file).toString().replace('\\', '/');
                            try (InputStream in = Files.newInputStream(file)) {
                                read(name, in);
                            }
                        }
                    }
                } else if (root.openConnection() instanceof JarURLConnection jar) {
                    try (JarFile file = jar.getJarFile()) {
                        for (JarEntry entry : file.stream().toList()) {
                            if (entry.isDirectory() || !entry.getName().startsWith("data/")) continue;
                            try (InputStream in = file.getInputStream(entry)) {
                                read(entry.getName().substring(5), in);
                            }
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    private void read(String name, InputStream in) {
        String[] parts = name.split("/", 3);
        if (parts.length < 3 || !parts[1].equals("advancement") || !parts[2].endsWith(".json")) return;
        ResourceLocation id = ResourceLocation.fromNamespaceAndPath(parts[0], parts[2].substring(0, parts[2].length() - 5));
        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        List<String> criteria = new ArrayList<>(json.getAsJsonObject("criteria").keySet());
        Optional<Component> title = Optional.empty();
        boolean announce = false;
        if (json.has("display")) {
            JsonObject display = json.getAsJsonObject("display");
            // A title written as a plain JSON string, which the game accepts as literal text,
            // fails here because it is read as an object.
            JsonObject t = display.getAsJsonObject("title");
            if (t != null && t.has("translate")) {
                title = Optional.of(t.has("fallback")
                    ? Component.translatableWithFallback(t.get("translate").getAsString(), t.get("fallback").getAsString())
                    : Component.translatable(t.get("translate").getAsString()));
            } else if (t != null && t.has("text")) {
                title = Optional.of(Component.literal(t.get("text").getAsString()));
            }
            announce = !display.has("announce_to_chat") || display.get("announce_to_chat").getAsBoolean();
        }
        advancements.put(id, new AdvancementHolder(id, new Advancement(criteria, title, announce)));
    }

    @Nullable
    public AdvancementHolder get(ResourceLocation id) { return advancements.get(id); }
}
