/*
 * Client-side screen for a mining rig menu that draws status from the block entity's client
 * getters and sends choices back as inventory button clicks on the menu's container id. renderBg
 * paints the panel and slots, the temperature and dust bars, the status lines, the software row,
 * the overclock dial, the payout toggle and the chain dropdown header. render then adds the open
 * dropdown list and the software tooltip on top. mouseClicked offers a click to the software row,
 * the overclock dial, the payout toggle and the dropdown in that order, and the first that handles
 * it consumes it. The dropdownOpen flag links them: while it is true the payout toggle is neither
 * drawn nor clickable.
 */
package com.example.datacenter.client.screen;

import com.example.datacenter.Config;
import com.example.datacenter.mining.BitcoinDifficultyHistory;
import com.example.datacenter.mining.ChainSpec;
import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.mining.MiningRigMenu;
import com.example.datacenter.mining.NetworkShare;
import com.example.datacenter.rack.RackThermalSimulation;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.ByteFormat;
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
import net.minecraft.world.inventory.Slot;

/**
 * Layout positions are repeated across the render, tooltip and click code, so the software row
 * (topPos + 175) and overclock dial (topPos + 161) offsets must change together everywhere they
 * appear.
 */
public class MiningRigScreen extends TechPanelScreen<MiningRigMenu> {
    private static final int LINE_HEIGHT = 10;

    private static final int DROPDOWN_WIDTH = 92;
    private static final int DROPDOWN_HEIGHT = 12;
    private static final int DROPDOWN_Y = 6;
    private static final int DROPDOWN_ROW_HEIGHT = 12;
    /**
     * Toggled only by handleDropdownClick. When true, the list is drawn in render and every left
     * click that reaches the dropdown handler is consumed by it.
     */
    private boolean dropdownOpen = false;

    /**
     * The payout toggle shares its right edge with the dropdown and is narrower, so the open list
     * can cover it. From two chains upward, row 1 spans topPos + 31 to 43, which overlaps the
     * toggle starting at topPos + 40.
     */
    private static final int PAYOUT_W = 84;
    private static final int PAYOUT_H = DROPDOWN_ROW_HEIGHT;

    public MiningRigScreen(MiningRigMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.imageWidth = 176;
        // Tall enough for the status block, overclock dial and software row above the player
        // inventory, whose label is placed at 198.
        this.imageHeight = 302;
        this.inventoryLabelY = 198;
    }

