/*
 * Gives each of the synthesizer's job slots a row to the right of the machine layout, with its
 * target item, byte cost and progress from the block entity's client copies. The arrows send a
 * SetSynthesizerTargetPayload with the neighbouring item's numeric registry id, taken from
 * SynthesizerRecipes.all(). Targets therefore step through that list in order and wrap at both
 * ends. A cost of zero is treated as no target.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.network.SetSynthesizerTargetPayload;
import com.example.datacenter.synthesizer.SynthesizerBlockEntity;
import com.example.datacenter.synthesizer.SynthesizerMenu;
import com.example.datacenter.synthesizer.SynthesizerRecipes;
import com.example.datacenter.util.ByteFormat;

import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The synthesizer: its output slots, and beside them one row per job with the target item, its
 * price in bytes and progress. The arrows step the target through {@link SynthesizerRecipes#all()}.
 */
public class SynthesizerScreen extends MachineScreen<SynthesizerMenu> {

    private static final int PANEL_X = 176;
    private static final int PANEL_W = 140;
    /**
     * Each job row is 30 pixels: the name line, the cost line at +12 and the bar at +22.
     */
    private static final int ROW_HEIGHT = 30;
    private static final int ARROW = 10;

    public SynthesizerScreen(SynthesizerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        // Widened to 176 + 140 = 316 pixels to take in the job panel.
        this.imageWidth = PANEL_X + PANEL_W;
    }

    private int rowY(int job) {
        return topPos + 18 + job * ROW_HEIGHT;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        SynthesizerBlockEntity be = menu.getBlockEntity();
        int x = leftPos + PANEL_X;
        for (int job = 0; job < be.getJobSlots(); job++) {
            int y = rowY(job);
            Item target = be.getClientTargetItem(job);
            TechPanel.button(g, font, "<", x, y, ARROW, ARROW, mouseX, mouseY);
            TechPanel.button(g, font, ">", x + PANEL_W - 8 - ARROW, y, ARROW, ARROW, mouseX, mouseY);
            long cost = be.getClientTargetCost(job);
            // A zero cost is drawn as Nothing, with no cost line or bar, which also keeps the
            // bar's division away from zero.
            String name = cost > 0 ? new ItemStack(target).getHoverName().getString() : "Nothing";
            g.drawString(font, font.plainSubstrByWidth(name, PANEL_W - 36), x + ARROW + 4, y + 1, TechPanel.TEXT, false);
            if (cost > 0) {
                g.drawString(font, ByteFormat.format(cost), x, y + 12, TechPanel.MUTED, false);
                TechPanel.bar(g, x, y + 22, PANEL_W - 8, 3, (float) be.getClientProgressBytes(job) / cost, TechPanel.ACCENT);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        SynthesizerBlockEntity be = menu.getBlockEntity();
        List<Item> items = SynthesizerRecipes.all();
        int x = leftPos + PANEL_X;
        // Right clicks, and an empty recipe list, skip the loop and go to the superclass.
        for (int job = 0; job < be.getJobSlots() && button == 0 && !items.isEmpty(); job++) {
            // step is -1 for the left arrow, +1 for the right arrow and 0 when neither was hit.
            int step = TechPanel.inside(mouseX, mouseY, x, rowY(job), ARROW, ARROW) ? -1
                    : TechPanel.inside(mouseX, mouseY, x + PANEL_W - 8 - ARROW, rowY(job), ARROW, ARROW) ? 1 : 0;
            if (step == 0) continue;
            // An unset target (-1) steps to the first or the last item.
            int index = items.indexOf(be.getClientTargetItem(job));
            // floorMod wraps both ways: with 5 items, index 4 plus 1 goes to 0 and index 0 minus 1
            // goes to 4.
            int next = index < 0 ? (step > 0 ? 0 : items.size() - 1) : Math.floorMod(index + step, items.size());
            // Sends the item's numeric id in BuiltInRegistries.ITEM rather than its key.
            PacketDistributor.sendToServer(new SetSynthesizerTargetPayload(be.getBlockPos(), job,
                    BuiltInRegistries.ITEM.getId(items.get(next))));
            // Only the first row hit is handled.
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
