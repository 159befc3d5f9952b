package com.example.datacenter.component;

import java.time.LocalDate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;

/**
 * The manufacturer's warranty: a part bought new is covered for two years from
 * its purchase date; a second-hand part is not covered. A failed part under
 * warranty is replaced (RMA) by a fresh one that keeps the original term.
 */
public final class Warranty {

    private static final String PURCHASED = "datacenter_purchased";
    private static final String USED = "datacenter_used";
    private static final int YEARS = 2;

    private Warranty() {}

    /** Writes the purchase date and whether it was bought used onto {@code stack}. */
    public static void stamp(ItemStack stack, LocalDate purchaseDate, boolean used) {
        CustomData.update(DataComponents.CUSTOM_DATA, stack, t -> {
            t.putLong(PURCHASED, purchaseDate.toEpochDay());
            t.putBoolean(USED, used);
        });
    }

    public static boolean covers(ItemStack part, LocalDate today) {
        CompoundTag tag = ComponentCondition.tag(part);
        if (!tag.contains(PURCHASED) || tag.getBoolean(USED)) return false;
        return today.isBefore(LocalDate.ofEpochDay(tag.getLong(PURCHASED)).plusYears(YEARS));
    }

    /** A fresh part of the same model, under the failed part's warranty. */
    public static ItemStack replacement(ItemStack part, ServerLevel level, BlockPos pos) {
        ItemStack fresh = new ItemStack(part.getItem());
        CompoundTag tag = ComponentCondition.tag(part);
        if (tag.contains(PURCHASED)) {
            stamp(fresh, LocalDate.ofEpochDay(tag.getLong(PURCHASED)), tag.getBoolean(USED));
        }
        return fresh;
    }
}
