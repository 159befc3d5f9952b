package com.example.datacenter.shop;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;

/**
 * The shop's reorder page, opened from its REORDER button and bound to the same shop block.
 * Like the shop it has no item slots.
 */
public class ReorderMenu extends AbstractContainerMenu {

    private final ContainerLevelAccess access;

    public ReorderMenu(int containerId, Inventory playerInventory, BlockPos shopPos) {
        super(ModMenuTypes.REORDER.get(), containerId);
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), shopPos);
    }

    public ReorderMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory, data.readBlockPos());
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY; // no slots to shift into
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, ModBlocks.SHOP.get());
    }
}