    @Override
    protected void renderBg(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        TechPanel.background(guiGraphics, leftPos, topPos, imageWidth, imageHeight);

        for (Slot slot : menu.slots) {
            TechPanel.slot(guiGraphics, leftPos + slot.x - 1, topPos + slot.y - 1, TechPanel.ACCENT);
        }

        MiningRigBlockEntity be = menu.getBlockEntity();
        MiningAlgorithm algorithm = be.getClientAlgorithm();
        long hashrate = be.getClientHashrate();

        float tempC = be.getClientRigTempC();
        int barX = leftPos + 8;
        int barY = topPos + 61;
        int barWidth = 100;
        // Maps 20°C to an empty bar and 150°C to a full one. For example, 85°C gives (85 - 20) /
        // 130 = 0.5.
        float fillRatio = (tempC - 20f) / 130f;
        TechPanel.bar(guiGraphics, barX, barY, barWidth, 6, fillRatio, heatColor(tempC));
        guiGraphics.drawString(font, Math.round(tempC) + "°C",
                barX + barWidth + 6, barY - 1, heatColor(tempC), true);

        String rateText = "Rate: " + formatRatePerHour(be.getClientChain(), be.getClientRatePerHour());
        // The DOGE bonus is only appended for scrypt rigs, and only while that rate is positive.
        if (algorithm == MiningAlgorithm.SCRYPT && be.getClientDogeRatePerHour() > 0) {
            rateText += " (+" + formatDogeBonusPerHour(be.getClientDogeRatePerHour()) + ")";
        }
        String energyText = "FE: " + roundEnergyForDisplay(be.getClientEnergyStored()) + " / " + be.getClientEnergyMax()
                + " (" + be.getClientPowerDemand() + " FE/t)";
        String hashrateText = (algorithm == MiningAlgorithm.CHIA ? "Plotted: " : "Hashrate: ")
                + (algorithm == MiningAlgorithm.CHIA ? ByteFormat.format(hashrate) : HashrateFormat.format(hashrate));
        String networkText = networkLine(algorithm, be.getClientChain());
        // Modes without their own case, including open air, fall to the default branch, which
        // reports cooling capacity in watts.
        String coolingText = switch (be.getClientMode()) {
            case RackThermalSimulation.MODE_SEALED -> "Cooling: sealed room " + Math.round(be.getClientRoomTempC()) + "°C";
            case RackThermalSimulation.MODE_BLOCKED -> "Cooling: blocked, " + be.getClientCapacityWatts() + "W";
            case RackThermalSimulation.MODE_EXHAUST_BLOCKED -> "Cooling: exhaust blocked, " + be.getClientCapacityWatts() + "W";
            case RackThermalSimulation.MODE_INTAKE_BLOCKED -> "Cooling: intake blocked, " + be.getClientCapacityWatts() + "W";
            case RackThermalSimulation.MODE_LARGE -> "Cooling: large interior, " + be.getClientCapacityWatts() + "W";
            case RackThermalSimulation.MODE_OFF -> "Cooling: not simulated";
            default -> "Cooling: open air, " + be.getClientCapacityWatts() + "W";
        };
        String ioText = "In: " + Math.round(be.getClientIntakeTempC()) + "°C  Out: "
                + Math.round(be.getClientExhaustTempC()) + "°C";
        // Status lines start 12 px below the temperature bar and step by LINE_HEIGHT. After the
        // sixth line, lineY is where the dust bar position is derived from.
        int lineY = barY + 12;
        guiGraphics.drawString(font, rateText, leftPos + 8, lineY, TechPanel.ACCENT, true);
        lineY += LINE_HEIGHT;
        guiGraphics.drawString(font, energyText, leftPos + 8, lineY, TechPanel.TEXT, true);
        lineY += LINE_HEIGHT;
        guiGraphics.drawString(font, hashrateText, leftPos + 8, lineY, TechPanel.TEXT, true);
        lineY += LINE_HEIGHT;
        guiGraphics.drawString(font, networkText, leftPos + 8, lineY, TechPanel.MUTED, true);
        lineY += LINE_HEIGHT;
        guiGraphics.drawString(font, coolingText, leftPos + 8, lineY, TechPanel.MUTED, true);
        lineY += LINE_HEIGHT;
        guiGraphics.drawString(font, ioText, leftPos + 8, lineY, TechPanel.MUTED, true);

        float dust = be.getClientDustPercent();
        // The dust bar sits 4 px below the last status line's slot, and the filter line sits 12 px
        // below the dust bar.
        int dustBarY = lineY + LINE_HEIGHT + 4;
        TechPanel.bar(guiGraphics, barX, dustBarY, barWidth, 6, dust / 100f, dustColor(dust));
        guiGraphics.drawString(font, "Dust: " + Math.round(dust) + "%",
                barX + barWidth + 6, dustBarY - 1, dustColor(dust), true);

        float filterPercent = be.getClientFilterPercent();
        // A negative filter percentage is how the block entity reports that no filter is fitted.
        String filterText = filterPercent < 0
                ? "Filter: none"
                : "Filter: " + Math.round(filterPercent) + "% left";
        guiGraphics.drawString(font, filterText,
                leftPos + 8, dustBarY + 12, TechPanel.MUTED, true);

        SoftwareRow.render(guiGraphics, font, leftPos + 8, topPos + 175,
                menu.getBlockEntity().getClientOperatingSystem(),
                menu.getBlockEntity().getClientReinstallTicks(),
                menu.getBlockEntity().getClientSoftwareChoices(),
                mouseX, mouseY);
        OverclockDial.render(guiGraphics, font, leftPos + 8, topPos + 161,
                menu.getBlockEntity().getClientOverclockStep(), mouseX, mouseY);

        renderPayoutToggle(guiGraphics, mouseX, mouseY);

        renderDropdownHeader(guiGraphics, algorithm);
    }

    private int payoutX() {
        return leftPos + imageWidth - 8 - PAYOUT_W;
    }

    private int payoutY() {
        return topPos + 40;
    }

