package com.example.datacenter.client.screen;

import com.example.datacenter.asic.AsicMinerBlockEntity;
import com.example.datacenter.asic.AsicMinerMenu;
import com.example.datacenter.mining.ChainSpec;
import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.NetworkShare;
import com.example.datacenter.rack.RackThermalSimulation;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.HashrateFormat;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.OptionalDouble;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

/**
 * The miner's live readout: rate, solo blocks, DOGE bonus, power, hashrate, network hashrate and
 * temperature, plus a chain selector row for miners that can choose between chains.
 */
public class AsicMinerScreen extends TechPanelScreen<AsicMinerMenu> {

    private static final int LINE_HEIGHT = 10;
    private static final int STATUS_LINES = 6;

    public AsicMinerScreen(AsicMinerMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // Room for the player inventory below the content, plus bottom padding.
        this.imageHeight = menu.getPlayerInvTop() + 72 + 20;
        // The inventory label sits 12 px above the first inventory row.
        this.inventoryLabelY = menu.getPlayerInvTop() - 12;
    }

    /** The chain selector row below the status lines. */
    private static final int SELECTOR_HEIGHT = 16;
    private static final int SELECTOR_INSET = 8; // x inset from the panel edge (left/right)

    private int selectorY() {
        // topPos + 20 + 6 * 10 + 6 = topPos + 86. The 16 px row ends at 102, above the inventory
        // at 116, so this must move if STATUS_LINES changes.
        return topPos + AsicMinerMenu.CONTENT_TOP + STATUS_LINES * LINE_HEIGHT + 6;
    }

    /** The chains selectable today whose algorithm this miner supports. */
    private List<CoinMarket> choices() {
        AsicMinerBlockEntity be = menu.getBlockEntity();
        List<CoinMarket> result = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        // Without a level, fall back to the fixed start date.
        LocalDate date = mc.level != null ? MiningEra.currentDate(mc.level) : MiningEra.START_DATE;
        for (ChainSpec spec : ChainSpec.selectableOn(date)) {
            if (be.getSpec().supportedAlgorithms().contains(spec.algorithm())) {
                result.add(spec.coin());
            }
        }
        return result;
    }

    private static String chainLabel(CoinMarket coin) {
        ChainSpec spec = ChainSpec.of(coin);
        String work = spec.algorithm().getLabel();
        // A label like "ABC (xyz)" becomes "ABC". bracket > 0 keeps the whole label when " ("
        // opens it.
        int bracket = work.indexOf(" (");
        return spec.name() + " - " + (bracket > 0 ? work.substring(0, bracket) : work);
    }

    private boolean selectorHovered(double mouseX, double mouseY) {
        // Needs the row and at least two choices. handleSelectorClick relies on this, so its
        // modulo never sees an empty list.
        if (!menu.hasSelectorRow() || choices().size() <= 1) return false;
        int x = leftPos + SELECTOR_INSET;
        int y = selectorY();
        int width = imageWidth - SELECTOR_INSET * 2;
        // Half-open bounds, so the pixel just past the row's edge does not count.
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + SELECTOR_HEIGHT;
    }

    @Override

    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        TechPanel.background(guiGraphics, leftPos, topPos, imageWidth, imageHeight);
        // Frames are drawn 1 px outside each slot so they surround the 16 px item.
        for (var slot : menu.slots) {
            TechPanel.slot(guiGraphics, leftPos + slot.x - 1, topPos + slot.y - 1, TechPanel.ACCENT);
        }

        AsicMinerBlockEntity be = menu.getBlockEntity();
        long hashrate = be.getClientHashrate();
        MiningAlgorithm algorithm = be.getClientAlgorithm();
        CoinMarket chain = be.getClientChain();

        int textY = topPos + AsicMinerMenu.CONTENT_TOP;
        int line = 0;

        // The hero line: the gross mining rate of the active chain.
        drawLine(guiGraphics, "Rate: " + formatPerHour(be.getClientRatePerHour(), chain), textY, line++, TechPanel.ACCENT);
        
        // Solo payout: how many blocks this machine found itself.
        if (chain == CoinMarket.BTC && be.getClientPayoutMode() != 0) {
            // Shown only for BTC with a non-zero payout mode.
            drawLine(guiGraphics, "Solo: " + be.getClientSoloBlocksHere() + " blocks found here", textY, line++, TechPanel.MUTED);
        }
        // A scrypt machine also earns DOGE on the side.
        if (algorithm == MiningAlgorithm.SCRYPT && be.getClientDogeRatePerHour() > 0) {
            drawLine(guiGraphics, "Bonus: +" + formatPerHour(be.getClientDogeRatePerHour(), CoinMarket.DOGE), textY, line++, TechPanel.ACCENT);
        }
        drawLine(guiGraphics, "Power: " + be.getClientPowerDelivered() + " / "
                + be.getSpec().powerDrawWatts() + " FE/t", textY, line++, TechPanel.TEXT);
        // The machine's hashrate, and the network's behind it.
        drawLine(guiGraphics, "Hashrate: " + HashrateFormat.format(hashrate), textY, line++, TechPanel.TEXT);
        drawLine(guiGraphics, networkLine(chain), textY, line++, TechPanel.MUTED);

