/*
 * Opens a shop block placed north of a logged-in player, then sends the shop's payloads with
 * PacketDistributor.sendToServer and checks the inventory, wallet, open menu and messages right
 * afterwards. The wallet field is Wallet.of(player), taken once in setup and read after each
 * payload, so the assertions rely on it reflecting later changes. The tests cover selling one
 * item, the limits of the remotely opened wallet menu, and coin sales that are large compared with
 * the market or with what the player holds.
 */
package com.example.datacenter.network;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopMenu;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.Wallet;
import host.ExampleServer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.network.PacketDistributor;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The shop's client-to-server payloads, sent from the client stand-in. */
class ShopPayloadTest {
    private ExampleServer host;
    private ServerPlayer player;
    private BlockPos shopPos;
    private Wallet wallet;

    @BeforeEach
    void openShop() {
        host = TestHost.start();
        player = host.login("Seller");
        shopPos = player.blockPosition().north();
        BlockState shop = ModBlocks.SHOP.get().defaultBlockState();
        // Flag 3 updates neighbours and sends the change to clients.
        player.level().setBlock(shopPos, shop, 3);
        shop.useWithoutItem(player.level(), player, new BlockHitResult(Vec3.atCenterOf(shopPos), Direction.UP, shopPos, false));
        wallet = Wallet.of(player);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    @Test
    void sellsOneItemBackAtTheSellBackPrice() {
        ItemStack paste = new ItemStack(ModItems.THERMAL_PASTE.get(), 2);
        player.getInventory().setItem(3, paste);
        player.getInventory().setItem(4, new ItemStack(Items.STONE));
        // Both sell requests go in one send. Only one paste of the two is sold, for 639 cents, and
        // the stone stays at one.
        PacketDistributor.sendToServer(new SellItemPayload(3), new SellItemPayload(4));
        assertEquals(1, paste.getCount());
        assertEquals(1, player.getInventory().getItem(4).getCount());
        assertEquals(6_39, wallet.getUsdCents());
        assertEquals("Sold Thermal Paste for $6.39", Minecraft.getInstance().gui.overlayMessage.getString());
    }

    @Test
    void reorderOpensForTheShopButNotFromTheRemoteWallet() {
        PacketDistributor.sendToServer(OpenWalletPayload.INSTANCE);
        // The wallet opened from afar is a ShopMenu; the rest of the test works against that same
        // menu.
        ShopMenu remote = (ShopMenu) player.containerMenu;
        // Neither the reorder request nor the sell has any effect from this menu: the menu stays
        // the same and the paste count stays at 1.
        PacketDistributor.sendToServer(OpenReorderMenuPayload.INSTANCE);
        player.getInventory().setItem(0, new ItemStack(ModItems.THERMAL_PASTE.get()));
        PacketDistributor.sendToServer(new SellItemPayload(0));
        // The wallet is funded so that the refusals below cannot come from a lack of money.
        wallet.addUsdCents(100_000_00);
        wallet.add(CoinMarket.BTC, 100_000_000);
        wallet.add(CoinMarket.ETH, 100_000_000);
        // Button 0 and the ETH button are refused, while the BTC button at buttonBase() +
        // BTC.ordinal() is accepted. Afterwards BTC is at 0 and ETH is unchanged at 100,000,000.
        assertFalse(remote.clickMenuButton(player, 0));
        assertFalse(remote.clickMenuButton(player, ShopCatalog.buttonBase() + CoinMarket.ETH.ordinal()));
        assertTrue(remote.clickMenuButton(player, ShopCatalog.buttonBase() + CoinMarket.BTC.ordinal()));
        host.tick(1);
        assertSame(remote, player.containerMenu);
        assertEquals(1, player.getInventory().getItem(0).getCount());
        assertEquals(0, wallet.units(CoinMarket.BTC));
        assertEquals(100_000_000, wallet.units(CoinMarket.ETH));
    }

    @Test
    void largeCoinSaleFillsBelowTheMarketPrice() {
        host.run(player, "datacenter date 2013-06-15");
        double price = CoinMarket.BTC.priceOrEarliest(MiningEra.currentDate(player.level()));
        wallet.add(CoinMarket.BTC, 1_000_000L * 100_000_000);
        PacketDistributor.sendToServer(new SellCoinPayload(SellCoinPayload.COIN_BTC, 100_00));
        // A $100.00 sale is expected to credit 10,000 cents, within one cent.
        assertEquals(100_00, wallet.getUsdCents(), 1);
        int said = player.messages.size();
        long held = wallet.units(CoinMarket.BTC);

        PacketDistributor.sendToServer(new SellCoinPayload(SellCoinPayload.COIN_BTC, 10_000_000_00L));
        // The coins removed are the units worth $10,000,000 at the day's price, rounded. Fewer
        // than 900,000,000 cents come back, and a "Thin market" message follows.
        long units = Math.round(10_000_000 / price * 100_000_000);
        assertTrue(wallet.getUsdCents() - 100_00 < 9_000_000_00L);
        assertEquals(held - units, wallet.units(CoinMarket.BTC));
        assertTrue(player.messages.get(said).getString().startsWith("Thin market: your BTC sold"));
    }

    @Test
    void oversizedCoinSalePaysForTheCoinsHeld() {
        host.run(player, "datacenter date 2013-06-15");
        wallet.add(CoinMarket.BTC, 10 * 100_000_000L);
        PacketDistributor.sendToServer(new SellCoinPayload(SellCoinPayload.COIN_BTC, 1_000_000_00L));
        // Only 10 BTC are held against a $1,000,000 request, so the sale pays for those ten:
        // 102,198 cents.
        assertEquals(1_021_98, wallet.getUsdCents());
    }
}
