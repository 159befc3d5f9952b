/*
 * Shows the cash balance and every coin held, each valued at the in-game date's price, and sends a
 * sell request for a coin's whole balance. valueCents feeds both the displayed value and the cents
 * put in the sell payload, and both paths take the date from today(), so the amount sent matches
 * the row shown at that moment. The render and click loops share LIST_TOP, ROW_HEIGHT and sellX(),
 * and must stay in step for a click to hit the right coin.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.network.SellCoinPayload;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.UsdFormat;

import java.time.LocalDate;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * The wallet, opened remotely: the cash balance and every coin held, with today's price and value,
 * and a button that sells the coin for cash through {@link SellCoinPayload}.
 */
public class WalletScreen extends TechPanelScreen<ShopMenu> {

    private static final int LIST_TOP = 32;
    private static final int ROW_HEIGHT = 14;
    private static final int SELL_W = 30;

    public WalletScreen(ShopMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 220;
        this.imageHeight = LIST_TOP + CoinMarket.values().length * ROW_HEIGHT + 18;
    }

    private static LocalDate today() {
        Minecraft mc = Minecraft.getInstance();
        // With no client level loaded, pricing falls back to START_DATE so a date is always
        // available.
        return mc.level != null ? MiningEra.currentDate(mc.level) : MiningEra.START_DATE;
    }

    /** What the coin balance is worth today, in cents. */
    private long valueCents(CoinMarket coin, LocalDate today) {
        // Units are divided by unitsPerCoin to get whole coins, times today's price, times 100 for
        // cents; for example, 50,000,000 units at 100,000,000 per coin and a price of 30,000 gives
        // 0.5 × 30,000 × 100 = 1,500,000 cents.
        return Math.round(menu.getClientUnits(coin) / coin.unitsPerCoin * coin.priceOrEarliest(today) * 100);
    }

    private int sellX() {
        return leftPos + imageWidth - 8 - SELL_W;
    }

    @Override
    protected void renderBg(GuiGraphics g, float partialTick, int mouseX, int mouseY) {
        super.renderBg(g, partialTick, mouseX, mouseY);
        g.drawString(font, "Cash: " + UsdFormat.format(menu.getClientUsdCents()),
                leftPos + 8, topPos + 18, TechPanel.ACCENT, false);
        LocalDate today = today();
        int y = topPos + LIST_TOP;
        for (CoinMarket coin : CoinMarket.values()) {
            long units = menu.getClientUnits(coin);
            // Empty holdings are drawn in the muted colour and get no Sell button.
            int color = units > 0 ? TechPanel.TEXT : TechPanel.MUTED;
            // Locale.ROOT keeps the decimal point a dot whatever the player's locale; eight places
            // show the smallest fractions.
            g.drawString(font, String.format(Locale.ROOT, "%.8f %s", units / coin.unitsPerCoin, coin.ticker),
                    leftPos + 8, y + 3, color, false);
            String value = UsdFormat.format(valueCents(coin, today));
            g.drawString(font, value, sellX() - 4 - font.width(value), y + 3, color, false);
            if (units > 0) TechPanel.button(g, font, "Sell", sellX(), y, SELL_W, 12, mouseX, mouseY);
            y += ROW_HEIGHT;
        }
    }

    @Override
    public void render(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        super.render(g, mouseX, mouseY, partialTick);
        // Drawn after super.render so it lies over the screen, at the panel's horizontal middle
        // and 4 px below its bottom edge.
        ShopReceipt.render(g, font, leftPos + imageWidth / 2, topPos + imageHeight + 4);
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0) {
            LocalDate today = today();
            int y = topPos + LIST_TOP;
            for (CoinMarket coin : CoinMarket.values()) {
                if (menu.getClientUnits(coin) > 0 && TechPanel.inside(mouseX, mouseY, sellX(), y, SELL_W, 12)) {
                    // The value is recomputed at click time rather than reused from the last
                    // frame.
                    long cents = valueCents(coin, today);
                    // A balance worth under half a cent rounds to 0 and sends nothing, yet the
                    // click is still consumed.
                    if (cents > 0) PacketDistributor.sendToServer(new SellCoinPayload(coin.ordinal(), cents));
                    return true;
                }
                y += ROW_HEIGHT;
            }
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }
}
