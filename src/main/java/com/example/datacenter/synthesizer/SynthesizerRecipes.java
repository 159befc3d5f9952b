package com.example.datacenter.synthesizer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * What the synthesizer makes - raw ores and crystals, never finished parts - and what each item
 * costs in bytes of compute. Items of mods that are not installed are simply not offered.
 */
public final class SynthesizerRecipes {

    private static final long MB = 1L << 20;
    private static final long GB = 1L << 30;

    private static final Map<String, Long> COSTS = new LinkedHashMap<>();

    static {
        cost("minecraft:coal", 256 * MB);
        cost("minecraft:raw_copper", 512 * MB);
        cost("minecraft:raw_iron", GB);
        cost("minecraft:redstone", GB);
        cost("minecraft:lapis_lazuli", GB);
        cost("minecraft:quartz", GB);
        cost("minecraft:amethyst_shard", GB);
        cost("minecraft:raw_gold", 2 * GB);
        cost("minecraft:emerald", 8 * GB);
        cost("minecraft:diamond", 16 * GB);
        cost("create:raw_zinc", 512 * MB);
        cost("mekanism:raw_tin", 512 * MB);
        cost("mekanism:raw_osmium", GB);
        cost("mekanism:raw_lead", GB);
        cost("ae2:certus_quartz_crystal", GB);
    }

    private SynthesizerRecipes() {}

    private static void cost(String id, long bytes) {
        COSTS.put(id, bytes);
    }

    /** Bytes of compute one item costs; 0 for anything the synthesizer does not make. */
    public static long costOf(Item item) {
        if (item == Items.AIR) return 0L;
        return COSTS.getOrDefault(BuiltInRegistries.ITEM.getKey(item).toString(), 0L);
    }

    public static boolean isSynthesizable(Item item) {
        return costOf(item) > 0;
    }

    /** Every item it can make in this game, cheapest first, for the screen's list. */
    public static List<Item> all() {
        List<Item> items = new ArrayList<>();
        for (String id : COSTS.keySet()) {
            Item item = BuiltInRegistries.ITEM.get(ResourceLocation.tryParse(id));
            if (item != Items.AIR) items.add(item);
        }
        items.sort((a, b) -> Long.compare(costOf(a), costOf(b)));
        return items;
    }
}
