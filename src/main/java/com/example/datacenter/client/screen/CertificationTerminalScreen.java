/*
 * Shows the certification terminal's menu in the shared machine layout, with no drawing or input
 * handling of its own.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.machine.MachineMenu;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class CertificationTerminalScreen extends MachineScreen<MachineMenu> {

    public CertificationTerminalScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }
}
