// Stand-in for Minecraft's Gui (the HUD).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Gui {
    public Component overlayMessage;

    public void setOverlayMessage(Component message, boolean animateColor) { overlayMessage = message; }
}
