/*
 * Opens the shop block's menu for a fresh player and presses the button ids that ShopCatalog
 * computes, then checks the wallet, the inventory and the text the player is shown. openShop
 * places the shop north of the player and uses it, so player.containerMenu holds the ShopMenu.
 * Outcomes are read from the client Gui overlay or, once the refusal payload channel is removed,
 * from the player's chat messages.
 */
package com.example.datacenter.shop;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.network.ShopRefusalPayload;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.Wallet;
import host.ExampleServer;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Gui;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Buying and selling through the shop block's menu buttons. */
class ShopMenuTest {
    private final Gui gui = Minecraft.getInstance().gui;
    private ExampleServer host;
    private ServerPlayer player;
    private ShopMenu menu;
    private Wallet wallet;

    @BeforeEach
    void openShop() {
        host = TestHost.start();
        player = host.login("Buyer");
        BlockPos pos = player.blockPosition().north();
        BlockState shop = ModBlocks.SHOP.get().defaultBlockState();
        player.level().setBlock(pos, shop, 3);
        shop.useWithoutItem(player.level(), player, new BlockHitResult(Vec3.atCenterOf(pos), Direction.UP, pos, false));
        menu = (ShopMenu) player.containerMenu;
        wallet = Wallet.of(player);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /**
     * Looks up the catalog entry for item, failing the test if the item is not sold. Its index in
     * entries(), together with the bulk flag, becomes the button id.
     */
    private boolean buy(Item item, boolean bulk) {
        ShopEntry entry = ShopCatalog.findEntryFor(item).orElseThrow();
        return menu.clickMenuButton(player, ShopCatalog.buyButtonId(ShopCatalog.entries().indexOf(entry), bulk));
    }

    @Test
    void buysOneThenAStackTheWalletCanAfford() {
        // 7.99 × 12 + 5 = 9 593 cents, which is exactly twelve pastes with 5 cents left over.
        wallet.addUsdCents(7_99 * 12 + 5);
        assertTrue(buy(ModItems.THERMAL_PASTE.get(), false));
        assertEquals(1, player.getInventory().countItem(ModItems.THERMAL_PASTE.get()));
        assertEquals("Bought 1x Thermal Paste for $7.99", gui.overlayMessage.getString());

        // The bulk button buys 11 more at 799 cents each, 8 789 in all, which leaves 5 cents.
        assertTrue(buy(ModItems.THERMAL_PASTE.get(), true));
        assertEquals(12, player.getInventory().countItem(ModItems.THERMAL_PASTE.get()));
        assertEquals(5, wallet.getUsdCents());
        assertEquals("Bought 11x Thermal Paste for $87.89", gui.overlayMessage.getString());
    }

    @Test
    void refusesUnreleasedAndUnaffordableEntries() {
        wallet.addUsdCents(100_000_00);
        assertFalse(buy(ModBlocks.MINING_CONTAINER.get().asItem(), false));
        assertEquals("Not on sale yet - it comes out on 2018-01-01.", gui.overlayMessage.getString());
        assertEquals(100_000_00, wallet.getUsdCents());

        // Spending 99 000.00 leaves 1 000.00. Without the refusal payload channel, the refusal
        // text lands in the chat messages instead of the overlay.
        wallet.trySpendUsdCents(99_000_00);
        player.connection.channels.remove(ShopRefusalPayload.TYPE.id());
        assertFalse(buy(ModBlocks.GRID_CONNECTION.get().asItem(), true));
        assertEquals("Not enough money - this costs $5,000.00.", player.messages.get(player.messages.size() - 1).getString());
        assertEquals(1_000_00, wallet.getUsdCents());
        assertTrue(player.getInventory().isEmpty());
        ShopEntry kit = ShopCatalog.entries().stream().filter(e -> e.category() == ShopCategory.PREBUILT).findFirst().orElseThrow();
        // The first PREBUILT entry is not on sale the day before its release date.
        assertFalse(PrebuiltServers.onSale(kit, kit.releaseDate().minusDays(1)));
    }

    @Test
    void sellAllButtonSellsThatCoinsWholeBalance() {
        // 300 000 000 units count as 3 ETH, since the expected cents use 3 × price.
        wallet.add(CoinMarket.ETH, 300_000_000);
        wallet.add(CoinMarket.BTC, 7);
        double price = CoinMarket.ETH.priceOrEarliest(MiningEra.currentDate(player.level()));
        assertTrue(menu.clickMenuButton(player, ShopCatalog.buttonBase() + CoinMarket.ETH.ordinal()));
        assertEquals(0, wallet.units(CoinMarket.ETH));
        assertEquals(7, wallet.units(CoinMarket.BTC));
        // Cents for 3 coins are rounded: a price of 2 000.005 gives 600 001.5, which rounds to 600
        // 002.
        assertEquals(Math.round(3 * price * 100), wallet.getUsdCents());
    }
}
