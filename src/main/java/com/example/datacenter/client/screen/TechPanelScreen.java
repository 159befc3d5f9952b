package com.example.datacenter.client.screen;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

/**
 * Base of the machine screens: the dark panel, a frame behind every slot of the menu, and the
 * title and inventory labels in light colours. Subclasses set the layout fields after
 * {@code super(...)} and draw their readouts in {@link #renderBg}.
 */
public abstract class TechPanelScreen<T extends AbstractContainerMenu> extends AbstractContainerScreen<T> {

    protected TechPanelScreen(T menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        TechPanel.background(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
        for (Slot slot : menu.slots) {
            if (slot.isActive()) TechPanel.slot(guiGraphics, leftPos + slot.x - 1, topPos + slot.y - 1, TechPanel.ACCENT);
        }
    }

    @Override
    protected void renderLabels(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        guiGraphics.drawString(font, title, titleLabelX, titleLabelY, TechPanel.TEXT, false);
        // Screens without slots have no inventory to label.
        if (!menu.slots.isEmpty()) {
            guiGraphics.drawString(font, playerInventoryTitle, inventoryLabelX, inventoryLabelY, TechPanel.MUTED, false);
        }
    }

    /** Stored energy rounded to the nearest 100 FE, so the readout does not flicker tick to tick. */
    protected static int roundEnergyForDisplay(int energy) {
        return Math.round(energy / 100f) * 100;
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        renderTooltip(guiGraphics, mouseX, mouseY);
    }
}
