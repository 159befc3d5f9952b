package com.example.datacenter.wallet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/** A block entity that belongs to someone and pays into their wallet. */
public interface OwnedMachine {

    MachineOwner getOwner();

    /**
     * Makes the placing player the owner of the machine at pos, if it has none yet.
     * Blocks call this from {@code setPlacedBy}.
     */
    static void claim(Level level, BlockPos pos, LivingEntity placer) {
        if (level.isClientSide || !(placer instanceof Player player)) return;
        BlockEntity be = level.getBlockEntity(pos);
        if (be instanceof OwnedMachine machine && machine.getOwner().id() == null) {
            machine.getOwner().set(player);
            be.setChanged();
        }
    }
}