        // Temperature, with the airflow mode next to it.
        float tempC = be.getClientTempDeciC() / 10.0f;
        String where = switch (be.getClientMode()) {
            case RackThermalSimulation.MODE_SEALED -> "sealed room";
            case RackThermalSimulation.MODE_EXHAUST_BLOCKED -> "exhaust blocked";
            case RackThermalSimulation.MODE_INTAKE_BLOCKED -> "intake blocked";
            case RackThermalSimulation.MODE_LARGE -> "large interior";
            case RackThermalSimulation.MODE_BLOCKED -> "blocked";
            default -> "open air";
        };
        // The crash threshold is tested first, so it wins over the throttle colour.
        int tempColor = tempC >= RackThermalSimulation.CRASH_C ? 0xFFE0554F
                : tempC >= RackThermalSimulation.THROTTLE_C ? 0xFFE8A33D : TechPanel.TEXT;
        // Liquid-cooled miners show the water loop instead of the airflow mode.
        if (be.getSpec().liquidCooled()) {
            int waterIn = be.getClientWaterMb();
            int waterHot = be.getClientHotMb();
            // A flow of zero or less counts as starved and forces the alarm colour whatever the
            // temperature.
            boolean starved = be.getClientFlowMb() <= 0;
            where = String.format(java.util.Locale.ROOT, "water %d mB/t, %d in / %d hot",
                    be.getClientFlowMb(), waterIn, waterHot);
            // An alarm: a starved liquid die is running dry, hot or not.
            if (starved) tempColor = 0xFFE0554F;
        }
        // The last line does not advance the counter, since nothing is drawn after it.
        drawLine(guiGraphics, String.format(java.util.Locale.ROOT, "Temp: %.1f°C (%s)", tempC, where),
                textY, line, tempColor);
        if (menu.hasSelectorRow()) {
            renderSelector(guiGraphics, mouseX, mouseY);
        }
    }

    private void drawLine(GuiGraphics guiGraphics, String text, int textY, int line, int color) {
        // Clip to the panel width so long lines do not draw over the frame's edge.
        guiGraphics.drawString(font, font.plainSubstrByWidth(text, imageWidth - 16),
                 leftPos + 8, textY + LINE_HEIGHT * line, color, true);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        // Drawn after super.render so the tooltip lies over the panel and slots.
        if (selectorHovered(mouseX, mouseY)) {
            String hint = menu.getBlockEntity().getSpec().isProgrammable()
                    ? "Click to reflash" : "Click to switch chain";
            guiGraphics.renderTooltip(font, Component.literal(hint), mouseX, mouseY);
        } 
    }

    private void renderSelector(GuiGraphics guiGraphics, int mouseX, int mouseY) {
        int x = leftPos + SELECTOR_INSET;
        int y = selectorY();
        int width = imageWidth - SELECTOR_INSET * 2;
        boolean hovered = selectorHovered(mouseX, mouseY);
        guiGraphics.fill(x, y, x + width, y + SELECTOR_HEIGHT, hovered ? 0xFF3FBF6F : 0xFF2C6E68);
        String chainText = chainLabel(menu.getBlockEntity().getClientChain());
        String label = "Mining: " + chainText;
        // Too wide for the row: drop the prefix and clip the chain label.
        if (font.width(label) > width - 8) {
            label = font.plainSubstrByWidth(chainText, width - 8);
        }
        guiGraphics.drawString(font, label, x + 4, y + 4, hovered ? 0xFF0A0B0E : TechPanel.TEXT, false);
    }

    /** A left click anywhere on the selector cycles to the next chain. */

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (button == 0 && handleSelectorClick(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean handleSelectorClick(double mouseX, double mouseY) {
        if (!selectorHovered(mouseX, mouseY)) return false;
        List<CoinMarket> options = choices();
        int index = options.indexOf(menu.getBlockEntity().getClientChain());
        // Step to the next chain in the list, wrapping around; an unlisted current chain starts at the first.
        CoinMarket next = options.get((index + 1) % options.size());
        Minecraft mc = Minecraft.getInstance();
        if (mc.gameMode != null) {
            // Sends button id 300 + ordinal. The menu checks the chain again before anything
            // changes.
            mc.gameMode.handleInventoryButtonClick(menu.containerId, AsicMinerMenu.CHAIN_BUTTON_BASE + next.ordinal());
        }
        return true;
    }

    /** Rate per hour in whole coins; tiny non-zero rates switch to scientific notation instead of showing zero. */

    private static String formatPerHour(long unitsPerHour, CoinMarket coin) {
        double perHour = unitsPerHour / coin.unitsPerCoin;
        String suffix = " " + coin.ticker + "/h";
        // Below 1e-8 coins per hour, %.8f would print only zeros, so any positive rate that small
        // is shown as, for example, 3.40e-09.
        if (unitsPerHour > 0 && perHour < 0.00000001) {
            return String.format(Locale.ROOT, "%.2e%s", perHour, suffix);
        }
        return String.format(Locale.ROOT, "%.8f%s", perHour, suffix);
    }

    private String networkLine(CoinMarket chain) {
        Minecraft mc = Minecraft.getInstance();
        if (mc.level == null) return "Network: -";
        OptionalDouble network = NetworkShare.historicalOn(chain, MiningEra.currentDate(mc.level));
        // An empty value means the chain has no network on the current in-game date.
        if (network.isEmpty()) return "Network: no chain yet";
        double networkValue = network.getAsDouble();
        // A non-positive network value means mining on the chain has ended.
        if (networkValue <= 0) return "Network: mining ended (PoS)";
        return "Network: " + HashrateFormat.format(networkValue);
    }

}
