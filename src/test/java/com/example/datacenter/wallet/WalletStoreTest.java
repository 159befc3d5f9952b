/*
 * Saves a wallet with the world's data, drops the cached copy and checks that a fresh Wallet.of
 * reloads both the dollars and the coins.
 */
package com.example.datacenter.wallet;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.trading.CoinMarket;
import host.ExampleServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.storage.DimensionDataStorage;
import org.junit.jupiter.api.Test;

/** Wallets are kept with the world's saved data. */
class WalletStoreTest {

    @Test
    void walletsSurviveASaveAndLoad() {
        ExampleServer host = TestHost.start();
        try {
            ServerPlayer player = host.login("Saver");
            Wallet wallet = Wallet.of(player);
            wallet.addUsdCents(12_345);
            wallet.add(CoinMarket.XMR, 7_000_000_000_000L);
            DimensionDataStorage storage = host.server().overworld().getDataStorage();
            storage.save();
            // BTC mined after the first save must be present after the second save.
            wallet.mined(CoinMarket.BTC, 50);
            storage.save();
            // Clearing datacenter_wallets makes the next Wallet.of return a new object loaded from
            // storage.
            storage.set("datacenter_wallets", null);

            Wallet loaded = Wallet.of(player);
            assertNotSame(wallet, loaded);
            assertEquals(12_345, loaded.getUsdCents());
            // 7 000 000 000 000 checks a count beyond int range.
            assertEquals(7_000_000_000_000L, loaded.units(CoinMarket.XMR));
            assertEquals(50, loaded.units(CoinMarket.BTC));
        } finally {
            host.stop();
        }
    }
}
