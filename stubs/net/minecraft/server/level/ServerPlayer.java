// Stand-in for Minecraft's ServerPlayer: a joined player; its chat is recorded in `messages` and printed.
package net.minecraft.server.level;

import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

import javax.annotation.Nullable;

import com.mojang.authlib.GameProfile;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.*;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.phys.Vec2;

public class ServerPlayer extends Player {
    public final MinecraftServer server;
    public ServerGamePacketListenerImpl connection;
    public final List<Component> messages = new CopyOnWriteArrayList<>();
    private final PlayerAdvancements advancements;
    private int containerCounter;

    /**
     * clientInformation is ignored, unlike the game.
     */
    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile, ClientInformation clientInformation) {
        super(level, level.getSharedSpawnPos(), 0.0f, profile);
        this.server = server;
        this.connection = new ServerGamePacketListenerImpl(server, this);
        this.advancements = new PlayerAdvancements(this);
    }

    public ServerLevel serverLevel() { return (ServerLevel) level(); }

    public PlayerAdvancements getAdvancements() { return advancements; }

    @Override public void sendSystemMessage(Component message) { sendSystemMessage(message, false); }

    /**
     * Messages are recorded and printed instead of sent over the connection as the game does.
     */
    public void sendSystemMessage(Component message, boolean overlay) {
        messages.add(message);
        System.out.println("[" + getScoreboardName() + (overlay ? " action bar] " : " chat] ") + message.getString());
    }

    @Override
    public void displayClientMessage(Component message, boolean actionBar) { sendSystemMessage(message, actionBar); }

    /**
     * Ops get 4 and others 0 here, while the game uses the level stored in the op entry.
     */
    public int getPermissionLevel() { return server.getPlayerList().isOp(getGameProfile()) ? 4 : 0; }

    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, position(), new Vec2(getXRot(), getYRot()), serverLevel(), getPermissionLevel(),
            getScoreboardName(), getDisplayName(), server, this);
    }

    public OptionalInt openMenu(@Nullable MenuProvider provider, Consumer<RegistryFriendlyByteBuf> extraDataWriter) {
        if (provider == null) return OptionalInt.empty();
        if (containerMenu != inventoryMenu) closeContainer();
        containerCounter = containerCounter % 100 + 1;
        AbstractContainerMenu menu = provider.createMenu(containerCounter, getInventory(), this);
        if (menu == null) return OptionalInt.empty();
        RegistryFriendlyByteBuf extraData = new RegistryFriendlyByteBuf(registryAccess());
        extraDataWriter.accept(extraData);
        containerMenu = menu;
        ClientPacketListener client = Minecraft.getInstance().getConnection();
        // No screen is opened unless the in-process client belongs to this player; the game sends
        // an open-screen packet instead.
        if (client != null && client.serverPlayer() == this) {
            menu.setSynchronizer((m, id, value) -> client.handleContainerSetData(m.containerId, id, (short) value)); // the packet carries a short
            client.handleOpenScreen(menu.getType(), containerCounter, provider.getDisplayName(), extraData);
            menu.sendAllDataToRemote();
        }
        return OptionalInt.of(containerCounter);
    }

    @Override
    public void tick() {
        super.tick();
        if (containerMenu != inventoryMenu && !containerMenu.stillValid(this)) {
            closeContainer();
        }
        containerMenu.broadcastChanges();
    }
}
