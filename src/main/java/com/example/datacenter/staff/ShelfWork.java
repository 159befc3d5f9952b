/*
 * Runs a technician's periodic shelf job at a workstation. tick checks the technician's skills,
 * the station's job timer and its pay status. It then tries refurbishOne and calls sellOne only
 * when nothing was refurbished. Refurbishing rebuilds the first refurbishable part for one Thermal
 * Paste if a Salvage Bench is nearby. Selling turns the first defective or worn-out part the Shop
 * buys back into money in the owner's wallet. Results go to nearby players through say, and
 * blocking reasons go through note, which the station throttles by key.
 */
package com.example.datacenter.staff;

import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;
import com.example.datacenter.shop.ShopCatalog;
import com.example.datacenter.shop.ShopEntry;
import com.example.datacenter.shop.ShopPricing;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * Keeps the parts shelf useful: repair what can be rebuilt, and sell defective
 * or worn-out parts back to the Shop.
 *
 * <p>Selling pays the workstation's owner; without an owner wallet the
 * technician keeps everything.
 */
public final class ShelfWork {

    /**
     * 400 ticks at 20 ticks per second; passed to station.shelfWorkDue as the spacing between
     * jobs.
     */
    private static final int INTERVAL_TICKS = 20 * 20;     // one job every 20 seconds
    /**
     * 6000 ticks, handed to station.shouldNote together with each note's key.
     */
    private static final long NOTE_REPEAT_TICKS = 20 * 300; // a nag at most every 5 min
    /**
     * Horizontal radius used by hasBench and quoted in the no_bench message; 8 gives a 17 x 17 x 7
     * box, up to 2023 block lookups per search.
     */
    private static final int BENCH_RANGE = 8;

    private ShelfWork() {}

    public static void tick(ServerLevel level, BlockPos pos, WorkstationBlockEntity station,
                            TechnicianEntity technician) {
        if (technician == null) {
            return;
        }
        // Neither skill -> no shelf work.
        boolean shelfSkills = technician.has(TechnicianSkill.REFURBISHING)
                || technician.has(TechnicianSkill.SELLING);
        // The skill test comes first, so shelfWorkDue is only consulted for a technician who can
        // do shelf work.
        if (!shelfSkills || !station.shelfWorkDue(level.getGameTime(), INTERVAL_TICKS)) {
            return;
        }
        // An unpaid station stops before the shelf is even looked up, so no part or paste is
        // touched.
        if (station.isUnpaid()) {
            note(level, pos, station, "unpaid",
                    line("unpaid", "%s is not being paid and leaves the shelf alone.", technician.getName()));
            return;
        }
        IItemHandlerModifiable shelf = TechnicianStores.of(level, station.getBlockPos(), station);

        // One job per visit: refurbishing first, selling only if nothing was refurbished.
        if (technician.has(TechnicianSkill.REFURBISHING) && refurbishOne(level, pos, station, technician, shelf)) {
            return;
        }
        if (technician.has(TechnicianSkill.SELLING)) {
            sellOne(level, pos, station, technician, shelf);
        }
    }

    // ---------- refurbishing ---------------------------------------------------------------------------

    private static boolean refurbishOne(ServerLevel level, BlockPos pos, WorkstationBlockEntity station,
                                        TechnicianEntity technician, IItemHandlerModifiable shelf) {
        // -1 means no slot holds a part that ComponentCondition.canRefurbish accepts; the first
        // match wins.
        int candidate = -1;
        for (int i = 0; i < shelf.getSlots(); i++) {
            if (ComponentCondition.canRefurbish(shelf.getStackInSlot(i))) {
                candidate = i;
                break;
            }
        }
        if (candidate < 0) {
            return false;
        }

        ItemStack part = shelf.getStackInSlot(candidate);
        // Bench and paste are checked only after a candidate exists, so these notes appear only
        // when there is real work. Returning false lets tick fall through to selling.
        if (!hasBench(level, pos)) {
            note(level, pos, station, "no_bench", line("no_bench",
                    "%s wants to refurbish the %s, but there is no Salvage Bench within %s blocks of his workstation.",
                    technician.getName(), part.getHoverName(), BENCH_RANGE));
            return false;
        }
        int paste = findPaste(shelf);
        if (paste < 0) {
            note(level, pos, station, "no_paste", line("no_paste",
                    "%s wants to refurbish the %s, but there is no Thermal Paste on his shelf.",
                    technician.getName(), part.getHoverName()));
            return false;
        }

        // Refurbishing a copy leaves the shelf untouched if refurbish reports failure; the slot is
        // replaced only on success.
        ItemStack working = part.copy();
        if (!ComponentCondition.refurbish(working)) {
            return false;
        }
        shelf.setStackInSlot(candidate, working);
        // One Thermal Paste is consumed only after the rebuilt part has been written back.
        shelf.extractItem(paste, 1, false);
        station.setChanged();
        say(level, pos, Component.translatable("staff.datacenter.did.refurbished", working.getHoverName()));
        return true;
    }

    // ---------- selling --------------------------------------------------------------------------------

