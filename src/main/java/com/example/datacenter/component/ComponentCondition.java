package com.example.datacenter.component;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.CustomData;
import net.minecraft.world.item.enchantment.EnchantmentHelper;

/**
 * The state of a part: its wear is the stack's vanilla damage, and the defective
 * flag and refurbishment count live in the stack's custom data. A defective part
 * counts as an empty slot. Refurbishing with Thermal Paste brings a part back to
 * 75%, then 60%, then 45% of its life; after three times it is salvage only.
 */
public final class ComponentCondition {

    static final String DEFECTIVE = "datacenter_defective";
    static final String REFURBISHED = "datacenter_refurbished";

    /** Life left after the first, second and third refurbishment. */
    private static final float[] REFURBISHED_LIFE = {0.75f, 0.60f, 0.45f};
    /** Share of its life a part has used when it counts as worn: an upgrade candidate. */
    private static final float WORN = 0.25f;
    /** Share of its life a part has used when it counts as worn out: only fit to sell. */
    private static final float WORN_OUT = 0.75f;

    private ComponentCondition() {}

    public static boolean isDefective(ItemStack part) {
        return !part.isEmpty() && tag(part).getBoolean(DEFECTIVE);
    }

    public static boolean isWorn(ItemStack part) {
        return !isDefective(part) && used(part) >= WORN;
    }

    public static boolean isWornOut(ItemStack part) {
        return !isDefective(part) && used(part) >= WORN_OUT;
    }

    /** True for a defective or worn part that refurbishing would improve and that has been refurbished fewer than three times. */
    public static boolean canRefurbish(ItemStack part) {
        if (part.isEmpty() || !part.isDamageableItem()) return false;
        int done = tag(part).getInt(REFURBISHED);
        if (done >= REFURBISHED_LIFE.length) return false;
        return isDefective(part) || 1.0f - used(part) < REFURBISHED_LIFE[done];
    }

    /** Refurbishes {@code part} in place; false when it cannot be refurbished. */
    public static boolean refurbish(ItemStack part) {
        if (!canRefurbish(part)) return false;
        int done = tag(part).getInt(REFURBISHED);
        CustomData.update(DataComponents.CUSTOM_DATA, part, t -> {
            t.remove(DEFECTIVE);
            t.putInt(REFURBISHED, done + 1);
        });
        part.setDamageValue(Math.round(part.getMaxDamage() * (1.0f - REFURBISHED_LIFE[done])));
        return true;
    }

    /** A defective copy of {@code part}. */
    public static ItemStack fail(ItemStack part, ServerLevel level, BlockPos pos) {
        ItemStack failed = part.copy();
        CustomData.update(DataComponents.CUSTOM_DATA, failed, t -> t.putBoolean(DEFECTIVE, true));
        level.playSound(null, pos, SoundEvents.ITEM_BREAK, SoundSource.BLOCKS, 0.5f, 0.8f);
        return failed;
    }

    /**
     * A copy of {@code part} worn by {@code damage} (Unbreaking spares some of it);
     * a part worn to its end goes defective. Parts without durability do not wear.
     */
    public static ItemStack wear(ItemStack part, int damage, ServerLevel level, BlockPos pos) {
        if (!part.isDamageableItem() || isDefective(part)) return part;
        ItemStack worn = part.copy();
        int dealt = EnchantmentHelper.processDurabilityChange(level, worn, damage);
        int total = Math.min(worn.getMaxDamage(), worn.getDamageValue() + dealt);
        worn.setDamageValue(total);
        return total >= worn.getMaxDamage() ? fail(worn, level, pos) : worn;
    }

    /** Share of its durability the part has used; 0 for parts without durability. */
    private static float used(ItemStack part) {
        return part.isDamageableItem() && part.getMaxDamage() > 0
                ? (float) part.getDamageValue() / part.getMaxDamage()
                : 0.0f;
    }

    /** A copy of the part's custom data. */
    static CompoundTag tag(ItemStack part) {
        return part.getOrDefault(DataComponents.CUSTOM_DATA, CustomData.EMPTY).copyTag();
    }
}
