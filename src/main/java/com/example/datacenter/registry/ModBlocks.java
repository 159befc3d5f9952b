/*
 * Registers every block of the mod as a deferred entry and, next to each, a block item of the same
 * id in the item register. Most machines are MachineBlock instances that differ only in the
 * block-entity type, ticker and menu opener they are handed, all as holders or method references
 * that are resolved later. Dedicated block classes cover the racks, ASICs, synthesizers, cable,
 * shop and log buyer. A few block items are kept in named fields; the static block gives items to
 * the rest, so every block must sit in exactly one of those two places.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.asic.AsicMinerBlock;
import com.example.datacenter.asic.AsicShelfBlock;
import com.example.datacenter.asic.AsicSpec;
import com.example.datacenter.cable.CableBlock;
import com.example.datacenter.grid.GridConnectionBlockEntity;
import com.example.datacenter.grid.LogBuyerBlock;
import com.example.datacenter.hosting.HostingRackBlock;
import com.example.datacenter.incident.AlarmPanelBlockEntity;
import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.minersim.SimNode;
import com.example.datacenter.minersim.SimNodeBlockEntity;
import com.example.datacenter.mining.MiningRigBlock;
import com.example.datacenter.rack.RackBlock;
import com.example.datacenter.rack.RoomFanBlockEntity;
import com.example.datacenter.shop.ShopBlock;
import com.example.datacenter.staff.WorkstationBlockEntity;
import com.example.datacenter.synthesizer.SynthesizerBlock;
import com.example.datacenter.synthesizer.SynthesizerTier;
import com.example.datacenter.workbench.WorkbenchMenu;

import java.util.function.Supplier;

import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Every block of the mod; each gets a block item of the same id in {@link ModItems#ITEMS}. */
public final class ModBlocks {
    /**
     * Holds the blocks until register hooks it to the mod bus; each supplier below runs when the
     * block registry fires.
     */
    public static final DeferredRegister.Blocks BLOCKS = DeferredRegister.createBlocks(DataCenterMod.MODID);

    // Server cabinets
    public static final DeferredBlock<RackBlock> RACK = BLOCKS.register("rack", () -> new RackBlock(machine()));
    public static final DeferredBlock<MiningRigBlock> MINING_RIG = BLOCKS.register("mining_rig", () -> new MiningRigBlock(machine()));
    public static final DeferredBlock<HostingRackBlock> HOSTING_RACK = BLOCKS.register("hosting_rack", () -> new HostingRackBlock(machine()));

    // ASIC miners and shelves
    public static final DeferredBlock<AsicMinerBlock> MILLHASH_S9 = BLOCKS.register("millhash_s9",
            () -> new AsicMinerBlock(machine(), AsicSpec.MILLHASH_S9));
    /**
     * The spec passed here is what the ASIC block-entity factory reads back from the block, so
     * each ASIC id gets its own figures while sharing one block-entity type.
     */
    public static final DeferredBlock<AsicMinerBlock> GATEFORGE_LC200 = BLOCKS.register("gateforge_lc200",
            () -> new AsicMinerBlock(machine(), AsicSpec.GATEFORGE_LC200));
    public static final DeferredBlock<AsicMinerBlock> MILLHASH_S19_PRO_HYD = BLOCKS.register("millhash_s19_pro_hyd",
            () -> new AsicMinerBlock(machine(), AsicSpec.MILLHASH_S19_PRO_HYD));
    public static final DeferredBlock<AsicShelfBlock> ASIC_SHELF_2 = BLOCKS.register("asic_shelf_2",
            () -> new AsicShelfBlock(machine(), 2));

