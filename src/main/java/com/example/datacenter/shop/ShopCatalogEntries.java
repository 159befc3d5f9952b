package com.example.datacenter.shop;

import com.example.datacenter.StarterKit;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModItems;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ItemLike;

/**
 * Fills the {@link ShopCatalog}: every item and machine the mod sells, at the launch price and
 * date of the real thing it stands for. Machines with no dated counterpart are sold from the
 * world start; the Mining Rig waits for the crypto era.
 */
public final class ShopCatalogEntries {

    private static final LocalDate START = MiningEra.START_DATE;

    private ShopCatalogEntries() {}

    /** Registers the whole catalogue once; call before anything reads the news. */
    public static void registerAll() {
        if (!ShopCatalog.entries().isEmpty()) return;
        List<ShopEntry> hardware = new ArrayList<>();

        // Machines, sold here and nowhere else.
        add(ShopCategory.MACHINES, ModBlocks.RACK_ITEM, 1_399_00, START);              // APC NetShelter SX 42U
        add(ShopCategory.MACHINES, ModBlocks.HOSTING_RACK_ITEM, 1_999_00, START);      // 42U rack with metered PDU
        ShopCatalog.registerCryptoEra(entry(ShopCategory.MACHINES, ModBlocks.MINING_RIG_ITEM, 499_00, START));
        add(ShopCategory.MACHINES, ModBlocks.TRADING_TERMINAL, 1_199_00, LocalDate.of(2010, 7, 18)); // Mt. Gox opens
        add(ShopCategory.MACHINES, ModBlocks.LOG_BUYER_ITEM, 500_00, START);
        add(ShopCategory.MACHINES, ModBlocks.SHOP_ITEM, 1_000_00, START);
        add(ShopCategory.MACHINES, ModBlocks.WORKBENCH_ITEM, 349_00, START);           // ESD work bench
        add(ShopCategory.MACHINES, ModBlocks.WORKSTATION, 899_00, START);
        add(ShopCategory.MACHINES, ModBlocks.PARTS_CABINET, 249_00, START);
        add(ShopCategory.MACHINES, ModBlocks.SALVAGE_BENCH, 299_00, START);
        add(ShopCategory.MACHINES, ModBlocks.ROOM_FAN, 129_00, START);                 // 24" drum fan
        add(ShopCategory.MACHINES, ModBlocks.ALARM_PANEL, 399_00, START);
        add(ShopCategory.MACHINES, ModBlocks.CERTIFICATION_TERMINAL, 499_00, START);
        add(ShopCategory.MACHINES, ModBlocks.BANK_TERMINAL, 999_00, START);
        add(ShopCategory.MACHINES, ModBlocks.GRID_CONNECTION, 5_000_00, START);
        add(ShopCategory.MACHINES, ModBlocks.SOFTWARE_LAB, 2_000_00, START);
        add(ShopCategory.MACHINES, ModBlocks.ENCHANT_DOWNLOADER, 1_500_00, START);
        add(ShopCategory.MACHINES, ModBlocks.SYNTHESIZER, 2_500_00, START);
        add(ShopCategory.MACHINES, ModBlocks.SYNTHESIZER_ADVANCED, 10_000_00, START);
        // Simulation nodes: a 1U compute server each (Dell PowerEdge R610 class).
        add(ShopCategory.MACHINES, ModBlocks.MINER_SIM, 2_499_00, START);
        add(ShopCategory.MACHINES, ModBlocks.TERRAIN_SIM, 2_499_00, START);
        add(ShopCategory.MACHINES, ModBlocks.NETHER_SIM, 2_499_00, START);
        add(ShopCategory.MACHINES, ModBlocks.END_SIM, 2_499_00, START);
        add(ShopCategory.MACHINES, ModBlocks.MOB_FARM_SIM, 2_499_00, START);
        add(ShopCategory.MACHINES, ModBlocks.ANIMAL_FARM_SIM, 2_499_00, START);
        add(ShopCategory.MACHINES, ModBlocks.RADIATION_SIM, 2_499_00, START);
        // A 40-foot mining container (Bitmain AntBox class).
        add(ShopCategory.MACHINES, ModBlocks.MINING_CONTAINER, 60_000_00, LocalDate.of(2018, 1, 1));
        add(ShopCategory.MACHINES, ModBlocks.ASIC_SHELF_2, 199_00, LocalDate.of(2013, 1, 31));

        add(ShopCategory.CABLES, ModBlocks.CABLE_YSTY_ITEM, 60, START);               // J-Y(St)Y, per metre
        add(ShopCategory.SUPPLIES, ModItems.THERMAL_PASTE, 7_99, START);               // Arctic Silver 5, 3.5 g
        add(ShopCategory.SUPPLIES, ModItems.SPARE_PARTS_KIT, 149_00, START);
        add(ShopCategory.SERVERS, ModItems.SERVER, 89_99, START);                      // Norco RPC-450 4U case

        // Hardware, at real launch dates; it also goes to the used market.
        hardware.add(add(ShopCategory.CPUS, ModItems.AMP_PISTON_ATHLON_64_3500PLUS, 500_00, LocalDate.of(2004, 6, 1)));
        hardware.add(add(ShopCategory.MAINBOARDS, ModItems.VERTEX_CORE, 125_00, LocalDate.of(2005, 3, 1)));   // ASUS A8N-E
        hardware.add(add(ShopCategory.PSUS, ModItems.SEASTONE_BRONZE_550, 79_99, LocalDate.of(2008, 11, 1))); // Seasonic S12II Bronze
        hardware.add(add(ShopCategory.GPUS, ModItems.AMP_PISTON_RX_580, 229_00, LocalDate.of(2017, 4, 18)));
        hardware.add(add(ShopCategory.RAM, ModItems.BUCCANEER_XMS_1GB, 189_00, LocalDate.of(2004, 3, 1)));
        hardware.add(add(ShopCategory.STORAGE, ModItems.HAKONE_7K1000, 399_00, LocalDate.of(2007, 4, 1)));
        hardware.add(add(ShopCategory.FANS, ModItems.NIGHTOWL_A12X25, 29_90, LocalDate.of(2018, 7, 1)));
        hardware.add(add(ShopCategory.MINERS, ModBlocks.MILLHASH_S9, 2_400_00, LocalDate.of(2016, 6, 1)));    // Antminer S9
        hardware.add(add(ShopCategory.MINERS, ModBlocks.GATEFORGE_LC200, 599_00, LocalDate.of(2011, 12, 1))); // Icarus FPGA
        hardware.add(add(ShopCategory.MINERS, ModBlocks.MILLHASH_S19_PRO_HYD, 9_999_00, LocalDate.of(2022, 7, 1)));
        for (ShopEntry entry : hardware) {
            ShopCatalog.register(UsedMarket.usedCopy(entry));
        }

        // The starter server, ready built, once all its parts are out.
        ShopCatalog.register(new ShopEntry(ShopCategory.PREBUILT, StarterKit::assembledStarterServer,
                89_99 + 500_00 + 125_00 + 79_99, LocalDate.of(2008, 11, 1)));

        ShopCatalog.sealLegacy();
    }

    private static ShopEntry add(ShopCategory category, Supplier<? extends ItemLike> item, long cents, LocalDate date) {
        ShopEntry entry = entry(category, item, cents, date);
        ShopCatalog.register(entry);
        return entry;
    }

    private static ShopEntry entry(ShopCategory category, Supplier<? extends ItemLike> item, long cents, LocalDate date) {
        return new ShopEntry(category, () -> new ItemStack(item.get()), cents, date);
    }
}
