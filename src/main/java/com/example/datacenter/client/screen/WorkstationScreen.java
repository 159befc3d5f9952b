/*
 * Keeps the default panel width, takes the height from the menu's inventory position, and draws a
 * red warning under the shelf while the menu's client-side flag says the technician is unpaid.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.staff.WorkstationMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The workstation: the technician's nine-slot shelf, and a warning while he goes unpaid. */
public class WorkstationScreen extends TechPanelScreen<WorkstationMenu> {

    public WorkstationScreen(WorkstationMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageHeight = WorkstationMenu.PLAYER_INV_TOP + 82;
        // The inventory label sits 12 px above the inventory's first row.
        this.inventoryLabelY = WorkstationMenu.PLAYER_INV_TOP - 12;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        if (menu.isClientUnpaid()) {
            // 24 px below SHELF_Y, so the warning appears under the shelf slots, left-aligned with
            // the panel's other text.
            g.drawString(font, "Unpaid - the technician has stopped working",
                    leftPos + 8, topPos + WorkstationMenu.SHELF_Y + 24, 0xFFE0554F, false);
        }
    }
}
