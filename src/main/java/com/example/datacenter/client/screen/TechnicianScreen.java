/*
 * Draws the technician's training sheet on the shared panel and turns a left click on a row's
 * Train button into a press for that skill. Both renderBg and mouseClicked walk
 * TechnicianSkill.values() in the same order, from the same LIST_TOP, with the same ROW_HEIGHT and
 * trainX(), so the click boxes line up with the drawn buttons. A layout change in one loop must be
 * copied into the other, or clicks hit the wrong skill. The wage and the learned flags come from
 * the menu's client-side values.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.staff.TechnicianMenu;
import com.example.datacenter.staff.TechnicianSkill;
import com.example.datacenter.util.UsdFormat;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The technician's training sheet: his daily wage and one row per skill, either learned or with
 * a button that pays for the course (menu button = the skill's ordinal).
 */
public class TechnicianScreen extends TechPanelScreen<TechnicianMenu> {

    private static final int LIST_TOP = 30;
    private static final int ROW_HEIGHT = 14;
    private static final int TRAIN_W = 40;

    public TechnicianScreen(TechnicianMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 220;
        // One row per skill below the list offset, plus an 8 px bottom margin; with five skills
        // this is 30 + 70 + 8 = 108.
        this.imageHeight = LIST_TOP + TechnicianSkill.values().length * ROW_HEIGHT + 8;
    }

    /**
     * The Train button's left edge sits 8 px in from the panel's right edge; with width 220 it is
     * leftPos + 172.
     */
    private int trainX() {
        return leftPos + imageWidth - 8 - TRAIN_W;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        g.drawString(font, "Wage: " + UsdFormat.format(menu.getClientWageCents()) + " a day",
                leftPos + 8, topPos + 17, TechPanel.ACCENT, false);
        int y = topPos + LIST_TOP;
        for (TechnicianSkill skill : TechnicianSkill.values()) {
            boolean has = menu.clientHas(skill);
            g.drawString(font, skill.displayName(), leftPos + 8, y + 3, has ? TechPanel.ACCENT : TechPanel.TEXT, false);
            if (has) {
                g.drawString(font, "Learned", trainX(), y + 3, TechPanel.MUTED, false);
            } else {
                String cost = UsdFormat.format(skill.trainingCostCents())
                        + " (+" + UsdFormat.format(skill.wageIncreaseCents()) + "/day)";
                // The price is right-aligned to end 4 px before the button, measured with the
                // font, so a longer price grows to the left.
                g.drawString(font, cost, trainX() - 4 - font.width(cost), y + 3, TechPanel.MUTED, false);
                TechPanel.button(g, font, "Train", trainX(), y, TRAIN_W, 12, mouseX, mouseY);
            }
            y += ROW_HEIGHT;
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            int y = topPos + LIST_TOP;
            for (TechnicianSkill skill : TechnicianSkill.values()) {
                // Learned rows have no button, so a click on their "Learned" text falls through.
                if (!menu.clientHas(skill) && TechPanel.inside(mouseX, mouseY, trainX(), y, TRAIN_W, 12)) {
                    // Returning true consumes the click so the default container handling does not
                    // also see it.
                    TechPanel.press(menu.containerId, skill.ordinal());
                    return true;
                }
                y += ROW_HEIGHT;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