    private void renderPayoutToggle(GuiGraphics g, int mouseX, int mouseY) {
        // Hidden while the dropdown is open, because the list can overlap this area.
        if (dropdownOpen) return;
        if (menu.getBlockEntity().getClientAlgorithm() != MiningAlgorithm.SHA256) return;

        int mode = menu.getBlockEntity().getClientPayoutMode();
        int here = menu.getBlockEntity().getClientSoloBlocksHere();

        int x = payoutX();
        int y = payoutY();
        // In mode 2 the toggle is drawn greyed out and mouseClicked ignores clicks on it.
        boolean enabled = mode != 2;
        boolean hover = mouseX >= x && mouseX < x + PAYOUT_W
                && mouseY >= y && mouseY < y + PAYOUT_H;

        String label = switch (mode) {
            // Modes 1 and 2 both show this rig's solo block count with the singular or plural
            // word. Mode 0 and any other value show the pool fee from config instead.
            case 1, 2 -> "Solo: " + here + (here == 1 ? " block" : " blocks");
            default -> String.format(Locale.ROOT, "Pool (%.0f%% fee)",
                    Config.POOL_FEE_PERCENT.get());
        };

        // Background and text colours are chosen in priority order: disabled first, then hover,
        // then the current mode.
        int bg = !enabled ? -14671060
                : hover ? -12599441
                : mode == 1 ? -1531075 : -13865368;
        int text = !enabled ? TechPanel.MUTED : hover ? -16119026 : TechPanel.TEXT;
        g.fill(x, y, x + PAYOUT_W, y + PAYOUT_H, bg);
        g.drawString(font, label, x + (PAYOUT_W - font.width(label)) / 2, y + 2, text, false);

        if (hover) {
            List<Component> tip = new ArrayList<>();
            tip.add(Component.literal(mode == 0
                    ? "Steady share of every block, minus the pool's cut. Click for solo."
                    : mode == 1
                    ? "Whole blocks, fees included, when your hash hits. Click for pool."
                    : "No mining pool exists before 27 Nov 2010 - everyone mines solo."));
            if (mode != 0) {
                OptionalDouble network = Minecraft.getInstance().level == null
                        ? OptionalDouble.empty()
                        : BitcoinDifficultyHistory.networkHashrateOn(
                        MiningEra.currentDate(Minecraft.getInstance().level));
                long h = menu.getBlockEntity().getClientHashrate();
                if (network.isPresent() && h > 0) {
                    // Your own hashrate is added to the network figure so the share stays below 1.
                    // For example, h = 1e12 with a network of 9e12 gives a share of 0.1, so 10 /
                    // 0.1 = 100 minutes per block.
                    double share = h / (network.getAsDouble() + h);
                    double minutes = 10.0 / share;
                    tip.add(Component.literal(String.format(Locale.ROOT,
                            "Your share: %.4g%% - one block every ~%s on average",
                            share * 100,
                            minutes < 120 ? Math.round(minutes) + " min"
                                    : minutes < 2880 ? String.format(Locale.ROOT, "%.1f h", minutes / 60)
                                    : String.format(Locale.ROOT, "%.0f days", minutes / 1440))));
                }
                tip.add(Component.literal("This rig: " + here + " blocks - world: "
                        + menu.getBlockEntity().getClientSoloBlocks()));
                tip.add(Component.translatable("machine.datacenter.owner",
                        menu.getBlockEntity().getClientOwnerName()));
                if (mode == 2) {
                    tip.add(Component.literal("Pools open on 27 Nov 2010."));
                }
            } else {
                tip.add(Component.literal("Solo blocks found in this world: "
                        + menu.getBlockEntity().getClientSoloBlocks()));
            }
            g.renderComponentTooltip(font, tip, mouseX, mouseY);
        }
    }


    /**
     * The thresholds split dust into three bands: below 33, 33 to under 66, and 66 or more.
     */
    private static int dustColor(float dustPercent) {
        if (dustPercent >= 66) return -2075313;
        if (dustPercent >= 33) return -1531075;
        return -12599441;
    }

    /**
     * The crash threshold is checked first, so a temperature at or above CRASH_C never gets the
     * throttle colour.
     */
    private static int heatColor(float tempC) {
        if (tempC >= RackThermalSimulation.CRASH_C) return -2075313;
        if (tempC > RackThermalSimulation.THROTTLE_C) return -1531075;
        return -12599441;
    }

    private void renderDropdownHeader(GuiGraphics guiGraphics, MiningAlgorithm current) {
        int x = dropdownX();
        int y = topPos + DROPDOWN_Y;
        guiGraphics.fill(x, y, x + DROPDOWN_WIDTH, y + DROPDOWN_HEIGHT, -14671060);
        guiGraphics.fill(x, y, x + DROPDOWN_WIDTH, y + 1, TechPanel.ACCENT);
        guiGraphics.fill(x, y + DROPDOWN_HEIGHT - 1, x + DROPDOWN_WIDTH, y + DROPDOWN_HEIGHT, TechPanel.ACCENT);
        // Uses the synced chain, not the algorithm argument, and the arrow shows whether the list
        // is open.
        String label = chainLabel(menu.getBlockEntity().getClientChain()) + (dropdownOpen ? " ^" : " v");
        guiGraphics.drawString(font, label, x + 4, y + 2, TechPanel.TEXT, false);
    }

