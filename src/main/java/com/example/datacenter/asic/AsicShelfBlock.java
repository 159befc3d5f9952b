/*
 * Lets a player load and unload a shelf by clicking it. A click with an item asks the shelf entity
 * whether the item fits and stands one copy in the first free bay. An empty-handed click takes the
 * miner out of the last occupied bay and gives it to the player. The bay count fixed at
 * construction becomes the entity's slot count.
 */
package com.example.datacenter.asic;

import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/** A shelf that holds several miners in one block: click with a miner to stand it in a bay, empty-handed to take one back. */
public class AsicShelfBlock extends MachineBlock {

    /**
     * This value is read by the shelf entity's constructor as its slot count, so it also sets the
     * number of bays, the length of the miner cache and the number of lights drawn.
     */
    private final int bays;

    public AsicShelfBlock(Properties properties, int bays) {
        super(properties, ModBlockEntities.ASIC_SHELF, AsicShelfBlockEntity::tick, null);
        this.bays = bays;
    }

    public int getBays() {
        return bays;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        // With an empty hand this falls through to useWithoutItem, which takes a miner back.
        // Holding an item the shelf rejects returns SKIP, so the shelf is not emptied by accident.
        if (!(level.getBlockEntity(pos) instanceof AsicShelfBlockEntity shelf) || !shelf.accepts(stack)) {
            return stack.isEmpty() ? ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION : ItemInteractionResult.SKIP_DEFAULT_BLOCK_INTERACTION;
        }
        // Only the server changes the shelf. One miner is copied in, and the held stack shrinks
        // only if a bay was free.
        if (!level.isClientSide && shelf.standIn(stack.copyWithCount(1))) stack.shrink(1);
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (!(level.getBlockEntity(pos) instanceof AsicShelfBlockEntity shelf)) return InteractionResult.PASS;
        if (!level.isClientSide) {
            ItemStack taken = shelf.takeBack();
            // When the player's inventory is full, the miner is dropped at the player rather than
            // lost.
            if (!taken.isEmpty() && !player.getInventory().add(taken)) player.drop(taken, false);
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
