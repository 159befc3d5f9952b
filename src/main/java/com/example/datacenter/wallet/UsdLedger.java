package com.example.datacenter.wallet;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * A shared USD account book a wallet can hand its cash to (see {@link Wallet#setLedger}).
 * While none is set, every wallet keeps its own cash.
 */
public interface UsdLedger {

    void deposit(MinecraftServer server, UUID owner, long cents);

    long balance(MinecraftServer server, UUID owner);

    /** Debit cash if there's enough. Returns false (and changes nothing) on insufficient funds. */
    boolean withdraw(MinecraftServer server, UUID owner, long cents);
}
