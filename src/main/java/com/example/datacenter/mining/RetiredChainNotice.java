package com.example.datacenter.mining;

import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.wallet.OwnerMessages;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * Chat notice for a machine pointed at a chain that has already ended mining, so the
 * player learns why it earns nothing.
 *
 * <p>Callers keep a cooldown field and call {@link #maybe}, which applies the
 * throttle and sends the message through {@link OwnerMessages#aboutMachine}.</p>
 */
public final class RetiredChainNotice {

    /** One notice per window per machine (6000 ticks = 5 minutes). */
    public static final long COOLDOWN_TICKS = 6_000L;

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d MMMM yyyy");

    private RetiredChainNotice() {}

    /**
     * Notifies (if the current game time has reached {@code nextAllowed}) and returns
     * the new cooldown target, or {@code nextAllowed} unchanged when the cooldown
     * blocked it. No-op while the chain is still mining on {@code day}.
     */
    public static long maybe(ServerLevel level, BlockPos pos, CoinMarket coin,
                             LocalDate day, long nextAllowed) {
        ChainSpec spec = ChainSpec.of(coin);
        if (!spec.miningOverOn(day)) return nextAllowed;
        long now = level.getGameTime();
        if (now < nextAllowed) return nextAllowed;
        OwnerMessages.aboutMachine(level, pos, Component.translatable(
                "mining.datacenter.chain_retired", spec.name(), spec.miningEnded().format(DAY))
                .withStyle(ChatFormatting.RED));
        return now + COOLDOWN_TICKS;
    }
}
