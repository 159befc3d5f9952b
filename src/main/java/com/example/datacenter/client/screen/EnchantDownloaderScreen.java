/*
 * Lets the player pick one of the enchantments that EnchantDownloaderBlockEntity.offers allows for
 * the item in slot 0, and a level for it. It then asks the server to start or stop the download,
 * and shows the block entity's client-side progress. enchantments() rebuilds the filtered list on
 * every frame and every click. Both renderBg and mouseClicked map the unbounded choice counter
 * onto that list with floorMod, so their button geometry must stay identical. level is clamped to
 * the picked enchantment's maximum while drawing, and goes back to 1 whenever the choice moves.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.enchant.EnchantDownloaderBlockEntity;
import com.example.datacenter.enchant.EnchantDownloaderMenu;
import com.example.datacenter.network.StartEnchantDownloadPayload;
import com.example.datacenter.util.ByteFormat;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.Holder;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.enchantment.Enchantment;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The enchantment downloader: the item slot, and beside it a picker for the enchantment and its
 * level, Start and Stop buttons ({@link StartEnchantDownloadPayload}, level 0 stops) and the progress.
 */
public class EnchantDownloaderScreen extends MachineScreen<EnchantDownloaderMenu> {

    /**
     * The picker starts 176 pixels from the left edge, and the constructor widens the image to 176
     * + 150 = 326 pixels to take it in.
     */
    private static final int PANEL_X = 176;
    private static final int PANEL_W = 150;
    /**
     * Side of the square arrow and -/+ buttons.
     */
    private static final int B = 10;

    /**
     * Unbounded count of arrow clicks, which floorMod maps onto the current list; for example, -1
     * with 5 enchantments picks index 4.
     */
    private int choice;
    /**
     * Level sent by Start, kept between 1 and the picked enchantment's maximum.
     */
    private int level = 1;

    public EnchantDownloaderScreen(EnchantDownloaderMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = PANEL_X + PANEL_W;
    }

    private List<Holder.Reference<Enchantment>> enchantments() {
        Minecraft mc = Minecraft.getInstance();
        // With no client level this returns an empty list, so renderBg and mouseClicked both skip
        // the picker.
        return mc.level == null ? List.of() : mc.level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).holders()
                .filter(h -> EnchantDownloaderBlockEntity.offers(menu.slots.get(0).getItem(), h)).toList();
    }

    private int px() {
        return leftPos + PANEL_X;
    }

    /**
     * x of the right-hand buttons: px() + 150 - 8 - 10 = px() + 132, which leaves their right edge
     * 8 pixels inside the panel.
     */
    private int right() {
        return px() + PANEL_W - 8 - B;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        List<Holder.Reference<Enchantment>> all = enchantments();
        // With nothing offered for the slot's item, only the base machine is drawn.
        if (all.isEmpty()) return;
        Enchantment picked = all.get(Math.floorMod(choice, all.size())).value();
        // Clamped on every frame as well as on +, because swapping the item in slot 0 can change
        // the list, and with it the picked enchantment, while level stays the same.
        level = Math.min(level, picked.getMaxLevel());
        int y = topPos + 18;
        TechPanel.button(g, font, "<", px(), y, B, B, mouseX, mouseY);
        TechPanel.button(g, font, ">", right(), y, B, B, mouseX, mouseY);
        // The name is trimmed to 150 - 36 = 114 pixels so it fits between the arrows.
        g.drawString(font, font.plainSubstrByWidth(picked.description().getString(), PANEL_W - 36), px() + B + 4, y + 1, TechPanel.TEXT, false);
        TechPanel.button(g, font, "-", px(), y + 14, B, B, mouseX, mouseY);
        TechPanel.button(g, font, "+", right(), y + 14, B, B, mouseX, mouseY);
        g.drawString(font, "Level " + level + " of " + picked.getMaxLevel(), px() + B + 4, y + 15, TechPanel.TEXT, false);
        TechPanel.button(g, font, "Start", px(), y + 30, 40, 12, mouseX, mouseY);
        TechPanel.button(g, font, "Stop", px() + 44, y + 30, 40, 12, mouseX, mouseY);
        EnchantDownloaderBlockEntity be = menu.getBlockEntity();
        // Progress is shown only while a cost is known, which also keeps the bar's division away
        // from zero.
        if (be.getClientCostBytes() > 0) {
            g.drawString(font, ByteFormat.format(be.getClientProgressBytes()) + " / " + ByteFormat.format(be.getClientCostBytes()),
                    px(), y + 48, TechPanel.MUTED, false);
            TechPanel.bar(g, px(), y + 58, PANEL_W - 8, 3, (float) be.getClientProgressBytes() / be.getClientCostBytes(), TechPanel.ACCENT);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        List<Holder.Reference<Enchantment>> all = enchantments();
        int y = topPos + 18;
        // Only left clicks with something to pick reach the panel; all other clicks go to the
        // superclass.
        if (button != 0 || all.isEmpty()) return super.mouseClicked(mouseX, mouseY, button);
        Holder.Reference<Enchantment> picked = all.get(Math.floorMod(choice, all.size()));
        // Both arrows share this branch, and the click's side of right() gives the direction: -1
        // for the left arrow, +1 for the right.
        if (TechPanel.inside(mouseX, mouseY, px(), y, B, B) || TechPanel.inside(mouseX, mouseY, right(), y, B, B)) {
            choice += mouseX < right() ? -1 : 1;
            // A newly picked enchantment starts again at level 1.
            level = 1;
        } else if (TechPanel.inside(mouseX, mouseY, px(), y + 14, B, B)) {
            level = Math.max(1, level - 1);
        } else if (TechPanel.inside(mouseX, mouseY, right(), y + 14, B, B)) {
            level = Math.min(picked.value().getMaxLevel(), level + 1);
        } else if (TechPanel.inside(mouseX, mouseY, px(), y + 30, 84, 12)) {
            boolean start = mouseX < px() + 42;
            // Stop is the same payload with level 0, still carrying the currently picked
            // enchantment's key.
            PacketDistributor.sendToServer(new StartEnchantDownloadPayload(menu.getBlockEntity().getBlockPos(),
                    picked.key().location(), start ? level : 0));
        } else {
            return super.mouseClicked(mouseX, mouseY, button);
        }
        return true;
    }
}
