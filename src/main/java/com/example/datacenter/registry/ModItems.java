package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.component.PsuItem;
import com.example.datacenter.server.ServerItem;

import net.minecraft.world.item.Item;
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
    public static final DeferredItem<Item> THERMAL_PASTE = ITEMS.register("thermal_paste", () -> new Item(new Item.Properties()));

    private ModItems() {}

    /** Parts wear through vanilla damage. */
    private static Item.Properties part() {
        return new Item.Properties().durability(1000);
    }

    public static void register(IEventBus modBus) {
        ITEMS.register(modBus);
    }
}
