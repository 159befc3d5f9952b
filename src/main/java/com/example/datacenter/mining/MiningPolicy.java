package com.example.datacenter.mining;

import com.example.datacenter.wallet.OwnerMessages;
import com.example.datacenter.wallet.WalletOwners;

import java.time.LocalDate;
import java.time.Month;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * One owner's Bitcoin payout choice - a pool's steady share or solo blocks -
 * and the solo blocks found under it, kept per wallet key in the world's
 * saved data. Machines without an owner share one world-wide record.
 */
public final class MiningPolicy {

    /** No mining pool exists before this day; everyone mines solo. */
    public static final LocalDate POOLS_SINCE = LocalDate.of(2010, Month.NOVEMBER, 27);

    /** Mode codes of {@link #modeCode}. */
    static final int POOL = 0;
    static final int SOLO = 1;
    static final int SOLO_FORCED = 2;

    private static final String ID = "datacenter_mining_policy";
    /** The key of the record for machines without an owner. */
    private static final UUID NO_OWNER = new UUID(0L, 0L);

    private final Store store;
    private boolean solo;
    private long soloBlocksFound;

    private MiningPolicy(Store store) {
        this.store = store;
    }

    /** The policy of whoever owns the machine at {@code pos}. */
    public static MiningPolicy forMachine(ServerLevel level, BlockPos pos) {
        return Store.get(level).policy(OwnerMessages.ownerOf(level, pos));
    }

    /** The policy of the wallet {@code playerId} mines for. */
    public static MiningPolicy forPlayer(ServerLevel level, UUID playerId) {
        return Store.get(level).policy(WalletOwners.keyFor(level, playerId));
    }

    /** {@link #POOL}, {@link #SOLO}, or {@link #SOLO_FORCED} before {@link #POOLS_SINCE}. */
    public int modeCode(LocalDate date) {
        if (date.isBefore(POOLS_SINCE)) {
            return SOLO_FORCED;
        }
        return solo ? SOLO : POOL;
    }

    public long getSoloBlocksFound() {
        return soloBlocksFound;
    }

    /** Switches between pool and solo; does nothing while no pool exists. */
    public void toggle(LocalDate date) {
        if (date.isBefore(POOLS_SINCE)) {
            return;
        }
        solo = !solo;
        store.setDirty();
    }

    /** Counts one solo block found under this policy. */
    void soloBlockFound() {
        soloBlocksFound++;
        store.setDirty();
    }

    /** Every owner's policy in the world. */
    private static final class Store extends SavedData {

        private final Map<UUID, MiningPolicy> policies = new HashMap<>();

        static Store get(ServerLevel level) {
            return level.getServer().overworld().getDataStorage()
                .computeIfAbsent(new SavedData.Factory<>(Store::new, Store::load), ID);
        }

        MiningPolicy policy(@Nullable UUID owner) {
            return policies.computeIfAbsent(owner == null ? NO_OWNER : owner, key -> new MiningPolicy(this));
        }

        private static Store load(CompoundTag tag, HolderLookup.Provider registries) {
            Store store = new Store();
            for (String key : tag.getAllKeys()) {
                CompoundTag entry = tag.getCompound(key);
                MiningPolicy policy = store.policy(UUID.fromString(key));
                policy.solo = entry.getBoolean("solo");
                policy.soloBlocksFound = entry.getLong("soloBlocks");
            }
            return store;
        }

        @Override
        public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
            policies.forEach((owner, policy) -> {
                CompoundTag entry = new CompoundTag();
                entry.putBoolean("solo", policy.solo);
                entry.putLong("soloBlocks", policy.soloBlocksFound);
                tag.put(owner.toString(), entry);
            });
            return tag;
        }
    }
}
