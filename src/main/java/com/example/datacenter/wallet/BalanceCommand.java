/*
 * Handles the /balance chat command: when a player runs it, it reads that player's Wallet and
 * replies with one line listing every coin with a positive balance, followed by the USD cash. The
 * command runs only once onRegisterCommands has added it to the dispatcher. A caller that is not a
 * player gets an error instead.
 */
package com.example.datacenter.wallet;

import com.example.datacenter.trading.CoinMarket;
import com.mojang.brigadier.CommandDispatcher;

import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/** /balance — shows what's in the calling player's wallet. */
public final class BalanceCommand {
    private BalanceCommand() {}

    @SubscribeEvent
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        register(event.getDispatcher());
    }

    private static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        dispatcher.register(Commands.literal("balance").executes(ctx -> {
            CommandSourceStack source = ctx.getSource();
            ServerPlayer target = source.getPlayer();
            // The source has no player when the command comes from the console or a command block,
            // and returning 0 tells Brigadier the command failed.
            if (target == null) {
                source.sendFailure(Component.literal("Run this as a player - wallets belong to players now."));
                return 0;
            }
            Wallet wallet = Wallet.of(target);
            source.sendSuccess(() -> {
                MutableComponent line = Component.empty();
                for (CoinMarket coin : CoinMarket.values()) {
                    // Filtering on integer units skips zero and negative balances. A balance of 1
                    // unit still passes this check, even if the decimal shown below rounds to
                    // zero.
                    if (wallet.units(coin) > 0) {
                        // %.8f prints exactly eight decimals, so 150,000,000 satoshi shows as
                        // "BTC: 1.50000000".
                        line.append(Component.literal(String.format(Locale.US, "%s: %.8f   ", coin.ticker, wallet.coins(coin)))
                                .withStyle(ChatFormatting.GOLD));
                    }
                }
                // USD is always appended, even when it is zero. Using Locale.US fixes the
                // separators, so 1234.5 prints as "$1,234.50".
                return line.append(Component.literal(String.format(Locale.US, "USD: $%,.2f", wallet.getUsd()))
                        .withStyle(ChatFormatting.GREEN));
            }, false);
            return 1;
        }));
    }
}