    // Compute
    public static final DeferredBlock<CableBlock> CABLE_YSTY = BLOCKS.register("cable_ysty",
            () -> new CableBlock(BlockBehaviour.Properties.of().strength(0.5f).noOcclusion(), CableBlock.YSTY_BYTES_PER_TICK));
    /**
     * Both tiers are the same class; the tier set here is read back by the synthesizer
     * block-entity factory.
     */
    public static final DeferredBlock<SynthesizerBlock> SYNTHESIZER = BLOCKS.register("synthesizer",
            () -> new SynthesizerBlock(machine(), SynthesizerTier.BASIC));
    public static final DeferredBlock<SynthesizerBlock> SYNTHESIZER_ADVANCED = BLOCKS.register("synthesizer_advanced",
            () -> new SynthesizerBlock(machine(), SynthesizerTier.ADVANCED));
    /**
     * Block-entity holders are read only inside these suppliers: the block-entity registry reads
     * this class's holders while it initialises, so reading one of its fields eagerly here could
     * see a null during the circular class load. The last argument, which carries a menu opener
     * elsewhere, is null for this block.
     */
    public static final DeferredBlock<MachineBlock> ENCHANT_DOWNLOADER = BLOCKS.register("enchant_downloader",
            () -> new MachineBlock(machine(), ModBlockEntities.ENCHANT_DOWNLOADER,
                    com.example.datacenter.enchant.EnchantDownloaderBlockEntity::tick, null));
    /**
     * Each simulation block takes its block-entity type and its menu through its SimNode rather
     * than from the registries directly.
     */
    public static final DeferredBlock<MachineBlock> MINER_SIM = sim("miner_sim", SimNode.MINER);
    public static final DeferredBlock<MachineBlock> TERRAIN_SIM = sim("terrain_sim", SimNode.TERRAIN);
    public static final DeferredBlock<MachineBlock> NETHER_SIM = sim("nether_sim", SimNode.NETHER);
    public static final DeferredBlock<MachineBlock> END_SIM = sim("end_sim", SimNode.END);
    public static final DeferredBlock<MachineBlock> MOB_FARM_SIM = sim("mob_farm_sim", SimNode.MOB_FARM);
    public static final DeferredBlock<MachineBlock> ANIMAL_FARM_SIM = sim("animal_farm_sim", SimNode.ANIMAL_FARM);
    public static final DeferredBlock<MachineBlock> RADIATION_SIM = sim("radiation_sim", SimNode.RADIATION);
    /**
     * The menu holder is read here at class load, but it is only a handle; the menu type behind it
     * exists once the menu registry fires.
     */
    public static final DeferredBlock<MachineBlock> SOFTWARE_LAB = plain("software_lab", ModMenuTypes.SOFTWARE_LAB);

    // Power, cooling and containers
    public static final DeferredBlock<MachineBlock> GRID_CONNECTION = BLOCKS.register("grid_connection",
            () -> new MachineBlock(machine(), ModBlockEntities.GRID_CONNECTION, GridConnectionBlockEntity::tick,
                    MachineBlock.plain(ModMenuTypes.GRID_CONNECTION)));
    /**
     * Like the grid connection, the fan combines a ticking block entity with a plain machine menu
     * built from its menu holder.
     */
    public static final DeferredBlock<MachineBlock> ROOM_FAN = BLOCKS.register("room_fan",
            () -> new MachineBlock(machine(), ModBlockEntities.ROOM_FAN, RoomFanBlockEntity::tick,
                    MachineBlock.plain(ModMenuTypes.ROOM_FAN)));
    public static final DeferredBlock<MachineBlock> MINING_CONTAINER = plain("mining_container", ModMenuTypes.MINING_CONTAINER);

    // Operations and economy
    public static final DeferredBlock<MachineBlock> WORKSTATION = BLOCKS.register("workstation",
            () -> new MachineBlock(machine(), ModBlockEntities.WORKSTATION, WorkstationBlockEntity::tick, null));
    /**
     * The ticker argument is null here, unlike the ticking machines above.
     */
    public static final DeferredBlock<MachineBlock> PARTS_CABINET = BLOCKS.register("parts_cabinet",
            () -> new MachineBlock(machine(), ModBlockEntities.PARTS_CABINET, null, MachineBlock.plain(ModMenuTypes.PARTS_CABINET)));
    /**
     * The workbench has no block entity or ticker; its opener ignores the block-entity argument
     * and builds the menu from the clicked position alone.
     */
    public static final DeferredBlock<MachineBlock> WORKBENCH = BLOCKS.register("workbench",
            () -> new MachineBlock(machine(), null, null, (id, inventory, pos, be) -> new WorkbenchMenu(id, inventory, pos)));
    public static final DeferredBlock<MachineBlock> SALVAGE_BENCH = BLOCKS.register("salvage_bench",
            () -> new MachineBlock(machine(), ModBlockEntities.SALVAGE_BENCH, null, MachineBlock.plain(ModMenuTypes.SALVAGE_BENCH)));
    public static final DeferredBlock<MachineBlock> CERTIFICATION_TERMINAL = plain("certification_terminal", ModMenuTypes.CERTIFICATION_TERMINAL);
    /**
     * The alarm panel supplies its own opener in place of a plain machine menu.
     */
    public static final DeferredBlock<MachineBlock> ALARM_PANEL = BLOCKS.register("alarm_panel",
            () -> new MachineBlock(machine(), ModBlockEntities.ALARM_PANEL, null, AlarmPanelBlockEntity::open));
    /**
     * Shop and log buyer have their own block classes and take only the shared properties.
     */
    public static final DeferredBlock<ShopBlock> SHOP = BLOCKS.register("shop", () -> new ShopBlock(machine()));
    public static final DeferredBlock<LogBuyerBlock> LOG_BUYER = BLOCKS.register("log_buyer", () -> new LogBuyerBlock(machine()));
    public static final DeferredBlock<MachineBlock> TRADING_TERMINAL = plain("trading_terminal", ModMenuTypes.TRADING_TERMINAL);
    public static final DeferredBlock<MachineBlock> BANK_TERMINAL = plain("bank_terminal", ModMenuTypes.BANK_TERMINAL);

