/*
 * Draws the alarm panel's fault list under the standard machine layout, from the packed array the
 * block entity keeps on the client. Entries come in pairs: a packed block position, then a status
 * whose sign picks the colour, and a zero status ends the list.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.incident.AlarmPanelBlockEntity;
import com.example.datacenter.machine.MachineMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The alarm panel: under the inventory, each open fault's machine and coordinates, red if new since the last look. */
public class AlarmPanelScreen extends MachineScreen<MachineMenu> {

    public AlarmPanelScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageHeight += 80;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        long[] rows = ((AlarmPanelBlockEntity) menu.getBlockEntity()).getClientFaults();
        // At most eight pairs are read (i = 0, 2, ..., 14), and each pair moves the line down 10
        // pixels (i * 5). A positive status draws red and a negative one amber.
        for (int i = 0; i < 16 && rows[i + 1] != 0; i += 2) {
            BlockPos at = BlockPos.of(rows[i]);
            g.drawString(font, menu.getBlockEntity().getLevel().getBlockState(at).getBlock().getName().getString() + " " + at.getX() + ", " + at.getY() + ", " + at.getZ(),
                    leftPos + 8, topPos + 114 + i * 5, rows[i + 1] > 0 ? 0xFFE0554F : 0xFFE0A030, false);
        }
    }
}
