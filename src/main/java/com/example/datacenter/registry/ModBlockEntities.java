/*
 * Declares the mod's block-entity types as deferred entries that are built only when the
 * block-entity registry fires, by which point the block holders they name can be resolved. Each
 * type couples a factory with the blocks allowed to carry it. The ASIC and synthesizer factories
 * read their spec or tier back from the block in the state, so one type serves several blocks,
 * while each simulation node gets its own type around one shared class. Factories run only when a
 * block entity is created, which is why the parts cabinet's factory can read its own holder.
 * Nothing reaches the game until register is called with the mod bus.
 */
package com.example.datacenter.registry;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.asic.AsicMinerBlock;
import com.example.datacenter.asic.AsicMinerBlockEntity;
import com.example.datacenter.asic.AsicShelfBlockEntity;
import com.example.datacenter.component.SalvageBenchBlockEntity;
import com.example.datacenter.enchant.EnchantDownloaderBlockEntity;
import com.example.datacenter.grid.GridConnectionBlockEntity;
import com.example.datacenter.hosting.HostingRackBlockEntity;
import com.example.datacenter.incident.AlarmPanelBlockEntity;
import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.minersim.SimNode;
import com.example.datacenter.minersim.SimNodeBlockEntity;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.rack.RackBlockEntity;
import com.example.datacenter.rack.RoomFanBlockEntity;
import com.example.datacenter.staff.WorkstationBlockEntity;
import com.example.datacenter.synthesizer.SynthesizerBlock;
import com.example.datacenter.synthesizer.SynthesizerBlockEntity;

import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

