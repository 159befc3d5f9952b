package com.example.datacenter.client.screen;

import com.example.datacenter.machine.MachineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The screen of a {@link MachineMenu}: its slot rows above the player's inventory. */
public class MachineScreen<M extends MachineMenu> extends TechPanelScreen<M> {

    public MachineScreen(M menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageHeight = menu.getPlayerInvTop() + 82;
        this.inventoryLabelY = menu.getPlayerInvTop() - 12;
    }
}
