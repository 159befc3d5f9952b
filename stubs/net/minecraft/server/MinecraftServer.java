// Stand-in for Minecraft's MinecraftServer: an in-process server with one overworld, its players and commands,
// ticked on demand through tickServer (the host drives it 20 times a second).
package net.minecraft.server;

import java.util.List;
import java.util.function.BooleanSupplier;

import net.minecraft.commands.*;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.*;
import net.minecraft.world.phys.*;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer implements CommandSource {
    private final RegistryAccess.Frozen registryAccess;
    private final ServerLevel overworld;
    private final PlayerList playerList;
    private final GameProfileCache profileCache = new GameProfileCache();
    private final ServerScoreboard scoreboard = new ServerScoreboard(this);
    private final Commands commands = new Commands();
    private ServerAdvancementManager advancements;
    private int tickCount;

    public MinecraftServer() {
        Bootstrap.bootStrap();
        this.registryAccess = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY);
        this.overworld = new ServerLevel(this);
        this.playerList = new PlayerList(this);
    }

    public ServerLevel overworld() { return overworld; }

    /**
     * Only the overworld exists here, where the game's server also has the nether and the end.
     */
    public Iterable<ServerLevel> getAllLevels() { return List.of(overworld); }

    public PlayerList getPlayerList() { return playerList; }

    public GameProfileCache getProfileCache() { return profileCache; }

    public ServerScoreboard getScoreboard() { return scoreboard; }

    public synchronized ServerAdvancementManager getAdvancements() {
        if (advancements == null) advancements = new ServerAdvancementManager();
        return advancements;
    }

    public RegistryAccess.Frozen registryAccess() { return registryAccess; }

    public Commands getCommands() { return commands; }

    public int getTickCount() { return tickCount; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, Vec3.atCenterOf(overworld.getSharedSpawnPos()), Vec2.ZERO, overworld, 4,
            "Server", Component.literal("Server"), this, null);
    }

    /**
     * Unlike the game's server tick, this only posts the two tick events, counts the tick and
     * ticks the level; no autosave or network work runs.
     */
    public void tickServer(BooleanSupplier hasTimeLeft) {
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Pre(this));
        tickCount++;
        for (ServerLevel level : getAllLevels()) {
            level.tick(hasTimeLeft);
        }
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    @Override
    public void sendSystemMessage(Component message) { System.out.println("[Server] " + message.getString()); }

    @Override public boolean acceptsSuccess() { return true; }

    @Override public boolean acceptsFailure() { return true; }

    @Override public boolean shouldInformAdmins() { return false; }
}
