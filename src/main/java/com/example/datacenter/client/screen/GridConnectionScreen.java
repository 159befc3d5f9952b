/*
 * Draws the grid connection's limit control and meter readout to the right of the machine layout,
 * from the block entity's client-side values. Clicks on its - and + buttons become menu button
 * presses 0 and 1, and the menu decides what they change.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.grid.GridConnectionBlockEntity;
import com.example.datacenter.machine.MachineMenu;
import com.example.datacenter.util.UsdFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The meter panel: the owner's limit, the power and the bill. */
public class GridConnectionScreen extends MachineScreen<MachineMenu> {

    public GridConnectionScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Widened to 376 so the readout area starting at x 176 fits inside the image.
        this.imageWidth = 376;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        var grid = (GridConnectionBlockEntity) menu.getBlockEntity();
        int x = leftPos + 176, y = topPos + 6, kw = grid.getClientLimitKw();
        TechPanel.button(g, font, "-", x, y, 10, 10, mouseX, mouseY);
        TechPanel.button(g, font, "+", x + 100, y, 10, 10, mouseX, mouseY);
        // A limit of 0 kW is shown as no limit.
        g.drawString(font, kw == 0 ? "No limit" : "Limit " + kw + " kW", x + 14, y + 1, TechPanel.TEXT, false);
        g.drawString(font, grid.getClientLastDelivered() + " FE/t, " + UsdFormat.format(grid.getClientBilledCents()) + " billed"
                + (grid.isClientUnpaid() ? ", unpaid" : ""), x, y + 16, TechPanel.ACCENT, false);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Id 0 is the - button at x 176 and id 1 the + button at x 276, the same 10x10 boxes drawn
        // in renderBg. Clicks with any mouse button press them.
        for (int id = 0; id < 2; id++) {
            if (TechPanel.inside(mouseX, mouseY, leftPos + 176 + id * 100, topPos + 6, 10, 10)) {
                TechPanel.press(menu.containerId, id);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
