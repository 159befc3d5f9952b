/*
 * A two-slot machine whose buttons act on the part in slot 0. Button 0 refurbishes the part and
 * uses up one Thermal Paste from slot 1, but only if the refurbish succeeds. Button 1 removes any
 * damageable part and gives the player one each of five raw materials. Any other id, or a failed
 * check, returns false and leaves both slots as they were.
 */
package com.example.datacenter.component;

import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.state.BlockState;

/** The Salvage Bench: button 0 refurbishes the part in slot 0 with the Thermal Paste in slot 1, button 1 strips it. */
public class SalvageBenchBlockEntity extends MachineBlockEntity {

    public SalvageBenchBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.SALVAGE_BENCH.get(), pos, state, 2);
    }

    @Override
    public boolean onButton(Player player, int id) {
        // The part is copied so that a refurbish attempt that ends in failure leaves the stack in
        // slot 0 untouched.
        ItemStack part = getItems().getStackInSlot(0).copy();
        // The paste check comes first, so refurbish, which changes the copy, runs only when paste
        // is present.
        if (id == 0 && getItems().getStackInSlot(1).is(ModItems.THERMAL_PASTE.get()) && ComponentCondition.refurbish(part)) {
            getItems().extractItem(1, 1, false);
        } else if (id == 1 && part.isDamageableItem()) {
            part = ItemStack.EMPTY;
            for (Item m : new Item[] {Items.RAW_GOLD, Items.RAW_COPPER, Items.REDSTONE, Items.QUARTZ, Items.RAW_IRON}) {
                player.getInventory().placeItemBackInInventory(new ItemStack(m));
            }
        } else {
            return false;
        }
        // Reached only by the two successful branches: writes back the refurbished copy, or the
        // empty stack after stripping.
        getItems().setStackInSlot(0, part);
        return true;
    }
}