    private static String chainLabel(CoinMarket coin) {
        ChainSpec spec = ChainSpec.of(coin);
        String work = spec.algorithm().getLabel();
        // Strips a trailing parenthetical from the algorithm label, so "X (Y)" becomes "X". A " ("
        // found at index 0 is ignored, which leaves the label whole.
        int open = work.indexOf(" (");
        return spec.name() + " - " + (open > 0 ? work.substring(0, open) : work);
    }

    @Override
    public void render(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // The list is drawn after super.render so it covers the slots and their items; renderBg
        // runs too early for that.
        super.render(guiGraphics, mouseX, mouseY, partialTick);
        if (dropdownOpen) {
            renderDropdownList(guiGraphics, menu.getBlockEntity().getClientChain());
        }
        List<Component> softwareTip = SoftwareRow.tooltip(leftPos + 8, topPos + 175,
                menu.getBlockEntity().getClientOperatingSystem(),
                menu.getBlockEntity().getClientSoftwareChoices(),
                mouseX, mouseY, imageWidth - 16);
        if (softwareTip != null) {
            guiGraphics.renderComponentTooltip(font, softwareTip, mouseX, mouseY);
        }
    }

    private void renderDropdownList(GuiGraphics guiGraphics, CoinMarket current) {
        int x = dropdownX();
        List<CoinMarket> values = availableChains();
        // The background starts right under the header and is 2 px taller than the rows. Rows
        // begin 1 px in, which is why handleDropdownClick uses headerY + DROPDOWN_HEIGHT + 1 as
        // the first row's top.
        int listY = topPos + DROPDOWN_Y + DROPDOWN_HEIGHT;
        guiGraphics.pose().pushPose();
        // The z offset of 400 lifts the list above item renders drawn at lower depth.
        guiGraphics.pose().translate(0, 0, 400);
        guiGraphics.fill(x, listY, x + DROPDOWN_WIDTH, listY + values.size() * DROPDOWN_ROW_HEIGHT + 2, -16119026);
        for (int i = 0; i < values.size(); i++) {
            int rowY = listY + 1 + i * DROPDOWN_ROW_HEIGHT;
            boolean selected = values.get(i) == current;
            guiGraphics.fill(x + 1, rowY, x + DROPDOWN_WIDTH - 1, rowY + DROPDOWN_ROW_HEIGHT,
                    selected ? -13865368 : -14671060);
            guiGraphics.drawString(font, chainLabel(values.get(i)), x + 4, rowY + 2, TechPanel.TEXT, false);
        }
        guiGraphics.pose().popPose();
    }

    private int dropdownX() {
        return leftPos + imageWidth - 8 - DROPDOWN_WIDTH;
    }

    private List<CoinMarket> availableChains() {
        List<CoinMarket> result = new ArrayList<>();
        Minecraft mc = Minecraft.getInstance();
        // Before a level exists, the era start date decides which chains are listed.
        LocalDate date = mc.level != null ? MiningEra.currentDate(mc.level) : MiningEra.START_DATE;
        for (ChainSpec spec : ChainSpec.selectableOn(date)) result.add(spec.coin());
        // The fallback to BTC guarantees at least one row, so the list and its click area are
        // never zero height.
        if (result.isEmpty()) result.add(CoinMarket.BTC);
        return result;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        if (SoftwareRow.click(mouseX, mouseY, leftPos + 8, topPos + 175,
                menu.getBlockEntity().getClientSoftwareChoices(), menu.containerId)) return true;
        // Menu button ids: 200/201 overclock down/up, 100 payout toggle, 300 + ordinal chain select
        if (OverclockDial.click(mouseX, mouseY, leftPos + 8, topPos + 161,
                menu.getBlockEntity().getClientOverclockStep(),
                menu.containerId, MiningRigMenu.OVERCLOCK_DOWN_BUTTON, MiningRigMenu.OVERCLOCK_UP_BUTTON)) return true;
        // Left clicks only. The toggle is ignored while the dropdown is open or in mode 2, and the
        // click is still consumed when no gameMode is available to send it.
        if (button == 0 && !dropdownOpen
                && menu.getBlockEntity().getClientPayoutMode() != 2
                && mouseX >= payoutX() && mouseX < payoutX() + PAYOUT_W
                && mouseY >= payoutY() && mouseY < payoutY() + PAYOUT_H) {
            Minecraft mc = Minecraft.getInstance();
            if (mc.gameMode != null) {
                mc.gameMode.handleInventoryButtonClick(menu.containerId, MiningRigMenu.PAYOUT_TOGGLE_BUTTON);
            }
            return true;
        }
        // Reached only after the software row and overclock dial have declined the click. Any
        // click that falls through goes to the base screen for slot handling.
        if (button == 0 && handleDropdownClick(mouseX, mouseY)) {
            return true;
        }
        return super.mouseClicked(mouseX, mouseY, button);
    }

