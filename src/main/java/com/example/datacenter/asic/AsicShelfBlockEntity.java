/*
 * Holds miners as items in its bays and mines with them each server tick. Each occupied bay gets a
 * cached miner entity that is never placed in the world. It draws its rated power from the shelf's
 * one energy store and hashes in proportion to what it got, for the shelf's owner. All bays add
 * their watts and airflow into one shared thermal model. The block class calls standIn and
 * takeBack, and each calls syncToClient so the renderer's bay lights update.
 */
package com.example.datacenter.asic;

import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.rack.RackThermalSimulation;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;

/** The miners standing on a shelf, one per bay. Two-bay shelves take any air-cooled miner; wider ones only FPGA boards. */
public class AsicShelfBlockEntity extends MachineBlockEntity {

    /**
     * Capacity, maximum input and maximum output are all 8000 FE. Bays draw from it in index
     * order.
     */
    private final EnergyStorage energy = new EnergyStorage(8000, 8000, 8000);
    private final RackThermalSimulation thermal = new RackThermalSimulation();
    /**
     * The cached miners are indexed like the item slots. An empty bay's entry is skipped in tick
     * but not cleared.
     */
    private final AsicMinerBlockEntity[] miners = new AsicMinerBlockEntity[getItems().getSlots()];

    public AsicShelfBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ASIC_SHELF.get(), pos, state, ((AsicShelfBlock) state.getBlock()).getBays());
    }

    public EnergyStorage getEnergyStorage() {
        return energy;
    }

    /** One power feed and heat model for all bays, each mining for the shelf's owner. */
    public static void tick(Level level, BlockPos pos, BlockState state, AsicShelfBlockEntity shelf) {
        if (level.isClientSide) return;
        // The owner is serialised once per tick and loaded into each bay's miner, so every bay
        // mines for the current owner.
        CompoundTag owner = new CompoundTag();
        shelf.getOwner().save(owner);
        float watts = 0, cfm = 0;
        for (int i = 0; i < shelf.miners.length; i++) {
            if (!(shelf.getItems().getStackInSlot(i).getItem() instanceof BlockItem item && item.getBlock() instanceof AsicMinerBlock block)) continue;
            AsicSpec spec = block.getSpec();
            AsicMinerBlockEntity miner = shelf.miners[i];
            // A new miner is built when the bay had none or a different model now stands in it,
            // for example after an S9 is replaced by an Icarus.
            if (miner == null || miner.getSpec() != spec) {
                miner = shelf.miners[i] = new AsicMinerBlockEntity(pos, block.defaultBlockState(), spec);
                miner.setLevel(level);
            }
            miner.getOwner().load(owner);
            // When stored energy runs short, earlier bays take their full draw first and later
            // bays get the rest or nothing.
            int drawn = shelf.energy.extractEnergy(spec.powerDrawWatts(), false);
            watts += drawn;
            cfm += spec.coolingCfm();
            // The hashrate scales with the share of rated power drawn and with the throttle. For
            // example, an S9 drawing 661 of 1323 W yields 13.5e12 × 661 / 1323 ≈ 6.74e12 before
            // the throttle. The throttle is the one computed by the previous tick's update.
            miner.mine((long) (spec.hashesPerSecondFor(spec.algorithm()) * drawn / spec.powerDrawWatts() * shelf.thermal.getPerformanceThrottle()));
        }
        // The update receives the watts actually drawn, not the rated draw, together with the
        // summed airflow of all occupied bays.
        shelf.thermal.update(level, pos, state.getValue(AsicShelfBlock.FACING), watts, cfm);
    }

    public boolean accepts(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem item) || !(item.getBlock() instanceof AsicMinerBlock miner)) return false;
        AsicSpec spec = miner.getSpec();
        // Liquid-cooled miners are never accepted. A shelf of two or fewer bays takes any
        // air-cooled model. Wider shelves take only models with more than one hashrate entry, so a
        // 4-bay shelf rejects an S9 but takes an Icarus.
        return !spec.liquidCooled() && (getItems().getSlots() <= 2 || spec.isProgrammable());
    }

    @Override
    protected int slotLimit() {
        // One miner per bay.
        return 1;
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        return accepts(stack);
    }

    /** Stands a miner in the first free bay; false when every bay is taken. */
    public boolean standIn(ItemStack miner) {
        // Bays fill from index 0 upward. Together with takeBack scanning downward, the last miner
        // put in is the first taken out.
        for (int i = 0; i < getItems().getSlots(); i++) {
            if (getItems().getStackInSlot(i).isEmpty()) {
                getItems().setStackInSlot(i, miner);
                syncToClient();
                return true;
            }
        }
        return false;
    }

    /** Takes the miner out of the last occupied bay. */
    public ItemStack takeBack() {
        for (int i = getItems().getSlots() - 1; i >= 0; i--) {
            ItemStack held = getItems().getStackInSlot(i);
            if (!held.isEmpty()) {
                getItems().setStackInSlot(i, ItemStack.EMPTY);
                syncToClient();
                return held;
            }
        }
        return ItemStack.EMPTY;
    }

    private void syncToClient() {
        // Flag 3 notifies neighbours and sends the new block state and entity data to clients.
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }
}
