// Stand-in for Minecraft's Enchantments: the keys of the vanilla enchantments, and their entries in the enchantment registry.
package net.minecraft.world.item.enchantment;

import net.minecraft.core.*;
import net.minecraft.core.registries.*;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.*;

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
        register(registry, EFFICIENCY, 5);
        register(registry, UNBREAKING, 3);
        register(registry, FORTUNE, 3);
        register(registry, SILK_TOUCH, 1);
        register(registry, MENDING, 1);
        register(registry, SHARPNESS, 5);
        register(registry, PROTECTION, 4);
    }

    private static void register(Registry<Enchantment> registry, ResourceKey<Enchantment> key, int maxLevel) {
        String name = key.location().getPath();
        String fallback = Character.toUpperCase(name.charAt(0)) + name.substring(1).replace('_', ' ');
        Registry.register(registry, key,
            new Enchantment(Component.translatableWithFallback("enchantment.minecraft." + name, fallback), maxLevel));
    }
}
