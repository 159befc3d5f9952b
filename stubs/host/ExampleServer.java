// The example that plays the host: loads the mod as NeoForge would, runs the stand-in server at 20 ticks a second,
// logs one player in and runs each stdin line as that player's command.
package host;

import java.io.*;
import java.lang.reflect.*;
import java.nio.file.*;
import java.util.*;
import java.util.concurrent.*;
import java.util.stream.*;

import com.mojang.authlib.GameProfile;
import com.rhille.tycooncalendar.api.CalendarAPI;
import net.createmod.ponder.foundation.PonderIndex;
import net.minecraft.client.*;
import net.minecraft.client.multiplayer.*;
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
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.*;

public final class ExampleServer {
    private static Set<String> loadedMods;
    private static boolean loadedClient;
    private static IEventBus modBus;
    private final boolean client;
    private final MinecraftServer server = new MinecraftServer();

    private ExampleServer(boolean client) { this.client = client; }

    public static synchronized ExampleServer start(boolean client, Set<String> mods) {
        if (loadedMods == null) load(client, mods);
        else if (client != loadedClient || !mods.equals(loadedMods)) throw new IllegalStateException("mod loaded with " + loadedMods);
        ExampleServer host = new ExampleServer(client);
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(host.server.getCommands().getDispatcher()));
        return host;
    }

    private static void load(boolean client, Set<String> mods) {
        Dist dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Set<String> all = new HashSet<>(mods);
        all.add("datacenter");
        ModList.of(all);
        Bootstrap.bootStrap();
        modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        for (Class<?> type : modClasses()) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && List.of(mod.dist()).contains(dist)) construct(type, new ModContainer(mod.value()), dist);
            EventBusSubscriber sub = type.getAnnotation(EventBusSubscriber.class);
            if (sub != null && List.of(sub.value()).contains(dist)) subscribe(type);
        }
        if (all.contains("tycooncalendar")) NeoForge.EVENT_BUS.addListener(CalendarAPI::onRegisterCommands);
        List<ResourceLocation> ids = new ArrayList<>(List.of(NeoForgeRegistries.FLUID_TYPES.key().location(),
                ResourceLocation.withDefaultNamespace("fluid"), ResourceLocation.withDefaultNamespace("block"), ResourceLocation.withDefaultNamespace("item")));
        BuiltInRegistries.REGISTRY.keySet().stream().filter(id -> !ids.contains(id)).toList().forEach(ids::add);
        for (ResourceLocation id : ids) modBus.post(new RegisterEvent(ResourceKey.createRegistryKey(id), BuiltInRegistries.REGISTRY.get(id)));
        modBus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        modBus.post(new RegisterCapabilitiesEvent());
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new FMLCommonSetupEvent());
        if (client) {
            Stream.of(new RegisterMenuScreensEvent(), new RegisterKeyMappingsEvent(), new EntityRenderersEvent.RegisterRenderers(), new RegisterRenderBuffersEvent(),
                    new RegisterClientExtensionsEvent(), new FMLClientSetupEvent()).forEach(modBus::post);
            if (all.contains("ponder")) PonderIndex.registerAll();
        }
        loadedMods = Set.copyOf(mods);
        loadedClient = client;
    }

    private static void construct(Class<?> type, ModContainer container, Dist dist) {
        try {
            Constructor<?> ctor = type.getDeclaredConstructors()[0];
            ctor.setAccessible(true);
            ctor.newInstance(Stream.of(ctor.getParameterTypes()).map(p -> p == IEventBus.class ? modBus : p == Dist.class ? dist : container).toArray());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Could not construct " + type, e);
        }
    }

    private static void subscribe(Class<?> type) {
        for (Method m : type.getDeclaredMethods()) {
            SubscribeEvent a = m.getAnnotation(SubscribeEvent.class);
            if (a == null || !Modifier.isStatic(m.getModifiers())) continue;
            m.setAccessible(true);
            Class<? extends Event> event = m.getParameterTypes()[0].asSubclass(Event.class);
            (IModBusEvent.class.isAssignableFrom(event) ? modBus : NeoForge.EVENT_BUS).addListener(a.priority(), a.receiveCanceled(), event, e -> {
                try {
                    m.invoke(null, e);
                } catch (ReflectiveOperationException x) {
                    throw new IllegalStateException(m.toString(), x.getCause());
                }
            });
        }
    }

    private static List<Class<?>> modClasses() {
        List<Class<?>> classes = new ArrayList<>();
        ClassLoader loader = ExampleServer.class.getClassLoader();
        try {
            for (java.net.URL url : java.util.Collections.list(loader.getResources("com/example/datacenter"))) {
                if (!"file".equals(url.getProtocol())) continue;
                Path dir = Path.of(url.toURI());
                Path root = dir.getParent().getParent().getParent();
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path p : files.filter(f -> f.toString().endsWith(".class")).toList()) {
                        String name = root.relativize(p).toString().replace(File.separatorChar, '.');
                        classes.add(Class.forName(name.substring(0, name.length() - 6), false, loader));
                    }
                }
            }
        } catch (IOException | ClassNotFoundException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    public MinecraftServer server() { return server; }

    public synchronized ServerPlayer login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes()), name);
        ServerPlayer player = server.getPlayerList().placeNewPlayer(profile);
        // Makes every player who logs in here an operator, unlike a dedicated server, where
        // joining grants no op level. So op-only commands run for the Dev player.
        server.getPlayerList().op(profile);
        player.connection.channels.addAll(NetworkRegistry.clientboundChannels());
        if (client && Minecraft.getInstance().getConnection() == null) {
            Minecraft.getInstance().join(new User(name, profile.getId()), new ClientLevel(server.overworld()), new ClientPacketListener(player));
        }
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    public synchronized void tick(int ticks) {
        for (int i = 0; i < ticks; i++) { server.tickServer(() -> true); if (client) NeoForge.EVENT_BUS.post(new ClientTickEvent.Post()); }
    }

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
        List.copyOf(server.getPlayerList().getPlayers()).forEach(server.getPlayerList()::remove);
        NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    public static void main(String[] args) throws IOException {
        Set<String> mods = Stream.of(args).filter(a -> a.startsWith("--mods=")).flatMap(a -> Stream.of(a.substring(7).split(",")))
                .filter(s -> !s.isBlank()).collect(Collectors.toSet());
        ExampleServer host = start(List.of(args).contains("--client"), mods);
        ServerPlayer player = host.login("Dev");
        ScheduledExecutorService ticker = Executors.newSingleThreadScheduledExecutor();
        ticker.scheduleAtFixedRate(() -> host.tick(1), 50, 50, TimeUnit.MILLISECONDS);
        System.out.println("Data Center example server, optional mods " + mods + ". Type commands, e.g. /datacenter date or /balance, or press B for a key");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            if (line.startsWith("press ")) {
                KeyMapping.click(line.charAt(6));
                host.tick(1);
                if (Minecraft.getInstance().screen != null) System.out.println(Minecraft.getInstance().screen.getTitle().getString());
            } else if (!line.isBlank()) host.run(player, line.strip());
        }
        ticker.shutdown();
        host.stop();
    }
}
