// Stand-in for Minecraft's EnchantmentHelper: reads enchantment levels off stacks and applies Unbreaking to wear.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.*;

public class EnchantmentHelper {

    public static int getItemEnchantmentLevel(Holder<Enchantment> enchantment, ItemStack stack) {
        return stack.getOrDefault(DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY).getLevel(enchantment);
    }

    public static ItemEnchantments getEnchantmentsForCrafting(ItemStack stack) {
        return stack.getOrDefault(stack.is(Items.ENCHANTED_BOOK) ? DataComponents.STORED_ENCHANTMENTS : DataComponents.ENCHANTMENTS, ItemEnchantments.EMPTY);
    }

    /**
     * Only Unbreaking counts here, and every item uses one rule: each point of damage is kept with
     * chance 1/(level+1), so level 3 keeps about one point in four. Minecraft applies the
     * item-damage effects of every enchantment on the stack.
     */
    public static int processDurabilityChange(ServerLevel level, ItemStack stack, int damage) {
        int unbreaking = level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(Enchantments.UNBREAKING)
            .map(holder -> getItemEnchantmentLevel(holder, stack)).orElse(0);
        if (unbreaking <= 0) return damage;
        int dealt = 0;
        for (int i = 0; i < damage; i++) {
            if (level.random.nextInt(unbreaking + 1) == 0) dealt++;
        }
        return dealt;
    }
}
