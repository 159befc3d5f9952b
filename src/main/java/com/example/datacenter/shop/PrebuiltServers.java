package com.example.datacenter.shop;

import java.time.LocalDate;

/** Ready-built servers. Each line-up is sold from its release until a newer line-up comes out. */
public final class PrebuiltServers {

    private PrebuiltServers() {}

    /**
     * Retired once any later-released prebuilt has itself released. Entries with the same release
     * date never retire each other.
     */
    public static boolean onSale(ShopEntry entry, LocalDate today) {
        if (today.isBefore(entry.releaseDate())) return false;
        for (ShopEntry other : ShopCatalog.entries()) {
            if (other.category() == ShopCategory.PREBUILT
                    && other.releaseDate().isAfter(entry.releaseDate())
                    && !today.isBefore(other.releaseDate())) {
                return false;
            }
        }
        return true;
    }
}
