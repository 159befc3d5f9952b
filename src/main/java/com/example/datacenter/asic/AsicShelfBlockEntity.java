package com.example.datacenter.asic;

import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;

/** The miners standing on a shelf, one per bay. Two-bay shelves take any air-cooled miner; wider ones only FPGA boards. */
public class AsicShelfBlockEntity extends MachineBlockEntity {

    public AsicShelfBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ASIC_SHELF.get(), pos, state, ((AsicShelfBlock) state.getBlock()).getBays());
    }

    public boolean accepts(ItemStack stack) {
        if (!(stack.getItem() instanceof BlockItem item) || !(item.getBlock() instanceof AsicMinerBlock miner)) return false;
        AsicSpec spec = miner.getSpec();
        return !spec.liquidCooled() && (getItems().getSlots() <= 2 || spec.isProgrammable());
    }

    @Override
    protected int slotLimit() {
        return 1;
    }

    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        return accepts(stack);
    }

    /** Stands a miner in the first free bay; false when every bay is taken. */
    public boolean standIn(ItemStack miner) {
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
        if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), 3);
    }
}