    private static void sellOne(ServerLevel level, BlockPos pos, WorkstationBlockEntity station,
                                TechnicianEntity technician, IItemHandlerModifiable shelf) {
        // A part worth selling is one he will not rebuild himself.
        boolean rebuilds = technician.has(TechnicianSkill.REFURBISHING);
        // Only the first reason nothing could be sold is kept, along with its note key.
        Component blocked = null;
        String blockedKey = null;
        for (int i = 0; i < shelf.getSlots(); i++) {
            ItemStack part = shelf.getStackInSlot(i);
            // Empty slots and parts that are neither defective nor worn out are never sold.
            if (part.isEmpty() || !(ComponentCondition.isDefective(part) || ComponentCondition.isWornOut(part))) {
                continue;
            }
            // With REFURBISHING, a worn-out part that canRefurbish accepts is skipped and left for
            // refurbishOne. A technician with only SELLING would sell the same part.
            if (rebuilds && ComponentCondition.canRefurbish(part)) {
                continue;
            }
            Optional<ShopEntry> entry = ShopCatalog.findSellableEntryFor(part.getItem());
            if (entry.isEmpty()) {
                if (blocked == null) {
                    blockedKey = "not_sellable";
                    blocked = line("not_sellable", "%s cannot sell the %s - the Shop does not buy it back.",
                            technician.getName(), part.getHoverName());
                }
                continue;
            }
            // The price comes from the Shop entry, the part itself and the level; zero or negative
            // counts as worthless.
            long paid = ShopPricing.sellBackPriceUsdCents(entry.get(), part, level);
            if (paid <= 0L) {
                if (blocked == null) {
                    blockedKey = "worthless";
                    blocked = line("worthless", "%s keeps the %s - the Shop would pay nothing for it.",
                            technician.getName(), part.getHoverName());
                }
                continue;
            }
            // The wallet is looked up only once a priced part is found. Without one, the whole
            // visit ends with a no_wallet note and nothing is removed.
            Wallet wallet = station.getOwner().wallet(level);
            if (wallet == null) {
                note(level, pos, station, "no_wallet", line("no_wallet",
                        "%s has nowhere to put the money - the workstation has no owner account.",
                        technician.getName()));
                return;
            }
            // Payment is made before the item leaves the shelf. The name is read first because
            // extracting the last item can leave the slot's stack empty.
            wallet.addUsdCents(paid);
            Component name = part.getHoverName();
            // Only one item is taken, so a stack of three sells over three separate visits.
            shelf.extractItem(i, 1, false);
            station.setChanged();
            say(level, pos, Component.translatable("staff.datacenter.did.sold", name, UsdFormat.format(paid)));
            return;
        }
        // Report the first reason nothing was sold, rate-limited like every other note.
        if (blocked != null) {
            note(level, pos, station, blockedKey, blocked);
        }
    }

    /**
     * Builds a key under staff.datacenter.shelf.; the English text is shown when the key has no
     * translation.
     */
    private static Component line(String key, String english, Object... args) {
        return Component.translatableWithFallback("staff.datacenter.shelf." + key, english, args);
    }

    // ---------- helpers ----------------------------------------------------------------------------------

    private static int findPaste(IItemHandler shelf) {
        // Returns the first slot holding Thermal Paste, or -1.
        for (int i = 0; i < shelf.getSlots(); i++) {
            if (shelf.getStackInSlot(i).is(ModItems.THERMAL_PASTE.get())) {
                return i;
            }
        }
        return -1;
    }

    /** Looks for a Salvage Bench within BENCH_RANGE blocks horizontally and 3 blocks vertically. */
    private static boolean hasBench(ServerLevel level, BlockPos pos) {
        // One mutable position is reused for every lookup instead of allocating a new BlockPos
        // each time.
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();
        for (int dx = -BENCH_RANGE; dx <= BENCH_RANGE; dx++) {
            for (int dz = -BENCH_RANGE; dz <= BENCH_RANGE; dz++) {
                for (int dy = -3; dy <= 3; dy++) {
                    cursor.set(pos.getX() + dx, pos.getY() + dy, pos.getZ() + dz);
                    if (level.getBlockState(cursor).is(ModBlocks.SALVAGE_BENCH.get())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static void note(ServerLevel level, BlockPos pos, WorkstationBlockEntity station,
                             String key, Component line) {
        // The station decides, from the key, the current game time and the repeat interval,
        // whether this note may be shown now.
        if (station.shouldNote(key, level.getGameTime(), NOTE_REPEAT_TICKS)) {
            say(level, pos, line);
        }
    }

    private static void say(ServerLevel level, BlockPos pos, Component line) {
        // The line is copied before turning it gray, so the caller's Component keeps its own
        // style.
        Component styled = line.copy().withStyle(ChatFormatting.GRAY);
        for (ServerPlayer player : level.players()) {
            // Only players closer than 24 blocks to the workstation get the message, shown on the
            // action bar because the second argument is true.
            if (player.blockPosition().closerThan(pos, 24)) {
                player.displayClientMessage(styled, true);
            }
        }
    }
}
