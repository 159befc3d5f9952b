/*
 * Sizes the workbench panel from the menu's layout constants: 16 px of margin plus an 18 px column
 * per part in a row, and 82 px below PLAYER_INV_TOP for the player inventory.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.workbench.WorkbenchMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The workbench: the server case, its board and a slot at every connector the board has. */
public class WorkbenchScreen extends TechPanelScreen<WorkbenchMenu> {

    public WorkbenchScreen(WorkbenchMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 16 + WorkbenchMenu.PARTS_PER_ROW * 18;
        this.imageHeight = WorkbenchMenu.PLAYER_INV_TOP + 82;
        // The inventory label sits 12 px above the inventory's first row.
        this.inventoryLabelY = WorkbenchMenu.PLAYER_INV_TOP - 12;
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        super.renderLabels(g, mouseX, mouseY);
        // Label coordinates are relative to the panel; the warning is drawn in red only when the
        // menu reports one.
        if (menu.bootWarning() != null) g.drawString(font, menu.bootWarning(), 48, 22, 0xFFE0554F, false);
    }
}
