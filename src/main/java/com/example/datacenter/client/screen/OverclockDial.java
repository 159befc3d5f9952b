/*
 * Draws and handles a 160-pixel overclock row that each screen places at its own coordinates.
 * render and click must get the same x, y and step so the hit boxes match the drawn buttons. click
 * sends the caller's own button ids through TechPanel.press.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.component.Overclock;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/** A -/+ row showing the overclock step and the extra clock it gives. */
public final class OverclockDial {

    private static final int BUTTON = 12;
    private static final int WIDTH = 160;

    private OverclockDial() {}

    public static void render(GuiGraphics g, Font font, int x, int y, int step, int mouseX, int mouseY) {
        TechPanel.button(g, font, "-", x, y, BUTTON, BUTTON, mouseX, mouseY);
        TechPanel.button(g, font, "+", x + WIDTH - BUTTON, y, BUTTON, BUTTON, mouseX, mouseY);
        String label = "Overclock " + step + "/" + Overclock.MAX_STEP
                + " (+" + Math.round(Overclock.fraction(step) * 100) + "%)";
        // Steps above 2 turn the label amber.
        int color = step > 2 ? 0xFFE8A33D : TechPanel.TEXT;
        g.drawString(font, label, x + (WIDTH - font.width(label)) / 2, y + 2, color, false);
    }

    /** Presses the down or up button when one was clicked and the dial can move that way. */
    public static boolean click(double mouseX, double mouseY, int x, int y, int step, int containerId,
                                int downButtonId, int upButtonId) {
        if (TechPanel.inside(mouseX, mouseY, x, y, BUTTON, BUTTON)) {
            // At step 0 nothing is sent, but the click still returns true, so it is consumed.
            if (step > 0) TechPanel.press(containerId, downButtonId);
            return true;
        }
        if (TechPanel.inside(mouseX, mouseY, x + WIDTH - BUTTON, y, BUTTON, BUTTON)) {
            // At MAX_STEP the + click is likewise consumed without a press.
            if (step < Overclock.MAX_STEP) TechPanel.press(containerId, upButtonId);
            return true;
        }
        return false;
    }
}
