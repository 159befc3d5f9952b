package com.example.datacenter.client.screen;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;

/**
 * Drawing helpers for the dark technical panels every machine screen shares:
 * the panel itself, slot frames and fill bars.
 */
public final class TechPanel {

    public static final int ACCENT = 0xFF4FD1C5;
    public static final int TEXT = 0xFFE7E9EE;
    public static final int MUTED = 0xFF9096A5;
    public static final int DARK = 0xFF1F2A2C;
    private static final int BORDER = 0xFF0A0B0E;
    private static final int FACE = 0xFF14181C;

    private TechPanel() {}

    /** The panel: a dark face inside a black border, with an accent line along the top. */
    public static void background(GuiGraphics g, int x, int y, int width, int height) {
        g.fill(x, y, x + width, y + height, BORDER);
        g.fill(x + 1, y + 1, x + width - 1, y + height - 1, FACE);
        g.fill(x + 1, y + 1, x + width - 1, y + 2, ACCENT);
    }

    /** An 18x18 slot frame at (x, y): a dark well edged in the accent colour. */
    public static void slot(GuiGraphics g, int x, int y, int accentArgb) {
        g.fill(x, y, x + 18, y + 18, accentArgb);
        g.fill(x + 1, y + 1, x + 17, y + 17, DARK);
    }

    /** A horizontal bar filled to {@code fill} (clamped to 0..1). */
    public static void bar(GuiGraphics g, int x, int y, int width, int height, float fill, int argb) {
        g.fill(x, y, x + width, y + height, DARK);
        int filled = Math.round(width * Math.max(0f, Math.min(1f, fill)));
        if (filled > 0) g.fill(x, y, x + filled, y + height, argb);
    }

    /** A small flat button; highlighted while hovered. Returns whether the mouse is over it. */
    public static boolean button(GuiGraphics g, Font font, String label,
                                 int x, int y, int width, int height, int mouseX, int mouseY) {
        boolean hover = inside(mouseX, mouseY, x, y, width, height);
        g.fill(x, y, x + width, y + height, hover ? ACCENT : 0xFF2C6E68);
        g.drawString(font, label, x + (width - font.width(label)) / 2, y + (height - 8) / 2,
                hover ? BORDER : TEXT, false);
        return hover;
    }

    public static boolean inside(double mouseX, double mouseY, int x, int y, int width, int height) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    /** Presses menu button {@code id} of the open container, as vanilla buttons do. */
    static void press(int containerId, int id) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode != null) mc.gameMode.handleInventoryButtonClick(containerId, id);
    }
}
