/*
 * Runs the shop's client side. On every frame and click it rebuilds the categories and catalogue
 * entries on sale on the current in-game date. These are drawn as tabs outside the left edge, a
 * scrolling page of up to eight rows, and sell buttons outside the right edge. Buying and selling
 * coins are menu button presses with ids from ShopCatalog; selling the held item and opening the
 * reorder menu are payloads. renderBg and mouseClicked compute positions with the same helpers and
 * must change together, and renderBg is the only place scroll gets its upper bound.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.network.OpenReorderMenuPayload;
import com.example.datacenter.network.SellItemPayload;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopCategory;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.UsdFormat;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The shop counter: a tab per category on sale today, each entry with its price, a button that buys one and,
 * for stackable items, one that buys a stack. Buttons press the ids of {@link ShopCatalog#buyButtonId}.
 * On the right, buttons sell the held item and each coin held.
 */
public class ShopScreen extends TechPanelScreen<ShopMenu> {

    /**
     * A page is 8 rows of 20 pixels, starting 20 pixels below the panel top.
     */
    private static final int ROWS = 8;
    private static final int ROW_HEIGHT = 20;
    private static final int LIST_TOP = 20;
    private static final int BUY_W = 28;
    private static final int STACK_W = 34;
    private static final int REORDER_W = 50;
    /**
     * Width of the tab buttons outside the left edge and of the sell buttons outside the right
     * edge.
     */
    private static final int SIDE_W = 78;

    private final Inventory inventory;
    /**
     * Position in onSale's list of the first row shown.
     */
    private int scroll;
    /**
     * Open category. It can be one with nothing on sale today, which shows the empty-list message.
     */
    private ShopCategory tab = ShopCategory.MACHINES;

    public ShopScreen(ShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.inventory = playerInventory;
        this.imageWidth = 240;
        // 20 + 8 * 20 + 34 = 214 pixels: the list plus a footer for the page count and Reorder.
        this.imageHeight = LIST_TOP + ROWS * ROW_HEIGHT + 34;
    }

    private static LocalDate today() {
        Minecraft mc = Minecraft.getInstance();
        // With no loaded level, entries are filtered as of the era's start date.
        return mc.level != null ? MiningEra.currentDate(mc.level) : MiningEra.START_DATE;
    }

    /** The categories with entries on sale today. */
    private static List<ShopCategory> tabs(LocalDate today) {
        // An entry needs both ShopCatalog.isAvailable and its own date check. distinct then sorted
        // gives one tab per category, in the categories' natural order.
        return ShopCatalog.entries().stream().filter(e -> ShopCatalog.isAvailable(e) && e.isAvailableOn(today))
                .map(ShopEntry::category).distinct().sorted().toList();
    }

