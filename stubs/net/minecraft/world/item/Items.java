// Stand-in for Minecraft's Items: the vanilla items the mod names, registered in BuiltInRegistries.ITEM.
package net.minecraft.world.item;

import java.util.Locale;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.block.*;

public class Items {
    public static final Item AIR = registerBlock(Blocks.AIR, new Item(new Item.Properties()));
    public static final Item STONE = registerBlock(Blocks.STONE, new BlockItem(Blocks.STONE, new Item.Properties()));
    public static final Item OAK_LOG = registerBlock(Blocks.OAK_LOG, new BlockItem(Blocks.OAK_LOG, new Item.Properties()));
    public static final Item FURNACE = registerBlock(Blocks.FURNACE, new BlockItem(Blocks.FURNACE, new Item.Properties()));
    public static final Item COAL = register("coal", new Item(new Item.Properties()));
    public static final Item RAW_COPPER = register("raw_copper", new Item(new Item.Properties()));
    public static final Item RAW_IRON = register("raw_iron", new Item(new Item.Properties()));
    public static final Item RAW_GOLD = register("raw_gold", new Item(new Item.Properties()));
    public static final Item REDSTONE = register("redstone", new Item(new Item.Properties()));
    public static final Item QUARTZ = register("quartz", new Item(new Item.Properties()));
    public static final Item LAPIS_LAZULI = register("lapis_lazuli", new Item(new Item.Properties()));
    public static final Item EMERALD = register("emerald", new Item(new Item.Properties()));
    public static final Item DIAMOND = register("diamond", new Item(new Item.Properties()));
    public static final Item BOOK = register("book", new Item(new Item.Properties()));
    public static final Item ENCHANTED_BOOK = register("enchanted_book", new Item(new Item.Properties().stacksTo(1)));
    public static final Item DIAMOND_PICKAXE = register("diamond_pickaxe", new Item(new Item.Properties().durability(1561)));

    private static Item registerBlock(Block block, Item item) {
        Item.BY_BLOCK.put(block, item);
        return Registry.register(BuiltInRegistries.ITEM, BuiltInRegistries.BLOCK.getKey(block), item);
    }

    private static Item register(String id, Item item) {
        return Registry.register(BuiltInRegistries.ITEM, ResourceLocation.withDefaultNamespace(id), item);
    }

    /**
     * This helper exists only in the stub and has no counterpart in Minecraft's Items. It splits
     * the path on underscores and capitalises each word, so "minecraft:diamond_pickaxe" becomes
     * the fallback "Diamond Pickaxe". Keys outside the vanilla namespace get no fallback.
     */
    static Component name(String descriptionId, ResourceLocation key) {
        if (!"minecraft".equals(key.getNamespace())) {
            return Component.translatable(descriptionId);
        }
        StringBuilder fallback = new StringBuilder();
        for (String word : key.getPath().split("_")) {
            if (fallback.length() > 0) fallback.append(' ');
            fallback.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return Component.translatableWithFallback(descriptionId, fallback.toString());
    }
}
