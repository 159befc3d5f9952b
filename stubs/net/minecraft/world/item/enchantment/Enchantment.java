// Stand-in for Minecraft's Enchantment: an enchantment kind with its description, maximum level and items.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public record Enchantment(Component description, int maxLevel, Predicate<ItemStack> supportedItems) {
    public int getMaxLevel() { return maxLevel; }

    public boolean canEnchant(ItemStack stack) { return supportedItems.test(stack); }
}
