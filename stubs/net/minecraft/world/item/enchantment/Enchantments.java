// Stand-in for Minecraft's Enchantments: the keys of the vanilla enchantments, and their entries in the enchantment registry.
package net.minecraft.world.item.enchantment;

import java.util.function.Predicate;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.item.*;

public class Enchantments {
    public static final ResourceKey<Enchantment> EFFICIENCY = key("efficiency");
    public static final ResourceKey<Enchantment> UNBREAKING = key("unbreaking");
    public static final ResourceKey<Enchantment> FORTUNE = key("fortune");
    public static final ResourceKey<Enchantment> SILK_TOUCH = key("silk_touch");
    public static final ResourceKey<Enchantment> MENDING = key("mending");
    public static final ResourceKey<Enchantment> SHARPNESS = key("sharpness");
    public static final ResourceKey<Enchantment> PROTECTION = key("protection");

    private static ResourceKey<Enchantment> key(String name) {
        return ResourceKey.create(Registries.ENCHANTMENT, ResourceLocation.withDefaultNamespace(name));
    }

    public static void bootstrap() {
        Registry<Enchantment> registry = RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY)
            .registryOrThrow(Registries.ENCHANTMENT);
        // Only the diamond pickaxe counts as a mining tool here. Minecraft accepts these
        // enchantments on other mining tools as well.
        Predicate<ItemStack> mining = stack -> stack.is(Items.DIAMOND_PICKAXE);
        register(registry, EFFICIENCY, 5, mining);
        register(registry, UNBREAKING, 3, ItemStack::isDamageableItem);
        register(registry, FORTUNE, 3, mining);
        register(registry, SILK_TOUCH, 1, mining);
        register(registry, MENDING, 1, ItemStack::isDamageableItem);
        // Sharpness and Protection accept no item at all in this stub. In Minecraft they go on
        // weapons and armour.
        register(registry, SHARPNESS, 5, stack -> false);
        register(registry, PROTECTION, 4, stack -> false);
        register(registry, key("vanishing_curse"), 1, ItemStack::isDamageableItem).tags.add(EnchantmentTags.CURSE);
    }

    private static Holder.Reference<Enchantment> register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel, Predicate<ItemStack> items) {
        String name = key.location().getPath();
        String fallback = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ');
        return Registry.registerForHolder(registry, key.location(),
            new Enchantment(Component.translatableWithFallback("enchantment.minecraft." + name, fallback), maxLevel, items));
    }
}