    // Block items the code hands out by name; every other block gets one in ModItems.
    public static final DeferredItem<BlockItem> RACK_ITEM = item(RACK);
    /**
     * Each named item field keeps its DeferredItem for code that needs the item by name, and is
     * registered under its block's id.
     */
    public static final DeferredItem<BlockItem> MINING_RIG_ITEM = item(MINING_RIG);
    public static final DeferredItem<BlockItem> HOSTING_RACK_ITEM = item(HOSTING_RACK);
    public static final DeferredItem<BlockItem> LOG_BUYER_ITEM = item(LOG_BUYER);
    public static final DeferredItem<BlockItem> CABLE_YSTY_ITEM = item(CABLE_YSTY);
    public static final DeferredItem<BlockItem> SHOP_ITEM = item(SHOP);
    public static final DeferredItem<BlockItem> WORKBENCH_ITEM = item(WORKBENCH);

    static {
        // Runs after every field above, in textual order, so all holders in this array are already
        // set. A block listed here must not also have a named item field, since registering the
        // same id twice in one register fails.
        for (DeferredBlock<? extends Block> block : new DeferredBlock<?>[] {
                MILLHASH_S9, GATEFORGE_LC200, MILLHASH_S19_PRO_HYD, ASIC_SHELF_2, SYNTHESIZER, SYNTHESIZER_ADVANCED, ENCHANT_DOWNLOADER,
                MINER_SIM, TERRAIN_SIM, NETHER_SIM, END_SIM, MOB_FARM_SIM, ANIMAL_FARM_SIM, RADIATION_SIM, SOFTWARE_LAB,
                GRID_CONNECTION, ROOM_FAN, MINING_CONTAINER, WORKSTATION, PARTS_CABINET, SALVAGE_BENCH,
                CERTIFICATION_TERMINAL, ALARM_PANEL, TRADING_TERMINAL, BANK_TERMINAL}) {
            // The returned holder is not kept; nothing here needs these items by name.
            item(block);
        }
    }

    private ModBlocks() {}

    /**
     * Builds a new Properties on every call, so no two blocks share one mutable builder; strength
     * sets both hardness and blast resistance to 3.5.
     */
    private static BlockBehaviour.Properties machine() {
        return BlockBehaviour.Properties.of().strength(3.5f);
    }

    /**
     * The node is bound into method references, so its type and menu are asked for only when
     * MachineBlock calls them, never at class load.
     */
    private static DeferredBlock<MachineBlock> sim(String id, SimNode node) {
        return BLOCKS.register(id, () -> new MachineBlock(machine(), node::type, SimNodeBlockEntity::tick, MachineBlock.plain(node::menu)));
    }

    /**
     * For machines that need only a menu: the two-argument constructor is given no block-entity
     * type or ticker.
     */
    private static DeferredBlock<MachineBlock> plain(String id, Supplier<? extends MenuType<?>> menu) {
        return BLOCKS.register(id, () -> new MachineBlock(machine(), menu));
    }

    /**
     * Uses the holder's id path, known before the block exists, so the item shares the block's id;
     * the block itself is fetched only inside the item supplier, which runs after blocks are
     * registered.
     */
    private static DeferredItem<BlockItem> item(DeferredBlock<? extends Block> block) {
        return ModItems.ITEMS.register(block.getId().getPath(), () -> new BlockItem(block.get(), new Item.Properties()));
    }

    /**
     * Must be called with the mod bus during setup; the block items go through the item register,
     * which is hooked up separately.
     */
    public static void register(IEventBus modBus) {
        BLOCKS.register(modBus);
    }
}