    /** Catalogue indices of the open tab's entries on sale today. */
    private List<Integer> onSale(LocalDate today) {
        // Catalogue indices are returned instead of entries, because buy button ids are built from
        // the position in ShopCatalog.entries().
        List<ShopEntry> entries = ShopCatalog.entries();
        List<Integer> result = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            ShopEntry entry = entries.get(i);
            if (entry.category() == tab && ShopCatalog.isAvailable(entry) && entry.isAvailableOn(today)) result.add(i);
        }
        return result;
    }

    private int sideY(int i) {
        return topPos + LIST_TOP + i * 15;
    }

    private int rowY(int row) {
        return topPos + LIST_TOP + row * ROW_HEIGHT;
    }

    private int buyX() {
        // With the 240-pixel width, Buy starts at leftPos + 168 and the stack button at leftPos +
        // 198, ending at an 8-pixel right margin.
        return leftPos + imageWidth - 8 - STACK_W - 2 - BUY_W;
    }

    private int stackX() {
        return leftPos + imageWidth - 8 - STACK_W;
    }

    private int reorderY() {
        // The footer line sits 18 pixels above the bottom, at topPos + 196.
        return topPos + imageHeight - 18;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        String cash = "Cash: " + UsdFormat.format(menu.getClientUsdCents());
        g.drawString(font, cash, leftPos + imageWidth - 8 - font.width(cash), topPos + 6, TechPanel.ACCENT, false);

        LocalDate today = today();
        List<ShopCategory> tabs = tabs(today);
        for (int i = 0; i < tabs.size(); i++) {
            TechPanel.button(g, font, (tabs.get(i) == tab ? ">" : "") + tabs.get(i).name(),
                    leftPos - 2 - SIDE_W, sideY(i), SIDE_W, 13, mouseX, mouseY);
        }
        TechPanel.button(g, font, "Sell held", leftPos + imageWidth + 2, sideY(0), SIDE_W, 13, mouseX, mouseY);
        // Coin buttons follow Sell held and take consecutive slots only for coins with units, so a
        // coin with none leaves no gap.
        int side = 1;
        for (CoinMarket coin : CoinMarket.values()) {
            if (menu.getClientUnits(coin) > 0) {
                TechPanel.button(g, font, "Sell all " + coin.ticker, leftPos + imageWidth + 2, sideY(side++), SIDE_W, 13, mouseX, mouseY);
            }
        }
        List<Integer> shown = onSale(today);
        // Keeps the last page full: with 11 entries, scroll can reach at most 3, showing entries
        // 4-11. With 8 or fewer entries the negative bound is raised to 0.
        scroll = Math.max(0, Math.min(scroll, shown.size() - ROWS));
        for (int row = 0; row < ROWS && scroll + row < shown.size(); row++) {
            ShopEntry entry = ShopCatalog.entries().get(shown.get(scroll + row));
            ItemStack stack = entry.createStack();
            int y = rowY(row);
            g.fill(leftPos + 6, y, leftPos + imageWidth - 6, y + ROW_HEIGHT - 1, row % 2 == 0 ? TechPanel.DARK : 0xFF181E21);
            g.renderItem(stack, leftPos + 8, y + 1);
            String price = UsdFormat.format(ShopPricing.currentPriceUsdCents(entry, today));
            // The name gets 140 pixels minus the price width minus 6, so a longer price trims the
            // name and a 2-pixel gap stays before it.
            int nameWidth = buyX() - (leftPos + 28) - font.width(price) - 6;
            g.drawString(font, font.plainSubstrByWidth(stack.getHoverName().getString(), nameWidth),
                    leftPos + 28, y + 6, TechPanel.TEXT, false);
            g.drawString(font, price, buyX() - 4 - font.width(price), y + 6, TechPanel.ACCENT, false);
            TechPanel.button(g, font, "Buy", buyX(), y + 3, BUY_W, 13, mouseX, mouseY);
            // Only stackable items get the second button, labelled with the stack size, for
            // example x64.
            if (stack.getMaxStackSize() > 1) {
                TechPanel.button(g, font, "x" + stack.getMaxStackSize(), stackX(), y + 3, STACK_W, 13, mouseX, mouseY);
            }
        }
        if (shown.isEmpty()) {
            g.drawString(font, "Nothing on sale today.", leftPos + 8, rowY(0) + 6, TechPanel.MUTED, false);
        } else {
            // Page range, for example 4-11 of 11 after scrolling down three rows.
            g.drawString(font, (scroll + 1) + "-" + Math.min(shown.size(), scroll + ROWS) + " of " + shown.size(),
                    leftPos + 8, reorderY() + 3, TechPanel.MUTED, false);
        }
        TechPanel.button(g, font, "Reorder", leftPos + imageWidth - 8 - REORDER_W, reorderY(), REORDER_W, 13, mouseX, mouseY);
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render, so the receipt and tooltips go on top. The receipt is given
        // the panel's horizontal centre, 4 pixels below its bottom.
        ShopReceipt.render(g, font, leftPos + imageWidth / 2, topPos + imageHeight + 4);
        List<Integer> shown = onSale(today());
        for (int row = 0; row < ROWS && scroll + row < shown.size(); row++) {
            // A tooltip appears only over the 16x16 item icon of a visible row.
            if (TechPanel.inside(mouseX, mouseY, leftPos + 8, rowY(row) + 1, 16, 16)) {
                g.renderTooltip(font, ShopCatalog.entries().get(shown.get(scroll + row)).createStack(), mouseX, mouseY);
            }
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // Only left clicks are checked, in the order tabs, sell buttons, rows, Reorder; anything
        // unmatched goes to the superclass.
        if (button == 0) {
            List<ShopCategory> tabs = tabs(today());
            for (int i = 0; i < tabs.size(); i++) {
                if (TechPanel.inside(mouseX, mouseY, leftPos - 2 - SIDE_W, sideY(i), SIDE_W, 13)) {
                    tab = tabs.get(i);
                    // A newly opened tab starts at its first page.
                    scroll = 0;
                    return true;
                }
            }
            if (TechPanel.inside(mouseX, mouseY, leftPos + imageWidth + 2, sideY(0), SIDE_W, 13)) {
                // Sends the selected hotbar slot index rather than the stack itself.
                PacketDistributor.sendToServer(new SellItemPayload(inventory.selected));
                return true;
            }
            int side = 1;
            for (CoinMarket coin : CoinMarket.values()) {
                // side++ sits after the &&, so it only advances for coins with units, exactly as
                // in renderBg. The press id is ShopCatalog.buttonBase() plus the coin's ordinal.
                if (menu.getClientUnits(coin) > 0 && TechPanel.inside(mouseX, mouseY, leftPos + imageWidth + 2, sideY(side++), SIDE_W, 13)) {
                    TechPanel.press(menu.containerId, ShopCatalog.buttonBase() + coin.ordinal());
                    return true;
                }
            }
            List<Integer> shown = onSale(today());
            for (int row = 0; row < ROWS && scroll + row < shown.size(); row++) {
                int index = shown.get(scroll + row);
                int y = rowY(row) + 3;
                if (TechPanel.inside(mouseX, mouseY, buyX(), y, BUY_W, 13)) {
                    // The id carries the catalogue index, not the row, so it stays correct
                    // whatever the tab or scroll.
                    TechPanel.press(menu.containerId, ShopCatalog.buyButtonId(index, false));
                    return true;
                }
                if (TechPanel.inside(mouseX, mouseY, stackX(), y, STACK_W, 13)
                        && ShopCatalog.entries().get(index).createStack().getMaxStackSize() > 1) {
                    TechPanel.press(menu.containerId, ShopCatalog.buyButtonId(index, true));
                    return true;
                }
            }
            if (TechPanel.inside(mouseX, mouseY, leftPos + imageWidth - 8 - REORDER_W, reorderY(), REORDER_W, 13)) {
                PacketDistributor.sendToServer(OpenReorderMenuPayload.INSTANCE);
                return true;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        // Any scroll amount moves exactly one row, and scrolling up lowers scroll. Only 0 is
        // enforced here; the upper bound waits for the next renderBg.
        scroll = Math.max(0, scroll - (int) Math.signum(scrollY));
        return true;
    }
}
