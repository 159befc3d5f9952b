// The example that plays the host: loads the mod as NeoForge would, starts the stand-in dedicated server at 20 ticks a
// second, logs one player in and runs each line typed on standard input as that player's command.
package host;

import java.io.*;
import java.lang.reflect.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.jar.JarFile;
import java.util.stream.*;

import com.mojang.authlib.GameProfile;
import com.rhille.tycooncalendar.api.CalendarAPI;

import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.*;
import net.minecraft.client.multiplayer.*;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.server.*;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.*;
import net.neoforged.fml.*;
import net.neoforged.fml.common.*;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.*;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;
import net.neoforged.neoforge.client.event.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.EntityAttributeCreationEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.*;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.*;

public final class ExampleServer {
    private static final String MOD = "datacenter";
    // Registries can be filled once, so the mod loads once per JVM; each start() makes a new server.
    private static Set<String> loadedMods;
    private static boolean loadedClient;
    private static IEventBus modBus;
    private final boolean client;
    private final MinecraftServer server;

    private ExampleServer(boolean client, MinecraftServer server) { this.client = client; this.server = server; }

    public static synchronized ExampleServer start(boolean client, Set<String> mods) {
        if (loadedMods == null) load(client, mods);
        else if (client != loadedClient || !mods.equals(loadedMods)) throw new IllegalStateException("mod already loaded with " + loadedMods);
        MinecraftServer server = new MinecraftServer();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        return new ExampleServer(client, server);
    }

    private static void load(boolean client, Set<String> mods) {
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Set<String> all = new HashSet<>(mods);
        all.add(MOD);
        ModList.of(all);
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(MOD);
        List<Class<?>> classes = modClasses();
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(MOD) && List.of(mod.dist()).contains(dist)) construct(type, container, dist);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub != null && (sub.modid().isEmpty() || sub.modid().equals(MOD)) && List.of(sub.value()).contains(dist)) subscribe(type);
        }
        if (all.contains("tycooncalendar")) NeoForge.EVENT_BUS.addListener(CalendarAPI::onRegisterCommands);
        // Fluid types, fluids, blocks and items first, as each needs the one before.
        List<ResourceLocation> ids = new ArrayList<>(List.of(NeoForgeRegistries.Keys.FLUID_TYPES.location(),
                ResourceLocation.withDefaultNamespace("fluid"), ResourceLocation.withDefaultNamespace("block"),
                ResourceLocation.withDefaultNamespace("item")));
        BuiltInRegistries.REGISTRY.keySet().stream().filter(id -> !ids.contains(id)).toList().forEach(ids::add);
        for (ResourceLocation id : ids) {
            ResourceKey<? extends Registry<?>> key = ResourceKey.createRegistryKey(id);
            modBus.post(new RegisterEvent(key, BuiltInRegistries.REGISTRY.get(id)));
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
            if (all.contains("ponder")) PonderIndex.registerAll();
        }
        loadedMods = Set.copyOf(mods);
        loadedClient = client;
    }

    /** Calls the @Mod constructor with what FML offers: the mod bus, the container, the dist. */
    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructors()[0];
            Object[] args = Stream.of(ctor.getParameterTypes()).map(p -> p == IEventBus.class ? modBus
                    : p == ModContainer.class ? container : p == Dist.class ? dist : null).toArray();
            ctor.setAccessible(true);
            ctor.newInstance(args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + type, e);
        }
    }

    /** Each static @SubscribeEvent method goes to the mod bus for mod-bus events, else to the game bus. */
    private static void subscribe(Class<?> type) {
        for (Method m : type.getDeclaredMethods()) {
            SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
            if (a == null || !Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 1) continue;
            m.setAccessible(true);
            Class<? extends Event> event = m.getParameterTypes()[0].asSubclass(Event.class);
            IEventBus bus = IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS;
            bus.addListener(a.priority(), a.receiveCanceled(), event, e -> {
                try {
                    m.invoke(null, e);
                } catch (InvocationTargetException x) {
                    throw x.getCause() instanceof RuntimeException r ? r : new IllegalStateException(x.getCause());
                } catch (IllegalAccessException x) {
                    throw new IllegalStateException(x);
                }
            });
        }
    }

    /** The mod's classes on the class path, from directories and jars. */
    private static List<Class<?>> modClasses() {
        List<String> names = new ArrayList<>();
        for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
            Path path = Path.of(entry);
            try {
                if (Files.isDirectory(path.resolve("com/example/datacenter"))) {
                    try (Stream<Path> files = Files.walk(path.resolve("com/example/datacenter"))) {
                        files.forEach(p -> names.add(path.relativize(p).toString().replace(File.separatorChar, '/')));
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(path)) {
                    try (JarFile jar = new JarFile(path.toFile())) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.startsWith("com/example/datacenter/")).forEach(names::add);
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        List<Class<?>> classes = new ArrayList<>();
        for (String name : names) {
            if (!name.endsWith(".class")) continue;
            try {
                classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, ExampleServer.class.getClassLoader()));
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        return classes;
    }

    public MinecraftServer server() { return server; }

    /** A player joins as an operator whose client has every channel; in client mode the first one is this client. */
    public synchronized ServerPlayer login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = server.getPlayerList().placeNewPlayer(profile);
        server.getPlayerList().op(profile);
        player.connection.channels.addAll(NetworkRegistry.clientboundChannels());
        Minecraft mc = Minecraft.getInstance();
        if (client && mc.getConnection() == null) {
            mc.join(new User(name, profile.getId()), new ClientLevel(server.overworld()), new ClientPacketListener(player));
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) server.tickServer(() -> true);
    }

    /** Runs a command as the player; returns what the game said back to them, a line each. */
    public synchronized String run(ServerPlayer player, String command) {
        int before = player.messages.size();
        server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command);
        return player.messages.subList(before, player.messages.size()).stream().map(Component::getString).collect(Collectors.joining("\n"));
    }

    public synchronized void stop() {
        if (client && Minecraft.getInstance().getConnection() != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
            Minecraft.getInstance().leave();
        }
        for (ServerPlayer player : List.copyOf(server.getPlayerList().getPlayers())) server.getPlayerList().remove(player);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    /** Options --mods=ponder,skyworlds,tycooncalendar and --client; replies print as the player's chat. */
    public static void main(String[] args) throws IOException {
        boolean client = List.of(args).contains("--client");
        Set<String> mods = new HashSet<>();
        for (String arg : args) {
            if (arg.startsWith("--mods=")) Stream.of(arg.substring(7).split(",")).filter(s -> !s.isBlank()).forEach(mods::add);
        }
        ExampleServer host = start(client, mods);
        ServerPlayer player = host.login("Dev");
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> host.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Data Center example server, optional mods " + mods + (client ? ", with a client" : "")
                + ". Type commands, e.g. /datacenter date or /balance");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (!line.isBlank()) host.run(player, line.strip());
        }
        ticker.shutdown();
        host.stop();
    }
}
