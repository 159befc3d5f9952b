/*
 * Keeps one Wallet per owner key (a player or team key) in a map that is saved as overworld saved
 * data under a fixed id. get() fetches or creates the store from the overworld's data storage, and
 * when it sees a new server it binds every wallet to that server. wallet() creates missing wallets
 * on first use and wires each one so its changes mark the store dirty. load() and save() use the
 * same NBT shape: an optional legacyOwner UUID, plus a "wallets" compound keyed by the owner's
 * UUID string.
 */
package com.example.datacenter.wallet;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Every wallet of the world, keyed by player or team key, saved with the overworld.
 */
public final class WalletStore extends SavedData {

    private static final String ID = "datacenter_wallets";

    private final Map<UUID, Wallet> wallets = new HashMap<>();
    private MinecraftServer server;
    /** Owner of the single world wallet older saves kept, if this world had one. */
    @Nullable
    private UUID legacyOwner;

    public static WalletStore get(ServerLevel level) {
        MinecraftServer server = level.getServer();
        WalletStore store = server.overworld().getDataStorage()
            .computeIfAbsent(new SavedData.Factory<>(WalletStore::new, WalletStore::load), ID);
        // Rebinds only when the server differs from the one last stored, so repeated calls on the
        // same server skip the loop. Wallets read by load() were bound while server was still
        // null, so this is where they first get their owner binding.
        if (store.server != server) {
            store.server = server;
            store.wallets.forEach((owner, wallet) -> wallet.bindOwner(server, owner));
        }
        return store;
    }

    /** The wallet of a player: their team's if they are in one. */
    public static Wallet walletOf(Player player) {
        // Only server players have stored wallets; a client-side player always gets
        // Wallet.UNOWNED.
        if (!(player instanceof ServerPlayer sp)) {
            return Wallet.UNOWNED;
        }
        ServerLevel level = sp.serverLevel();
        return get(level).wallet(WalletOwners.keyFor(level, sp.getUUID()));
    }

    public Map<UUID, Wallet> all() {
        return Collections.unmodifiableMap(wallets);
    }

    /** The wallet under {@code owner}, created empty on first use. */
    public Wallet wallet(UUID owner) {
        // The lambda runs only for an unseen key, so a wallet is created, bound and marked dirty
        // once, and a new empty wallet is still written on the next save.
        return wallets.computeIfAbsent(owner, key -> {
            Wallet wallet = new Wallet();
            bind(key, wallet);
            setDirty();
            return wallet;
        });
    }

    @Nullable
    public UUID legacyOwner() {
        return legacyOwner;
    }

    private void bind(UUID owner, Wallet wallet) {
        // Each wallet reports its own changes back through this store's setDirty, so an edit made
        // through a wallet is persisted without the caller touching the store.
        wallet.bind(this::setDirty);
        if (server != null) {
            wallet.bindOwner(server, owner);
        }
    }

    /**
     * Each key must parse as a UUID, because UUID.fromString throws on a malformed key and aborts
     * the load. The store's server is still null here, so bind() skips bindOwner until get() sees
     * a server.
     */
    private static WalletStore load(CompoundTag tag, HolderLookup.Provider registries) {
        WalletStore store = new WalletStore();
        if (tag.hasUUID("legacyOwner")) {
            store.legacyOwner = tag.getUUID("legacyOwner");
        }
        CompoundTag all = tag.getCompound("wallets");
        for (String key : all.getAllKeys()) {
            Wallet wallet = new Wallet();
            wallet.readFrom(all.getCompound(key));
            UUID owner = UUID.fromString(key);
            store.bind(owner, wallet);
            store.wallets.put(owner, wallet);
        }
        return store;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        if (legacyOwner != null) {
            tag.putUUID("legacyOwner", legacyOwner);
        }
        CompoundTag all = new CompoundTag();
        // Each wallet is written under its owner's UUID string, which is the shape load() expects
        // to read back.
        wallets.forEach((owner, wallet) -> all.put(owner.toString(), wallet.writeTo(new CompoundTag())));
        tag.put("wallets", all);
        return tag;
    }
}
