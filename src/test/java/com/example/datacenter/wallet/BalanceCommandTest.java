/*
 * Runs /balance for two players and for the console, checking the text each player sees and that
 * the console run returns 0.
 */
package com.example.datacenter.wallet;

import static org.junit.jupiter.api.Assertions.*;

import com.example.datacenter.TestHost;
import com.example.datacenter.trading.CoinMarket;
import host.ExampleServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.Test;

/** /balance: the player's own coins and dollars; the console is refused. */
class BalanceCommandTest {
    @Test
    void showsThePlayersWalletAndRefusesTheConsole() throws Exception {
        ExampleServer host = TestHost.start();
        try {
            ServerPlayer ann = host.login("Ann");
            assertEquals("USD: $0.00", host.run(ann, "balance"));
            Wallet wallet = Wallet.of(ann);
            wallet.add(CoinMarket.BTC, 150_000_000L);
            wallet.add(CoinMarket.DOGE, 25L);
            wallet.addUsdCents(123_456);
            // Coins show eight decimals, so 150 000 000 units read 1.50000000, and 123 456 cents
            // read $1,234.56.
            assertEquals("BTC: 1.50000000   DOGE: 0.00000025   USD: $1,234.56", host.run(ann, "balance"));
            // Bob's new wallet is separate from Ann's.
            assertEquals("USD: $0.00", host.run(host.login("Bob"), "balance"));
            // Run from the server's own command source, the command returns 0.
            assertEquals(0, host.server().getCommands().getDispatcher().execute("balance", host.server().createCommandSourceStack()));
        } finally {
            host.stop();
        }
    }
}
