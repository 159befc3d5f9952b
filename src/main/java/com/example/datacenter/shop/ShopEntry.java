package com.example.datacenter.shop;

import com.example.datacenter.Config;

import java.time.LocalDate;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;

/**
 * One purchasable item.
 *
 * @param category     which tab it sits under
 * @param stackFactory produces a fresh copy of the item to give the player
 * @param priceUsdCents price in US cents (30699 = $306.99)
 * @param releaseDate  the day it becomes available
 */
public record ShopEntry(
        ShopCategory category,
        Supplier<ItemStack> stackFactory,
        long priceUsdCents,
        LocalDate releaseDate
) {
    /** Is it on the shelf on {@code today} - new stock, used stock, or a prebuilt line on sale? */
    public boolean isAvailableOn(LocalDate today) {
        if (!releasedOn(today)) return false;
        if (category == ShopCategory.PREBUILT) return PrebuiltServers.onSale(this, today);
        if (category == ShopCategory.USED) {
            // The used listing opens a year after the release date.
            return !today.isBefore(releaseDate.plusYears(1));
        }
        if (!UsedMarket.ELIGIBLE.contains(category)) return true;
        // Eligible categories leave the new shelf a configured number of years after release.
        return today.isBefore(releaseDate.plusYears(Config.NEW_STOCK_YEARS.get()));
    }

    /** Whether the item has been released by {@code today}, or counts as released from the world start. */
    public boolean releasedOn(LocalDate today) {
        return !today.isBefore(releaseDate) || ShopCatalog.fromWorldStart(this);
    }

    /** A fresh stack of this entry's item. */
    public ItemStack createStack() {
        return stackFactory.get();
    }
}
