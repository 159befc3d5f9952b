/*
 * Holds up to four fans, one per slot. Insertion accepts only fan items, and every content change
 * is passed to the owner through the supplied Runnable. totalCfm adds up the airflow of the fitted
 * fans and skips defective ones, so an empty or all-defective bay gives 0.
 */
package com.example.datacenter.rack;

import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.component.FanItem;

import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.ItemStackHandler;

/** A cabinet's shared fan bay: four slots, one fan each. */
public class FanBayInventory extends ItemStackHandler {
    public static final int SLOTS = 4;

    private final Runnable onChanged;

    public FanBayInventory(Runnable onChanged) {
        super(SLOTS);
        this.onChanged = onChanged;
    }

    @Override
    public int getSlotLimit(int slot) { return 1; }

    @Override
    public boolean isItemValid(int slot, ItemStack stack) {
        return stack.getItem() instanceof FanItem;
    }

    @Override
    protected void onContentsChanged(int slot) {
        onChanged.run();
    }

    /** Airflow of every working fan in the bay; a defective fan moves nothing. */
    public float totalCfm() {
        float cfm = 0f;
        for (int i = 0; i < getSlots(); i++) {
            ItemStack stack = getStackInSlot(i);
            // For example, fans of 100 and 150 CFM plus one defective fan give 250.
            if (stack.getItem() instanceof FanItem fan && !ComponentCondition.isDefective(stack)) {
                cfm += fan.getAirflowCfm();
            }
        }
        return cfm;
    }
}
