package com.example.datacenter.machine;

import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.OwnedMachine;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * An owned machine with a row of item slots (possibly none), saved with the block and sent to the
 * client in its update tag.
 */
public class MachineBlockEntity extends BlockEntity implements OwnedMachine {

    private final MachineOwner owner = new MachineOwner();
    private final ItemStackHandler items;

    public MachineBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state, int slots) {
        super(type, pos, state);
        this.items = new ItemStackHandler(slots) {
            @Override
            public int getSlotLimit(int slot) {
                return slotLimit();
            }

            @Override
            public boolean isItemValid(int slot, ItemStack stack) {
                return accepts(slot, stack);
            }

            @Override
            protected void onContentsChanged(int slot) {
                onSlotChanged();
            }
        };
    }

    public ItemStackHandler getItems() {
        return items;
    }

    @Override
    public MachineOwner getOwner() {
        return owner;
    }

    /** How many items one slot holds. */
    protected int slotLimit() {
        return 64;
    }

    /** Whether a player or a pipe may put this stack into the slot. */
    protected boolean accepts(int slot, ItemStack stack) {
        return true;
    }

    /** A slot's contents changed. */
    protected void onSlotChanged() {
        setChanged();
    }

    /** Figures the plain menu syncs to its screen, or null. */
    @Nullable
    public ContainerData getDataAccess() {
        return null;
    }

    /** A menu button pressed on the server; true if this machine handled it. */
    public boolean onButton(Player player, int id) {
        return false;
    }

    /** Puts a stack into the slots, merging first, ignoring {@link #accepts}; returns what did not fit. */
    protected ItemStack store(ItemStack stack) {
        for (int i = 0; i < items.getSlots() && !stack.isEmpty(); i++) {
            ItemStack held = items.getStackInSlot(i);
            if (held.isEmpty()) {
                items.setStackInSlot(i, stack.copy());
                return ItemStack.EMPTY;
            }
            if (ItemStack.isSameItemSameComponents(held, stack) && held.getCount() < held.getMaxStackSize()) {
                int moved = Math.min(stack.getCount(), held.getMaxStackSize() - held.getCount());
                ItemStack grown = held.copy();
                grown.grow(moved);
                items.setStackInSlot(i, grown);
                stack.shrink(moved);
            }
        }
        return stack;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.put("items", items.serializeNBT(registries));
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        if (tag.contains("items")) items.deserializeNBT(registries, tag.getCompound("items"));
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
