// Stand-in for NeoForge's CombinedInvWrapper: several item handlers as one, slots numbered across them in order.
package net.neoforged.neoforge.items.wrapper;

import java.util.stream.Stream;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

public class CombinedInvWrapper implements IItemHandlerModifiable {
    private record At(IItemHandlerModifiable handler, int slot) {}

    protected final IItemHandlerModifiable[] itemHandler;

    public CombinedInvWrapper(IItemHandlerModifiable... itemHandler) { this.itemHandler = itemHandler; }

    /**
     * Child slot counts are read again on every call, so a child resized later is seen here, while
     * NeoForge's wrapper fixes the slot offsets when it is built.
     */
    private At at(int slot) {
        for (IItemHandlerModifiable h : itemHandler) {
            if (slot >= 0 && slot < h.getSlots()) return new At(h, slot);
            slot -= h.getSlots();
        }
        return null;
    }

    @Override public int getSlots() { return Stream.of(itemHandler).mapToInt(IItemHandlerModifiable::getSlots).sum(); }

    @Override
    public void setStackInSlot(int slot, ItemStack stack) {
        At a = at(slot);
        if (a != null) a.handler().setStackInSlot(a.slot(), stack);
    }

    @Override public ItemStack getStackInSlot(int slot) { At a = at(slot); return a == null ? ItemStack.EMPTY : a.handler().getStackInSlot(a.slot()); }
    @Override public ItemStack insertItem(int slot, ItemStack stack, boolean simulate) { At a = at(slot); return a == null ? stack : a.handler().insertItem(a.slot(), stack, simulate); }
    @Override public ItemStack extractItem(int slot, int amount, boolean simulate) { At a = at(slot); return a == null ? ItemStack.EMPTY : a.handler().extractItem(a.slot(), amount, simulate); }
    @Override public int getSlotLimit(int slot) { At a = at(slot); return a == null ? 0 : a.handler().getSlotLimit(a.slot()); }
    @Override public boolean isItemValid(int slot, ItemStack stack) { At a = at(slot); return a != null && a.handler().isItemValid(a.slot(), stack); }
}
