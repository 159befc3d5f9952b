package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.component.FanItem;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.component.PsuItem;
import com.example.datacenter.component.RamItem;
import com.example.datacenter.component.StorageItem;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.server.ServerItem;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Items: the server case, its parts and supplies. Block items are registered by {@link ModBlocks}. */
public final class ModItems {
    public static final DeferredRegister.Items ITEMS = DeferredRegister.createItems(DataCenterMod.MODID);

    public static final DeferredItem<ServerItem> SERVER = ITEMS.register("server",
            () -> new ServerItem(new Item.Properties().stacksTo(1)));
    // Socket 939 board of 2005: one 24-pin ATX feed, one CPU socket, one PCIe x16, 4 DDR DIMMs, 4 SATA ports, 2 case-fan headers.
    public static final DeferredItem<MainboardItem> VERTEX_CORE = ITEMS.register("vertex_core",
            () -> new MainboardItem(part(), 1, 1, 1, 4, 4, 2));
    // 550 W, 80 PLUS Bronze (85% at typical load).
    public static final DeferredItem<PsuItem> SEASTONE_BRONZE_550 = ITEMS.register("seastone_bronze_550",
            () -> new PsuItem(part(), 550, 0.85f));
    // Athlon 64 3500+ (K8, single core, 2.2 GHz, 89 W TDP); KawPow and Autolykos are GPU-only.
    public static final DeferredItem<ProcessorItem> AMP_PISTON_ATHLON_64_3500PLUS = ITEMS.register("amp_piston_athlon_64_3500plus",
            () -> new ProcessorItem(part(), false, 89, 0.05f, 1.0f,
                    1_100_000L, 20_000L, 300_000L, 40L, 2_500L, 2L, 0L, 0L));
    // Radeon RX 580 8GB (185 W): 30 MH/s Ethash, 12 MH/s KawPow, 60 MH/s Autolykos.
    public static final DeferredItem<ProcessorItem> AMP_PISTON_RX_580 = ITEMS.register("amp_piston_rx_580",
            () -> new ProcessorItem(part(), true, 185, 0f, 1.0f,
                    600_000_000L, 30_000_000L, 120_000_000L, 700L, 700_000L, 300L, 12_000_000L, 60_000_000L));
    // 1 GB DDR400 CL2 (Corsair XMS CMX1024-3200C2).
    public static final DeferredItem<RamItem> BUCCANEER_XMS_1GB = ITEMS.register("buccaneer_xms_1gb",
            () -> new RamItem(part(), 0.1f, 1.0f));
    // 1 TB SATA (Hitachi Deskstar 7K1000).
    public static final DeferredItem<StorageItem> HAKONE_7K1000 = ITEMS.register("hakone_7k1000",
            () -> new StorageItem(part(), 1000));
    // 120 mm, 60.1 CFM (Noctua NF-A12x25).
    public static final DeferredItem<FanItem> NIGHTOWL_A12X25 = ITEMS.register("nightowl_a12x25",
            () -> new FanItem(part(), 60.1f));
    public static final DeferredItem<Item> THERMAL_PASTE = ITEMS.register("thermal_paste", () -> new Item(new Item.Properties()));
    // Used on a machine, fixes all its open faults and is used up.
    public static final DeferredItem<Item> SPARE_PARTS_KIT = ITEMS.register("spare_parts_kit", () -> new Item(new Item.Properties()) {
        @Override
        public InteractionResult onItemUseFirst(ItemStack stack, UseOnContext context) {
            if (!(context.getLevel() instanceof ServerLevel level)
                    || IncidentManager.get(level).resolveAll(level, context.getClickedPos()) == 0) return InteractionResult.PASS;
            stack.shrink(1);
            return InteractionResult.CONSUME;
        }
    });

    private ModItems() {}

    /** Parts wear through vanilla damage. */
    private static Item.Properties part() {
        return new Item.Properties().durability(1000);
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
