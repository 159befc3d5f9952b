package com.example.datacenter.shop;

import java.util.EnumSet;
import java.util.Set;

/**
 * The second-hand market. Hardware in these categories leaves the new shelf
 * {@code economy.newStockYears} after release and is listed used from a year after release.
 */
public final class UsedMarket {

    public static final Set<ShopCategory> ELIGIBLE =
            EnumSet.of(ShopCategory.MAINBOARDS, ShopCategory.CPUS, ShopCategory.PSUS, ShopCategory.MINERS,
                    ShopCategory.GPUS, ShopCategory.RAM, ShopCategory.STORAGE, ShopCategory.FANS);

    private UsedMarket() {}

    /** The used listing of a new entry: the same item at the same launch price and date. */
    static ShopEntry usedCopy(ShopEntry entry) {
        return new ShopEntry(ShopCategory.USED, entry.stackFactory(), entry.priceUsdCents(), entry.releaseDate());
    }
}
