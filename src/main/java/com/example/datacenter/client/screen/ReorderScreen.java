/*
 * Shows the reorder menu with the base panel screen's default layout, drawing and handling nothing
 * of its own.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.shop.ReorderMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class ReorderScreen extends TechPanelScreen<ReorderMenu> {

    public ReorderScreen(ReorderMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
