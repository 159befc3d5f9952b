// Stand-in for Minecraft's EnchantmentTags.
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.Enchantment;

public class EnchantmentTags {
    /**
     * Minecraft builds this key with TagKey.create, which also stores the enchantment registry
     * key; this stub holds only the location.
     */
    public static final TagKey<Enchantment> CURSE = new TagKey<>(ResourceLocation.withDefaultNamespace("curse"));
}
