/*
 * Adds Refurbish and Salvage buttons to the salvage bench. The chosen action is sent as menu
 * button press 0 or 1.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.machine.MachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The salvage bench: a part, a Thermal Paste, and buttons to refurbish (0) or salvage (1) the part. */
public class SalvageBenchScreen extends MachineScreen<MachineMenu> {

    public SalvageBenchScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        TechPanel.button(g, font, "Refurbish", leftPos + 56, topPos + 19, 54, 16, mouseX, mouseY);
        TechPanel.button(g, font, "Salvage", leftPos + 114, topPos + 19, 54, 16, mouseX, mouseY);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // One 112-pixel hit box spans both 54-pixel buttons and the gap between them. A click left
        // of leftPos + 112 presses 0 (Refurbish) and the rest press 1 (Salvage).
        if (!TechPanel.inside(mouseX, mouseY, leftPos + 56, topPos + 19, 112, 16)) return super.mouseClicked(mouseX, mouseY, button);
        TechPanel.press(menu.containerId, mouseX < leftPos + 112 ? 0 : 1);
        return true;
    }
}