/** Block-entity types. One ASIC type serves every ASIC block, one synthesizer type both tiers. */
public final class ModBlockEntities {
    /**
     * Collects every type below under the mod id; entries added here reach the game only through
     * register.
     */
    public static final DeferredRegister<BlockEntityType<?>> BLOCK_ENTITY_TYPES =
            DeferredRegister.create(Registries.BLOCK_ENTITY_TYPE, DataCenterMod.MODID);

    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RackBlockEntity>> RACK =
            type("rack", RackBlockEntity::new, ModBlocks.RACK);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MiningRigBlockEntity>> MINING_RIG =
            type("mining_rig", MiningRigBlockEntity::new, ModBlocks.MINING_RIG);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<HostingRackBlockEntity>> HOSTING_RACK =
            type("hosting_rack", HostingRackBlockEntity::new, ModBlocks.HOSTING_RACK);
    /**
     * The cast holds only because every block listed here is an AsicMinerBlock; adding any other
     * block to this type would make the factory throw a ClassCastException when that block's
     * entity is created.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AsicMinerBlockEntity>> ASIC_MINER =
            type("asic_miner", (pos, state) -> new AsicMinerBlockEntity(pos, state, ((AsicMinerBlock) state.getBlock()).getSpec()),
                    ModBlocks.MILLHASH_S9, ModBlocks.GATEFORGE_LC200, ModBlocks.MILLHASH_S19_PRO_HYD);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AsicShelfBlockEntity>> ASIC_SHELF =
            type("asic_shelf", AsicShelfBlockEntity::new, ModBlocks.ASIC_SHELF_2);
    /**
     * Same rule as the ASIC type: both listed blocks must be SynthesizerBlock, since the tier is
     * taken from the block at creation time.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SynthesizerBlockEntity>> SYNTHESIZER =
            type("synthesizer", (pos, state) -> new SynthesizerBlockEntity(pos, state, ((SynthesizerBlock) state.getBlock()).getTier()),
                    ModBlocks.SYNTHESIZER, ModBlocks.SYNTHESIZER_ADVANCED);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<EnchantDownloaderBlockEntity>> ENCHANT_DOWNLOADER =
            type("enchant_downloader", EnchantDownloaderBlockEntity::new, ModBlocks.ENCHANT_DOWNLOADER);
    /**
     * Seven ids share the SimNodeBlockEntity class, and each type captures its own SimNode, so the
     * node an entity gets depends only on which of these types creates it.
     */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> MINER_SIM = sim("miner_sim", SimNode.MINER, ModBlocks.MINER_SIM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> TERRAIN_SIM = sim("terrain_sim", SimNode.TERRAIN, ModBlocks.TERRAIN_SIM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> NETHER_SIM = sim("nether_sim", SimNode.NETHER, ModBlocks.NETHER_SIM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> END_SIM = sim("end_sim", SimNode.END, ModBlocks.END_SIM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> MOB_FARM_SIM = sim("mob_farm_sim", SimNode.MOB_FARM, ModBlocks.MOB_FARM_SIM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> ANIMAL_FARM_SIM = sim("animal_farm_sim", SimNode.ANIMAL_FARM, ModBlocks.ANIMAL_FARM_SIM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> RADIATION_SIM = sim("radiation_sim", SimNode.RADIATION, ModBlocks.RADIATION_SIM);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<GridConnectionBlockEntity>> GRID_CONNECTION =
            type("grid_connection", GridConnectionBlockEntity::new, ModBlocks.GRID_CONNECTION);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<RoomFanBlockEntity>> ROOM_FAN =
            type("room_fan", RoomFanBlockEntity::new, ModBlocks.ROOM_FAN);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<WorkstationBlockEntity>> WORKSTATION =
            type("workstation", WorkstationBlockEntity::new, ModBlocks.WORKSTATION);
    /** Spare parts the technicians draw on: 27 slots. */
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<MachineBlockEntity>> PARTS_CABINET =
            type("parts_cabinet", (pos, state) -> new MachineBlockEntity(ModBlockEntities.PARTS_CABINET.get(), pos, state, 27),
                    ModBlocks.PARTS_CABINET);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<SalvageBenchBlockEntity>> SALVAGE_BENCH =
            type("salvage_bench", SalvageBenchBlockEntity::new, ModBlocks.SALVAGE_BENCH);
    public static final DeferredHolder<BlockEntityType<?>, BlockEntityType<AlarmPanelBlockEntity>> ALARM_PANEL =
            type("alarm_panel", AlarmPanelBlockEntity::new, ModBlocks.ALARM_PANEL);

    private ModBlockEntities() {}

    /**
     * Varargs over a generic supplier type needs SafeVarargs to silence the heap-pollution
     * warning; the array is only read, inside the supplier below.
     */
    @SafeVarargs
    private static <T extends net.minecraft.world.level.block.entity.BlockEntity> DeferredHolder<BlockEntityType<?>, BlockEntityType<T>> type(
            String id, BlockEntityType.BlockEntitySupplier<T> factory, Supplier<? extends Block>... blocks) {
        // The block holders are resolved inside the supplier, not here, because this method runs
        // during class initialisation, before any block is bound; calling get on a holder at that
        // point would fail.
        return BLOCK_ENTITY_TYPES.register(id, () -> {
            // Copies the holders' blocks into the array the builder wants, one per listed
            // supplier, in the same order.
            Block[] valid = new Block[blocks.length];
            for (int i = 0; i < blocks.length; i++) valid[i] = blocks[i].get();
            // Passing null gives the type no data-fixer type, the usual choice for mod block
            // entities.
            return BlockEntityType.Builder.of(factory, valid).build(null);
        });
    }

    /**
     * Wraps the node into the factory, so each simulation type differs only in its id, its node
     * and its single block.
     */
    private static DeferredHolder<BlockEntityType<?>, BlockEntityType<SimNodeBlockEntity>> sim(String id, SimNode node, Supplier<? extends Block> block) {
        return type(id, (pos, state) -> new SimNodeBlockEntity(node, pos, state), block);
    }

    /**
     * Must be given the mod's event bus during setup; until then none of the holders above can be
     * resolved.
     */
    public static void register(IEventBus modBus) {
        BLOCK_ENTITY_TYPES.register(modBus);
    }
}