    private boolean handleDropdownClick(double mouseX, double mouseY) {
        int x = dropdownX();
        int headerY = topPos + DROPDOWN_Y;
        if (mouseX >= x && mouseX < x + DROPDOWN_WIDTH
                && mouseY >= headerY && mouseY < headerY + DROPDOWN_HEIGHT) {
            // Clicking the header flips the list open or closed.
            dropdownOpen = !dropdownOpen;
            return true;
        }
        if (dropdownOpen) {
            List<CoinMarket> values = availableChains();
            int listY = headerY + DROPDOWN_HEIGHT + 1;
            if (mouseX >= x && mouseX < x + DROPDOWN_WIDTH
                    && mouseY >= listY && mouseY < listY + values.size() * DROPDOWN_ROW_HEIGHT) {
                // Integer division picks the row. For example, a click 30 px below listY gives 30
                // / 12 = row 2. The bounds check guards fractional edge values.
                int rowIndex = (int) ((mouseY - listY) / DROPDOWN_ROW_HEIGHT);
                // Picking a row always closes the list before the chain button id (base plus the
                // coin's ordinal) is sent.
                dropdownOpen = false;
                if (rowIndex >= 0 && rowIndex < values.size()) {
                    Minecraft mc = Minecraft.getInstance();
                    if (mc.gameMode != null) {
                        mc.gameMode.handleInventoryButtonClick(menu.containerId,
                                MiningRigMenu.CHAIN_BUTTON_BASE + values.get(rowIndex).ordinal());
                    }
                }
                return true;
            }
            // A left click anywhere else while open only closes the list, and it is consumed so it
            // does not reach slots underneath.
            dropdownOpen = false;
            return true;
        }
        return false;
    }

    private static String formatDogeBonusPerHour(long koinuPerHour) {
        // Divides by 1e8 to turn the integer unit into whole DOGE. For example, 50 per hour gives
        // 5.0e-7 and shows as "0.00000050 DOGE/h".
        double perHour = koinuPerHour / 1e8;
        // Values below 1e-8 would print as all zeros with eight decimals, so scientific notation
        // is used instead.
        if (perHour < 1e-8) {
            return String.format(Locale.ROOT, "%.2e DOGE/h", perHour);
        }
        return String.format(Locale.ROOT, "%.8f DOGE/h", perHour);
    }

    private static String formatRatePerHour(CoinMarket chain, long unitsPerHour) {
        double perHour = unitsPerHour / chain.unitsPerCoin;
        String suffix = " " + chain.ticker + "/h";
        // Scientific notation is used only for a positive rate too small for eight decimals; a
        // zero rate prints as plain zeros.
        if (unitsPerHour > 0 && perHour < 1e-8) {
            return String.format(Locale.ROOT, "%.2e%s", perHour, suffix);
        }
        return String.format(Locale.ROOT, "%.8f%s", perHour, suffix);
    }

    private String networkLine(MiningAlgorithm algorithm, CoinMarket chain) {
        Minecraft mc = Minecraft.getInstance();
        // Without a client level there is no era date to look up, so a dash is shown.
        if (mc.level == null) return "Network: -";
        OptionalDouble network = NetworkShare.historicalOn(chain, MiningEra.currentDate(mc.level));
        if (network.isEmpty()) return "Network: no chain yet";
        double networkValue = network.getAsDouble();
        // An empty lookup means the chain does not exist yet on this date, while a value of zero
        // or less is reported as mining having ended. Chia networks are shown as storage size
        // rather than hashrate.
        if (networkValue <= 0) return "Network: mining ended (PoS)";
        return "Network: " + (algorithm == MiningAlgorithm.CHIA
                ? ByteFormat.format(networkValue)
                : HashrateFormat.format(networkValue));
    }
}
