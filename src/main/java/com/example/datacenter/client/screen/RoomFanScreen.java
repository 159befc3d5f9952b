package com.example.datacenter.client.screen;

import com.example.datacenter.machine.MachineMenu;
import com.example.datacenter.rack.RoomFanBlockEntity;

import java.util.Locale;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/** The room fan's panel: running or not, and why not when its exhaust is blocked. */
public class RoomFanScreen extends MachineScreen<MachineMenu> {

    public RoomFanScreen(MachineMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderLabels(GuiGraphics g, int mouseX, int mouseY) {
        // The fan has no slots, so its state takes the inventory label's line.
        g.drawString(font, title, titleLabelX, titleLabelY, TechPanel.TEXT, false);
        if (!(menu.getBlockEntity() instanceof RoomFanBlockEntity fan)) return;
        String state = fan.isExhaustBlocked() ? "Exhaust blocked - not moving air"
                : fan.isRunning() ? String.format(Locale.ROOT, "Running: %.0f CFM, %d FE/t", fan.getAirflowCfm(), fan.getPowerDraw())
                : "Stopped - no power";
        g.drawString(font, state, inventoryLabelX, inventoryLabelY, fan.isRunning() ? TechPanel.ACCENT : 0xFFE0554F, false);
    }
}
