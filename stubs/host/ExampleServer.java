// The example that plays the host: it loads the mod as NeoForge would (buses, @Mod classes, @EventBusSubscriber classes,
// registration and setup events), starts the stand-in dedicated server at 20 ticks a second, logs one player in and runs
// each line typed on standard input as that player's command.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.jar.JarFile;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.mojang.authlib.GameProfile;
import com.rhille.tycooncalendar.api.CalendarAPI;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.Minecraft;
import net.minecraft.client.User;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.RegisterClientExtensionsEvent;
import net.neoforged.neoforge.client.event.RegisterMenuScreensEvent;
import net.neoforged.neoforge.client.event.RegisterRenderBuffersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ExampleServer {
    private static final String MOD_ID = "datacenter";
    private static final String MOD_PACKAGE = "com/example/datacenter/";

    /** The mod is loaded once per JVM, as registries cannot be filled twice; each start makes a new server. */
    private static boolean loaded;
    private static boolean loadedClient;
    private static Set<String> loadedMods;
    private static IEventBus modBus;

    private final boolean client;
    private final MinecraftServer server;

    private ExampleServer(boolean client, MinecraftServer server) {
        this.client = client;
        this.server = server;
    }

    public static synchronized ExampleServer start(boolean client, Set<String> loadedMods) {
        if (!loaded) {
            load(client, loadedMods);
        } else if (client != loadedClient || !loadedMods.equals(ExampleServer.loadedMods)) {
            throw new IllegalStateException("The mod is already loaded with client=" + loadedClient + " and " + ExampleServer.loadedMods);
        }
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return new ExampleServer(client, server);
    }

    private static void load(boolean client, Set<String> mods) {
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Set<String> all = new HashSet<>(mods);
        all.add(MOD_ID);
        ModList.of(all);
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(MOD_ID, modBus);

        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MOD_ID) && Arrays.asList(mod.dist()).contains(dist)) {
                construct(type, container, dist);
            }
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber != null && (subscriber.modid().isEmpty() || subscriber.modid().equals(MOD_ID))
                    && Arrays.asList(subscriber.value()).contains(dist)) {
                subscribe(type);
            }
        }
        if (all.contains("tycooncalendar")) {
            NeoForge.EVENT_BUS.addListener(CalendarAPI::onRegisterCommands);
        }

        for (ResourceKey<? extends Registry<?>> key : registryOrder()) {
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(key.location())));
        }
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            modBus.post(new RegisterMenuScreensEvent());
            modBus.post(new EntityRenderersEvent.RegisterRenderers());
            modBus.post(new RegisterRenderBuffersEvent());
            modBus.post(new RegisterClientExtensionsEvent());
            modBus.post(new FMLClientSetupEvent());
            if (all.contains("ponder")) {
                PonderIndex.registerAll();
            }
        }
        loaded = true;
        loadedClient = client;
        loadedMods = Set.copyOf(mods);
    }

    /** Fluid types, fluids, blocks and items first, as each needs the one before; then the other registries. */
    private static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        List<ResourceLocation> first = List.of(NeoForgeRegistries.Keys.FLUID_TYPES.location(),
                ResourceLocation.withDefaultNamespace("fluid"), ResourceLocation.withDefaultNamespace("block"),
                ResourceLocation.withDefaultNamespace("item"));
        List<ResourceLocation> ids = new ArrayList<>(first);
        BuiltInRegistries.REGISTRY.keySet().stream().filter(id -> !first.contains(id)).forEach(ids::add);
        List<ResourceKey<? extends Registry<?>>> keys = new ArrayList<>();
        for (ResourceLocation id : ids) {
            if (BuiltInRegistries.REGISTRY.containsKey(id)) {
                keys.add(ResourceKey.createRegistryKey(id));
            }
        }
        return keys;
    }

    /** Calls the constructor with the arguments FML offers: the mod bus, the container and the dist. */
    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructors()[0];
            Class<?>[] params = constructor.getParameterTypes();
            Object[] args = new Object[params.length];
            for (int i = 0; i < params.length; i++) {
                if (params[i] == IEventBus.class) {
                    args[i] = modBus;
                } else if (params[i] == ModContainer.class) {
                    args[i] = container;
                } else if (params[i] == Dist.class) {
                    args[i] = dist;
                } else {
                    throw new IllegalStateException("Unknown @Mod constructor argument " + params[i] + " in " + type);
                }
            }
            constructor.setAccessible(true);
            constructor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + type, e);
        }
    }

    /** Each static @SubscribeEvent method goes to the mod bus for mod-bus events, else to the game bus. */
    private static void subscribe(Class<?> type) {
        for (Method method : type.getDeclaredMethods()) {
            SubscribeEvent annotation = method.getAnnotation(SubscribeEvent.class);
            if (annotation == null || !Modifier.isStatic(method.getModifiers()) || method.getParameterCount() != 1) {
                continue;
            }
            method.setAccessible(true);
            Class<? extends Event> eventType = method.getParameterTypes()[0].asSubclass(Event.class);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(eventType) ? modBus : NeoForge.EVENT_BUS;
            addListener(bus, annotation, eventType, method);
        }
    }

    private static <T extends Event> void addListener(IEventBus bus, SubscribeEvent annotation, Class<T> eventType, Method method) {
        bus.addListener(annotation.priority(), annotation.receiveCanceled(), eventType, event -> {
            try {
                method.invoke(null, event);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Listener " + method + " failed", e.getCause() != null ? e.getCause() : e);
            }
        });
    }

    /** The mod's classes on the class path, from directories and jars alike. */
    private static List<Class<?>> modClasses() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path)) {
                    Path root = path.resolve(MOD_PACKAGE);
                    if (Files.isDirectory(root)) {
                        try (Stream<Path> files = Files.walk(root)) {
                            files.map(p -> path.relativize(p).toString().replace(File.separatorChar, '/')).forEach(names::add);
                        }
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.startsWith(MOD_PACKAGE)).forEach(names::add);
                    }
                }
            } catch (IOException e) {
                throw new IllegalStateException("Cannot read class path entry " + entry, e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ExampleServer.class.getClassLoader();
        for (String name : names) {
            if (name.endsWith(".class") && !name.contains("$")) {
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return classes;
    }

    public MinecraftServer server() {
        return server;
    }

    /** A player joins: placed in the overworld as an operator, its client given every channel, then logged in. */
    public synchronized ServerPlayer login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = server.getPlayerList().placeNewPlayer(profile);
        server.getPlayerList().op(profile);
        player.connection.channels.addAll(NetworkRegistry.clientboundChannels());
        Minecraft minecraft = Minecraft.getInstance();
        if (client && minecraft.getConnection() == null) {
            minecraft.join(new User(name, profile.getId()), new ClientLevel(server.overworld()), new ClientPacketListener(player));
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.tickServer(() -> true);
        }
    }

    /** Runs a command as the player; returns what the game said back to them, one message a line. */
    public synchronized String run(ServerPlayer player, String command) {
        int before = player.messages.size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        List<Component> said = player.messages.subList(before, player.messages.size());
        return said.stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    public synchronized void stop() {
        Minecraft minecraft = Minecraft.getInstance();
        if (client && minecraft.getConnection() != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            minecraft.leave();
        }
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) {
            server.getPlayerList().remove(player);
        }
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** Options: --mods=ponder,skyworlds,tycooncalendar and --client. The game's replies are printed as they come. */
    public static void main(String[] args) throws IOException {
        boolean client = false;
        Set<String> mods = new HashSet<>();
        for (String arg : args) {
            if (arg.equals("--client")) {
                client = true;
            } else if (arg.startsWith("--mods=")) {
                Arrays.stream(arg.substring(7).split(",")).filter(s -> !s.isBlank()).forEach(mods::add);
            } else {
                System.err.println("Unknown option " + arg + " (use --mods=ponder,skyworlds,tycooncalendar and --client)");
                System.exit(2);
            }
        }
        ExampleServer host = start(client, mods);
        ServerPlayer player = host.login("Dev");
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> host.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Data Center example server started" + (client ? " with a client" : "") + ", optional mods "
                + mods + "; type commands, e.g. /datacenter date or /balance");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) {
                host.run(player, line.strip());
            }
        }
        ticker.shutdown();
        host.stop();
    }
}
