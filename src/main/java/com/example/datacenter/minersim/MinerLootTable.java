package com.example.datacenter.minersim;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.Supplier;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * The weighted raw-ore loot pool. Common ores weigh 30, uncommon 10,
 * rare 3, very rare 0.8.
 */
public final class MinerLootTable {

    private record Entry(Supplier<Item> item, double weight) {}

    private static final List<Entry> RAW_POOL = List.of(
        // Common
        entry(() -> Items.COAL,       30),
        entry(() -> Items.RAW_COPPER, 30),
        entry(moddedItem("create", "raw_zinc"), 30),
        // Uncommon
        entry(() -> Items.RAW_IRON, 10),
        entry(() -> Items.REDSTONE, 10),
        entry(() -> Items.LAPIS_LAZULI, 10),
        entry(moddedItem("mekanism", "raw_tin"), 10),
        entry(moddedItem("mekanism", "raw_lead"), 10),
        entry(moddedItem("ae2", "certus_quartz_crystal"), 10),
        entry(moddedItem("modern_industrialization", "raw_tin"), 10),
        entry(moddedItem("modern_industrialization", "raw_lead"), 10),
        entry(moddedItem("modern_industrialization", "raw_nickel"), 10),
        entry(moddedItem("electrodynamics", "raworetin"), 10),
        entry(moddedItem("electrodynamics", "raworelead"), 10),
        entry(moddedItem("electrodynamics", "raworechromium"), 10),
        entry(moddedItem("electrodynamics", "raworefluorite"), 10),
        // Rare
        entry(() -> Items.RAW_GOLD, 3),
        entry(moddedItem("mekanism", "raw_osmium"), 3),
        entry(moddedItem("modern_industrialization", "raw_silver"), 3),
        entry(moddedItem("modern_industrialization", "raw_antimony"), 3),
        entry(moddedItem("modern_industrialization", "raw_titanium"), 3),
        entry(moddedItem("modern_industrialization", "raw_tungsten"), 3),
        entry(moddedItem("electrodynamics", "raworesilver"), 3),
        entry(moddedItem("electrodynamics", "raworetitanium"), 3),
        entry(moddedItem("electrodynamics", "raworevanadinite"), 3),
        entry(moddedItem("electrodynamics", "raworelepidolite"), 3),
        // Very rare
        entry(() -> Items.EMERALD, 0.8),
        entry(moddedItem("modern_industrialization", "raw_platinum"), 0.8),
        entry(moddedItem("modern_industrialization", "raw_iridium"), 0.8),
        entry(() -> Items.DIAMOND, 0.8)
    );

    private static List<Entry> resolvedPool;

    private MinerLootTable() {}

    /** Rolls one raw-ore drop from the weighted table. */
    public static Item roll(Random random) {
        List<Entry> pool = resolvedPool();
        double total = 0.0;
        for (Entry e : pool) total += e.weight();
        double r = random.nextDouble() * total;
        double cumulative = 0.0;
        for (Entry e : pool) {
            cumulative += e.weight();
            if (r < cumulative) return e.item().get();
        }
        return pool.get(pool.size() - 1).item().get();
    }

    private static synchronized List<Entry> resolvedPool() {
        if (resolvedPool == null) {
            // Modded entries resolve to AIR (skipped) when their mod is absent,
            // so the vanilla-only pool always stays populated.
            List<Entry> filtered = new ArrayList<>();
            for (Entry e : RAW_POOL) {
                Item resolved = e.item().get();
                if (resolved != Items.AIR) {
                    filtered.add(new Entry(() -> resolved, e.weight()));
                }
            }
            resolvedPool = filtered;
        }
        return resolvedPool;
    }

    private static Entry entry(Supplier<Item> item, double weight) {
        return new Entry(item, weight);
    }

    private static Supplier<Item> moddedItem(String namespace, String path) {
        return () -> BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(namespace, path));
    }
}
