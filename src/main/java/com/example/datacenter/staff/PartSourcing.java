package com.example.datacenter.staff;

import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.server.ServerCompatibility;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopCategory;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopPricing;

import java.time.LocalDate;
import java.util.Optional;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Where a technician goes looking when a part dies: the parts shelf first,
 * then the Shop (brand new before used, and a weaker part only when nothing
 * at least as good is for sale).
 */
public final class PartSourcing {

    private PartSourcing() {}

    /** Takes one compatible part off {@code shelf}, or {@link ItemStack#EMPTY}. */
    public static ItemStack takeFromShelf(IItemHandlerModifiable shelf,
                                          MainboardItem board, int layoutSlot, ItemStack installed) {
        int pick = findOnShelf(shelf, board, layoutSlot, installed);
        return pick < 0 ? ItemStack.EMPTY : shelf.extractItem(pick, 1, false);
    }

    /**
     * The shelf slot this technician will pull from, or -1.
     * Healthy part: only an upgrade.
     * Defective or doomed: the same item first, otherwise one at least as good.
     */
    public static int findOnShelf(IItemHandler shelf, MainboardItem board, int layoutSlot, ItemStack installed) {
        boolean upgradeOnly = !ComponentCondition.isDefective(installed)
                && !PartReplacement.isDoomed(installed);
        int best = -1;
        for (int i = 0; i < shelf.getSlots(); i++) {
            ItemStack candidate = shelf.getStackInSlot(i);
            if (candidate.isEmpty() || !ServerCompatibility.isValidFor(board, layoutSlot, candidate)) {
                continue;
            }
            if (upgradeOnly) {
                if (PartReplacement.isUpgrade(installed, candidate)) {
                    return i;
                }
                continue;
            }
            if (!PartReplacement.worthFitting(installed, candidate)) {
                continue;
            }
            if (candidate.getItem() == installed.getItem()) {
                return i;
            }
            if (best < 0 && ServerCompatibility.atLeastAsGood(installed, candidate)) {
                best = i;
            }
        }
        return best;
    }

    /** How close a match the bought part is to the one it replaces. */
    public enum Kind {
        SAME_NEW,
        SUCCESSOR_NEW,
        SAME_USED,
        SUCCESSOR_USED,
        WEAKER
    }

    public record Found(ShopEntry entry, Kind kind) {}

    /**
     * Fallback buying, in this order: the exact new part, a new part at least
     * as good, the exact used listing, a used part at least as good, and -
     * only when nothing of those is for sale - the best part that fits.
     */
    public static Optional<Found> findReplacement(ServerLevel level,
                                                  MainboardItem board, int layoutSlot, ItemStack dead) {
        LocalDate today = MiningEra.currentDate(level);

        // Being listed today is not enough; the entry must also be orderable right now.
        Optional<ShopEntry> sameNew = ShopCatalog.findEntryFor(dead.getItem())
                .filter(entry -> entry.category() != ShopCategory.USED)
                .filter(entry -> entry.isAvailableOn(today) && ShopCatalog.isAvailable(entry));
        if (sameNew.isPresent()) {
            return Optional.of(new Found(sameNew.get(), Kind.SAME_NEW));
        }

        Optional<ShopEntry> successorNew = cheapest(level, board, layoutSlot, dead, today, false, true);
        if (successorNew.isPresent()) {
            return Optional.of(new Found(successorNew.get(), Kind.SUCCESSOR_NEW));
        }

        Optional<ShopEntry> sameUsed = sameUsedListing(level, dead, today);
        if (sameUsed.isPresent()) {
            return Optional.of(new Found(sameUsed.get(), Kind.SAME_USED));
        }

        Optional<ShopEntry> successorUsed = cheapest(level, board, layoutSlot, dead, today, true, true);
        if (successorUsed.isPresent()) {
            return Optional.of(new Found(successorUsed.get(), Kind.SUCCESSOR_USED));
        }

        // Nothing at least as good is for sale: take the best part that still fits.
        return bestThatFits(level, board, layoutSlot, dead, today).map(e -> new Found(e, Kind.WEAKER));
    }

    /** The used listing for the same item, if one is available today. */
    private static Optional<ShopEntry> sameUsedListing(ServerLevel level, ItemStack dead, LocalDate today) {
        for (ShopEntry entry : ShopCatalog.entries()) {
            if (entry.category() != ShopCategory.USED || !ShopCatalog.isAvailable(entry)
                    || !entry.isAvailableOn(today)
                    || entry.createStack().getItem() != dead.getItem()) {
                continue;
            }
            return Optional.of(entry);
        }
        return Optional.empty();
    }

    /**
     * Cheapest listed part of another item that fits this slot and, if
     * {@code mustNotBeWorse}, is at least as good as the one that died.
     * {@code used} selects the catalogue half.
     */
    public static Optional<ShopEntry> cheapest(ServerLevel level,
                                               MainboardItem board, int layoutSlot, ItemStack dead,
                                               LocalDate today, boolean used, boolean mustNotBeWorse) {
        ShopEntry best = null;
        long bestPrice = Long.MAX_VALUE;
        for (ShopEntry entry : ShopCatalog.entries()) {
            if (entry.category().isVendor() || (entry.category() == ShopCategory.USED) != used
                    || !ShopCatalog.isAvailable(entry)
                    || !entry.isAvailableOn(today)) {
                continue;
            }
            ItemStack candidate = entry.createStack();
            if (candidate.getItem() == dead.getItem()
                    || !ServerCompatibility.isValidFor(board, layoutSlot, candidate)) {
                continue;
            }
            if (mustNotBeWorse && !ServerCompatibility.atLeastAsGood(dead, candidate)) {
                continue;
            }
            long price = ShopPricing.currentPriceUsdCents(entry, level);
            if (price < bestPrice) {
                bestPrice = price;
                best = entry;
            }
        }
        return Optional.ofNullable(best);
    }

    /** Best part of any kind that fits, used when nothing at least as good exists. */
    private static Optional<ShopEntry> bestThatFits(ServerLevel level,
                                                    MainboardItem board, int layoutSlot, ItemStack dead, LocalDate today) {
        ShopEntry best = null;
        ItemStack bestStack = ItemStack.EMPTY;
        for (ShopEntry entry : ShopCatalog.entries()) {
            if (entry.category().isVendor()
                    || !ShopCatalog.isAvailable(entry)
                    || !entry.isAvailableOn(today)) {
                continue;
            }
            ItemStack candidate = entry.createStack();
            if (!ServerCompatibility.isValidFor(board, layoutSlot, candidate)) {
                continue;
            }
            if (bestStack.isEmpty()
                    || (ServerCompatibility.atLeastAsGood(bestStack, candidate)
                    && !ServerCompatibility.atLeastAsGood(candidate, bestStack))) {
                best = entry;
                bestStack = candidate;
            }
        }
        return Optional.ofNullable(best);
    }
}
