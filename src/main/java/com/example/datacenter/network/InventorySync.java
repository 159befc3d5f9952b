package com.example.datacenter.network;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.protocol.game.ClientboundContainerSetSlotPacket;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

/**
 * Pushes player-inventory changes made while a slotless menu (the shop) is open, which
 * the open container would otherwise not sync.
 */
public final class InventorySync {

    /** Container id -2 addresses the player's own inventory slots. */
    private static final int PLAYER_INVENTORY = -2;

    private InventorySync() {}

    /** A deep copy of every inventory slot. */
    public static List<ItemStack> snapshot(Inventory inventory) {
        List<ItemStack> copy = new ArrayList<>(inventory.getContainerSize());
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            copy.add(inventory.getItem(i).copy());
        }
        return copy;
    }

    /** Send every slot that differs from {@code before}. */
    public static void sendChanged(ServerPlayer player, List<ItemStack> before) {
        Inventory inventory = player.getInventory();
        for (int i = 0; i < inventory.getContainerSize(); i++) {
            if (i >= before.size() || !ItemStack.matches(before.get(i), inventory.getItem(i))) {
                sendSlot(player, i);
            }
        }
    }

    public static void sendSlot(ServerPlayer player, int inventorySlot) {
        player.connection.send(new ClientboundContainerSetSlotPacket(
                PLAYER_INVENTORY, 0, inventorySlot, player.getInventory().getItem(inventorySlot).copy()));
    }
}
