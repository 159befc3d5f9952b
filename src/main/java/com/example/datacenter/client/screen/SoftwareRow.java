/*
 * Draws, describes and handles a 160x12 row naming a machine's operating system. Callers pass the
 * same x and y to render, tooltip and click. Whether the row is interactive depends on choiceCount
 * being above 1: the hover highlight, the trailing arrow, the tooltip hint and the click all key
 * on it. A click sends SoftwareSwitch.NEXT_BUTTON as a menu button press.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.software.MachineSoftware;
import com.example.datacenter.software.OperatingSystem;
import com.example.datacenter.software.SoftwareSwitch;
import com.example.datacenter.util.UsdFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;

/**
 * One row naming the machine's operating system and its reinstall progress. With more than one
 * system to choose from, a click installs the next one ({@link SoftwareSwitch#NEXT_BUTTON}).
 */
public final class SoftwareRow {

    private static final int WIDTH = 160;
    private static final int HEIGHT = 12;

    private SoftwareRow() {}

    public static void render(GuiGraphics g, Font font, int x, int y, OperatingSystem os, int reinstallTicks,
                              int choiceCount, int mouseX, int mouseY) {
        // With one choice or none, the row never highlights.
        boolean hover = choiceCount > 1 && TechPanel.inside(mouseX, mouseY, x, y, WIDTH, HEIGHT);
        g.fill(x, y, x + WIDTH, y + HEIGHT, hover ? 0xFF2C6E68 : TechPanel.DARK);
        String label;
        if (reinstallTicks > 0) {
            // Percentage done rises as the remaining ticks fall. If REINSTALL_TICKS were 200 with
            // 50 left, it shows 100 - 25 = 75%; integer division rounds the remaining share down.
            int done = 100 - reinstallTicks * 100 / MachineSoftware.REINSTALL_TICKS;
            label = "Installing " + os.displayName() + "... " + done + "%";
            TechPanel.bar(g, x, y + HEIGHT - 2, WIDTH, 2, done / 100f, TechPanel.ACCENT);
        } else {
            label = "OS: " + os.displayName() + (choiceCount > 1 ? "  >" : "");
        }
        // The label is trimmed to 152 pixels, keeping 4 pixels of padding at each end.
        g.drawString(font, font.plainSubstrByWidth(label, WIDTH - 8), x + 4, y + 2, TechPanel.TEXT, false);
    }

    /** The system's facts while the row is hovered, else null. */
    @Nullable
    public static List<Component> tooltip(int x, int y, OperatingSystem os, int choiceCount, int mouseX, int mouseY,
                                          int maxWidth) {
        // The hover box is narrowed to maxWidth when that is less than 160.
        if (!TechPanel.inside(mouseX, mouseY, x, y, Math.min(WIDTH, maxWidth), HEIGHT)) return null;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.literal(os.displayName()));
        lines.add(Component.literal("Released " + os.release()
                + (os.endOfSupport() != null ? ", supported until " + os.endOfSupport() : "")));
        // Locale.ROOT keeps the decimal point a period whatever the player's locale.
        lines.add(Component.literal(String.format(Locale.ROOT, "Power x%.2f, output x%.2f",
                os.powerMultiplier(), os.outputMultiplier())));
        // A system with no licence cost gets no licence line.
        if (os.licenceCentsPerMonth() > 0) {
            lines.add(Component.literal("Licence: " + UsdFormat.format(os.licenceCentsPerMonth()) + " a month"));
        }
        if (choiceCount > 1) lines.add(Component.literal("Click to install the next system"));
        return lines;
    }

    public static boolean click(double mouseX, double mouseY, int x, int y, int choiceCount, int containerId) {
        // With one choice or none the click is not consumed, so the caller can pass it on.
        if (choiceCount <= 1 || !TechPanel.inside(mouseX, mouseY, x, y, WIDTH, HEIGHT)) return false;
        TechPanel.press(containerId, SoftwareSwitch.NEXT_BUTTON);
        return true;
    }
}
