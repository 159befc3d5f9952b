package com.example.datacenter.client.screen;

import com.example.datacenter.network.ShopReceiptPayload;
import com.example.datacenter.util.UsdFormat;

import net.minecraft.ChatFormatting;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;

/**
 * The receipt line of the last shop deal: what was bought or sold and for how much, or why the
 * shop refused. It shows for a few seconds on the shop screens, and on the action bar.
 */
public final class ShopReceipt {

    /**
     * Wall-clock milliseconds, so the on-screen line keeps counting down even while the game is
     * paused.
     */
    private static final long SHOW_MILLIS = 4000;

    private static Component line = Component.empty();
    /**
     * Starts at 0, so render draws nothing until the first deal or refusal.
     */
    private static long until;

    private ShopReceipt() {}

    public static void show(ShopReceiptPayload payload) {
        // Kind 0 is a purchase and shows the count; any other kind reads as a sale, without a
        // count.
        Item item = BuiltInRegistries.ITEM.byId(payload.itemId());
        set(Component.literal(payload.kind() == 0 ? "Bought " + payload.count() + "x " : "Sold ")
                .append(item.getDescription())
                .append(" for " + UsdFormat.format(payload.cents()))
                .withStyle(ChatFormatting.GREEN));
    }

    public static void showRefusal(String reason) {
        set(Component.literal(reason).withStyle(ChatFormatting.RED));
    }

    private static void set(Component text) {
        line = text;
        until = System.currentTimeMillis() + SHOW_MILLIS;
        // Also sent to the action bar, so the player sees it with no shop screen open.
        Minecraft.getInstance().gui.setOverlayMessage(text, false);
    }

    /** Draws the line centred on {@code centerX} while it is fresh. */
    static void render(GuiGraphics g, Font font, int centerX, int y) {
        if (System.currentTimeMillis() < until) g.drawCenteredString(font, line, centerX, y, 0xFFFFFFFF);
    }
}
