/*
 * Enumerates the simulation node kinds, each with a compute cost per roll and a loot pool stored
 * as alternating item id strings and Integer weights. roll picks a weighted item and counts only
 * ids that resolve to a registered item, while MINER hands off to MinerLootTable. type and menu
 * map each constant to its registered block entity type and menu type, read at call time.
 */
package com.example.datacenter.minersim;

import com.example.datacenter.machine.MachineMenu;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModMenuTypes;

import java.util.Random;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The seven simulation nodes: what a roll costs in bytes of compute and the pool it rolls from,
 * as {@code id, weight} pairs. The Miner Simulation rolls the {@link MinerLootTable}; items of
 * mods that are not installed never drop.
 */
public enum SimNode {
    /**
     * Costs 1 GiB per roll; its pool is empty because roll hands off to MinerLootTable.
     */
    MINER(1L << 30),
    /**
     * Costs 64 MiB per roll; its weights total 100, so each weight is a percent chance.
     */
    TERRAIN(64L << 20, "minecraft:dirt", 30, "minecraft:cobblestone", 30, "minecraft:stone", 15,
            "minecraft:sand", 10, "minecraft:gravel", 10, "minecraft:clay_ball", 5),
    NETHER(512L << 20, "minecraft:netherrack", 40, "minecraft:soul_sand", 15, "minecraft:quartz", 15,
            "minecraft:glowstone_dust", 10, "minecraft:nether_wart", 8, "minecraft:magma_cream", 5,
            "minecraft:blaze_rod", 4, "minecraft:gold_nugget", 3),
    END(4L << 30, "minecraft:end_stone", 60, "minecraft:chorus_fruit", 35, "minecraft:shulker_shell", 5),
    MOB_FARM(512L << 20, "minecraft:rotten_flesh", 25, "minecraft:bone", 20, "minecraft:string", 15,
            "minecraft:arrow", 15, "minecraft:gunpowder", 12, "minecraft:spider_eye", 8, "minecraft:ender_pearl", 5),
    ANIMAL_FARM(256L << 20, "minecraft:beef", 15, "minecraft:porkchop", 15, "minecraft:chicken", 15,
            "minecraft:mutton", 10, "minecraft:leather", 15, "minecraft:white_wool", 10, "minecraft:feather", 10,
            "minecraft:egg", 10),
    /**
     * When neither id resolves to a registered item, roll returns AIR.
     */
    RADIATION(4L << 30, "mekanism:raw_uranium", 70, "nuclearcraft:raw_thorium", 30);

    private final long bytesPerRoll;
    /**
     * roll casts entries by position, so the layout must stay id, weight, id, weight.
     */
    private final Object[] pool;

    SimNode(long bytesPerRoll, Object... pool) {
        this.bytesPerRoll = bytesPerRoll;
        this.pool = pool;
    }

    public long bytesPerRoll() {
        return bytesPerRoll;
    }

    /** One item from the pool; AIR when the pool's mods are all missing. */
    public Item roll(Random random) {
        if (this == MINER) return MinerLootTable.roll(random);
        double total = 0;
        // Totals only the weights of resolvable ids, so missing items shift the odds to the rest:
        // with only the first radiation id registered the total is 70 and that item always wins.
        for (int i = 1; i < pool.length; i += 2) if (item(i - 1) != Items.AIR) total += (Integer) pool[i];
        double r = random.nextDouble() * total;
        for (int i = 1; i < pool.length; i += 2) {
            Item item = item(i - 1);
            if (item == Items.AIR) continue;
            r -= (Integer) pool[i];
            // With terrain and r = 45, dirt leaves 15, then cobblestone takes it to -15 and is
            // returned.
            if (r < 0) return item;
        }
        // Reached when the total is zero, since r is then zero and every entry is skipped.
        return Items.AIR;
    }

    private Item item(int index) {
        // An unparseable or unregistered id gives AIR, the item registry's default.
        return BuiltInRegistries.ITEM.get(ResourceLocation.tryParse((String) pool[index]));
    }

    public BlockEntityType<SimNodeBlockEntity> type() {
        // The switch covers every constant, so adding a constant means adding a case here and in
        // menu.
        return switch (this) {
            case MINER -> ModBlockEntities.MINER_SIM.get();
            case TERRAIN -> ModBlockEntities.TERRAIN_SIM.get();
            case NETHER -> ModBlockEntities.NETHER_SIM.get();
            case END -> ModBlockEntities.END_SIM.get();
            case MOB_FARM -> ModBlockEntities.MOB_FARM_SIM.get();
            case ANIMAL_FARM -> ModBlockEntities.ANIMAL_FARM_SIM.get();
            case RADIATION -> ModBlockEntities.RADIATION_SIM.get();
        };
    }

    public MenuType<MachineMenu> menu() {
        return switch (this) {
            case MINER -> ModMenuTypes.MINER_SIM.get();
            case TERRAIN -> ModMenuTypes.TERRAIN_SIM.get();
            case NETHER -> ModMenuTypes.NETHER_SIM.get();
            case END -> ModMenuTypes.END_SIM.get();
            case MOB_FARM -> ModMenuTypes.MOB_FARM_SIM.get();
            case ANIMAL_FARM -> ModMenuTypes.ANIMAL_FARM_SIM.get();
            case RADIATION -> ModMenuTypes.RADIATION_SIM.get();
        };
    }
}
