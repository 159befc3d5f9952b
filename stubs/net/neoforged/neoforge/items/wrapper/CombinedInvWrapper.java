// Stand-in for NeoForge's CombinedInvWrapper: several item handlers seen as one, slots numbered across them in order.
package net.neoforged.neoforge.items.wrapper;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class CombinedInvWrapper implements IItemHandlerModifiable {
    protected final IItemHandlerModifiable[] itemHandler;

    public CombinedInvWrapper(IItemHandlerModifiable... itemHandler) { this.itemHandler = itemHandler; }

    /** The handler holding {@code slot}, or -1. */
    private int handler(int slot) {
        for (int i = 0; i < itemHandler.length && slot >= 0; i++) {
            if (slot < itemHandler[i].getSlots()) return i;
            slot -= itemHandler[i].getSlots();
        }
        return -1;
    }

    private int local(int slot, int handler) {
        for (int i = 0; i < handler; i++) slot -= itemHandler[i].getSlots();
        return slot;
    }

    @Override
    public int getSlots() {
        int n = 0;
        for (IItemHandlerModifiable h : itemHandler) n += h.getSlots();
        return n;
    }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        int h = handler(slot);
        if (h >= 0) itemHandler[h].setStackInSlot(local(slot, h), stack);
    }

    @Override
    public ItemStack getStackInSlot(int slot) {
        int h = handler(slot);
        return h < 0 ? ItemStack.EMPTY : itemHandler[h].getStackInSlot(local(slot, h));
    }

    @Override
    public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) {
        int h = handler(slot);
        return h < 0 ? stack : itemHandler[h].insertItem(local(slot, h), stack, simulate);
    }

    @Override
    public ItemStack extractItem(int slot, int amount, boolean simulate) {
        int h = handler(slot);
        return h < 0 ? ItemStack.EMPTY : itemHandler[h].extractItem(local(slot, h), amount, simulate);
    }

    @Override
    public int getSlotLimit(int slot) {
        int h = handler(slot);
        return h < 0 ? 0 : itemHandler[h].getSlotLimit(local(slot, h));
    }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        int h = handler(slot);
        return h >= 0 && itemHandler[h].isItemValid(local(slot, h), stack);
    }
}
