package com.example.datacenter.client.screen;

import com.example.datacenter.machine.MachineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class GridConnectionScreen extends MachineScreen<MachineMenu> {

    public GridConnectionScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
