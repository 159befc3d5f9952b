package com.example.datacenter.shop;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;

/**
 * What the shop charges and pays. Catalogue prices are real launch prices; hardware loses
 * {@code economy.annualDepreciation} of its value a year after release, down to the scrap
 * floor, and every price is scaled by {@code economy.priceMultiplier}.
 */
public final class ShopPricing {

    private ShopPricing() {}

    /** Today's price of one item of the entry, in cents. */
    public static long currentPriceUsdCents(ShopEntry entry, ServerLevel level) {
        return currentPriceUsdCents(entry, MiningEra.currentDate(level));
    }

    /** The entry's price on {@code today}, in cents; the client prices its list with this. */
    public static long currentPriceUsdCents(ShopEntry entry, LocalDate today) {
        return Math.round(entry.priceUsdCents() * Config.PRICE_MULTIPLIER.get() * valueLeft(entry, today));
    }

    /**
     * What the shop pays for one item: today's price times the sell-back factor times the
     * item's remaining condition, never more than the un-inflated catalogue price.
     */
    public static long sellBackPriceUsdCents(ShopEntry entry, ItemStack stack, ServerLevel level) {
        double paid = currentPriceUsdCents(entry, level) * Config.SELL_BACK_FACTOR.get() * condition(stack);
        return Math.min(Math.round(paid), entry.priceUsdCents());
    }

    /** The fraction of launch value left on {@code today}; machines and supplies keep theirs. */
    private static double valueLeft(ShopEntry entry, LocalDate today) {
        if (entry.category() != ShopCategory.USED && !UsedMarket.ELIGIBLE.contains(entry.category())) {
            return 1.0;
        }
        double years = Math.max(0, ChronoUnit.DAYS.between(entry.releaseDate(), today)) / 365.25;
        return Math.max(Config.USED_FLOOR.get(), Math.pow(1.0 - Config.ANNUAL_DEPRECIATION.get(), years));
    }

    /** 1.0 for an undamaged item, falling with its wear. */
    private static double condition(ItemStack stack) {
        if (!stack.isDamageableItem()) return 1.0;
        return 1.0 - (double) stack.getDamageValue() / stack.getMaxDamage();
    }
}
