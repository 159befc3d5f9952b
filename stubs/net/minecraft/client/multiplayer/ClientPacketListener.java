// Stand-in for Minecraft's ClientPacketListener.
package net.minecraft.client.multiplayer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.MenuScreens;
import net.minecraft.client.gui.screens.inventory.MenuAccess;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.inventory.*;

public class ClientPacketListener {
    private final ServerPlayer serverPlayer;

    public ClientPacketListener(ServerPlayer serverPlayer) { this.serverPlayer = serverPlayer; }

    public ServerPlayer serverPlayer() { return serverPlayer; }

    public <T extends AbstractContainerMenu> void handleOpenScreen(MenuType<T> type, int containerId, Component title, RegistryFriendlyByteBuf extraData) {
        MenuScreens.ScreenConstructor<T, ?> screen = MenuScreens.getConstructor(type);
        if (screen == null) return;
        T menu = type.create(containerId, serverPlayer.getInventory(), extraData);
        Minecraft.getInstance().setScreen(screen.create(menu, serverPlayer.getInventory(), title));
    }

    public void handleContainerSetData(int containerId, int id, int value) {
        // Data reaches only the open screen's menu here, where Minecraft updates the player's
        // containerMenu even with no screen open.
        if (Minecraft.getInstance().screen instanceof MenuAccess<?> open && open.getMenu().containerId == containerId) open.getMenu().setData(id, value);
    }
}
