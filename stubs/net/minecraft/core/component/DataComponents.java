// Stand-in for Minecraft's DataComponents: the item data components the mod uses.
package net.minecraft.core.component;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.component.*;
import net.minecraft.world.item.enchantment.ItemEnchantments;

public final class DataComponents {
    /**
     * These types are built without a codec, unlike Minecraft's, which are given codecs so the
     * components are saved and synced to clients.
     */
    public static final DataComponentType<ItemContainerContents> CONTAINER =
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "container", DataComponentType.<ItemContainerContents>builder().build());

    public static final DataComponentType<CustomData> CUSTOM_DATA =
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "custom_data", DataComponentType.<CustomData>builder().build());

    public static final DataComponentType<ItemEnchantments> ENCHANTMENTS =
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "enchantments", DataComponentType.<ItemEnchantments>builder().build());

    public static final DataComponentType<ItemEnchantments> STORED_ENCHANTMENTS =
            Registry.register(BuiltInRegistries.DATA_COMPONENT_TYPE, "stored_enchantments", DataComponentType.<ItemEnchantments>builder().build());

}
