package com.example.datacenter.shop;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;

import java.util.ArrayList;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Optional;
import java.util.Set;

import net.minecraft.world.item.Item;

/**
 * The list of everything that can be bought from the shop.
 * Entries are added with {@link #register} and its variants.
 */
public final class ShopCatalog {

    private static final List<ShopEntry> ENTRIES = new ArrayList<>();

    private ShopCatalog() {}

    /** Entries that are only offered while the arcade catalogue is enabled in the config. */
    private static final Set<ShopEntry> ARCADE_ONLY = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Like {@link #register}, but the entry is hidden unless the arcade catalogue is enabled. */
    public static void registerArcadeOnly(ShopEntry entry) {
        register(entry);
        ARCADE_ONLY.add(entry);
    }

    /**
     * Whether this server stocks the entry at all. Arcade-only entries need the arcade catalogue
     * enabled, and vendor entries are refused when their item stack comes out empty.
     */
    public static boolean isAvailable(ShopEntry entry) {
        if (ARCADE_ONLY.contains(entry) && !Config.ARCADE_CATALOG.get()) return false;
        return !entry.category().isVendor() || !entry.createStack().isEmpty();
    }

    public static void register(ShopEntry entry) {
        ENTRIES.add(entry);
    }

    /** Entries excluded from the world-start catalogue. */
    private static final Set<ShopEntry> CRYPTO_ERA = Collections.newSetFromMap(new IdentityHashMap<>());

    /** Like {@link #register}, but the entry is never counted as released from the world start. */
    public static void registerCryptoEra(ShopEntry entry) {
        register(entry);
        CRYPTO_ERA.add(entry);
    }

    /**
     * Whether this entry is dated to {@link MiningEra#START_DATE} and counts as released from the start
     * of the world: Prebuilt and Used entries and the {@link #CRYPTO_ERA} entries are excluded.
     */
    public static boolean fromWorldStart(ShopEntry entry) {
        return entry.releaseDate().equals(MiningEra.START_DATE)
                && entry.category() != ShopCategory.PREBUILT
                && entry.category() != ShopCategory.USED
                && !CRYPTO_ERA.contains(entry);
    }

    /** The size of the standard section {@link #buttonBase()} lands on once sealed. */
    private static int legacySize = -1;

    /** Offsets for buy-by-id of entries at or above {@link #buttonBase()}. */
    public static final int EXTENDED_BUY_ID = 1_000_000;
    public static final int EXTENDED_BULK_ID = 2_000_000;

    /**
     * Fix the buy-by-id mapping once every entry that belongs in the standard section is registered.
     * Everything registered after this lands in the overflow range instead of renumbering those below.
     */
    static void sealLegacy() {
        if (legacySize < 0) legacySize = ENTRIES.size();
    }

    /**
     * The top of the standard button-id range. Every section below it - sell-all markets, buy-one,
     * buy-bulk - is derived from this, so a button and the server-side action that answers it can never
     * disagree about which section an id belongs to.
     */
    public static int buttonBase() {
        return legacySize < 0 ? ENTRIES.size() : legacySize;
    }

    /** The button-id that buys the entry at {@code index}, one or a bulk stack. */
    public static int buyButtonId(int index, boolean bulk) {
        int base = buttonBase();
        if (index < base) return bulk ? base + ShopMenu.BULK_ID_GAP + index : index;
        return (bulk ? EXTENDED_BULK_ID : EXTENDED_BUY_ID) + index;
    }

    public static List<ShopEntry> entries() {
        return Collections.unmodifiableList(ENTRIES);
    }

    /**
     * The first entry whose stack holds the given item, or empty. Used and Prebuilt entries are skipped.
     */
    public static Optional<ShopEntry> findEntryFor(Item item) {
        for (ShopEntry entry : ENTRIES) {
            if (entry.category() == ShopCategory.USED || entry.category() == ShopCategory.PREBUILT) continue;
            if (entry.createStack().getItem() == item) return Optional.of(entry);
        }
        return Optional.empty();
    }

    /** {@link #findEntryFor}, restricted to entries whose category is not a vendor one. */
    public static Optional<ShopEntry> findSellableEntryFor(Item item) {
        return findEntryFor(item).filter(e -> !e.category().isVendor());
    }
}
