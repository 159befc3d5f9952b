/*
 * Builds the plain container menu for a machine: the handler from MachineBlock.itemsOf laid out in
 * rows of nine from SLOTS_TOP, then the player's three inventory rows and hotbar below however
 * many rows the machine needed. The server builds it from the block entity directly, the client
 * from the block pos read out of the open-menu buffer. Both sides must see the same slot count for
 * slot indexes to match. Shift-clicks move stacks between the two groups, and buttons and validity
 * checks go back to the block entity and block.
 */
package com.example.datacenter.machine;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

/**
 * The plain machine menu: the block entity's slots, nine to a row, above the player's inventory.
 * Buttons go to the machine ({@link MachineBlockEntity#onButton}).
 */
public class MachineMenu extends AbstractContainerMenu {

    /** Top of the machine's slot rows - shared with the screens. */
    public static final int SLOTS_TOP = 18;

    @Nullable private final BlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final Block block;
    /**
     * Machine slots fill menu indexes 0 to blockSlots - 1; the player's 36 slots follow them.
     */
    private final int blockSlots;
    private final int playerInvTop;

    public MachineMenu(MenuType<?> type, int containerId, Inventory playerInventory, BlockPos pos, @Nullable BlockEntity blockEntity) {
        super(type, containerId);
        this.blockEntity = blockEntity;
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), pos);
        // The block is captured when the menu opens, so stillValid fails once a different block
        // stands at pos.
        this.block = playerInventory.player.level().getBlockState(pos).getBlock();

        IItemHandler items = MachineBlock.itemsOf(blockEntity);
        this.blockSlots = items == null ? 0 : items.getSlots();
        for (int i = 0; i < blockSlots; i++) {
            // Slot i lands at column i % 9 and row i / 9; slot 10 sits at x 26, y 36.
            addSlot(new SlotItemHandler(items, i, 8 + (i % 9) * 18, SLOTS_TOP + (i / 9) * 18));
        }
        // Rounds the machine's rows up: nine slots give 18 + 14 + 18 = 50, ten give 68, none give
        // 32.
        this.playerInvTop = SLOTS_TOP + 14 + (blockSlots + 8) / 9 * 18;
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, playerInvTop + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, playerInvTop + 58));
        if (blockEntity instanceof MachineBlockEntity machine && machine.getDataAccess() != null) {
            // Syncs the machine's ContainerData values to the client screen; both sides must add
            // the same data slots.
            addDataSlots(machine.getDataAccess());
        }
    }

    /** Client constructor: reads the block pos and finds the block entity there. */
    public MachineMenu(MenuType<?> type, int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        // The private constructor below exists so the pos is read from the buffer only once, since
        // this() must be the first statement yet the pos is needed twice.
        this(type, containerId, playerInventory, data.readBlockPos(), playerInventory);
    }

    private MachineMenu(MenuType<?> type, int containerId, Inventory playerInventory, BlockPos pos, Inventory lookup) {
        this(type, containerId, playerInventory, pos, lookup.player.level().getBlockEntity(pos));
    }

    @Nullable
    public BlockEntity getBlockEntity() {
        return blockEntity;
    }

    public int getPlayerInvTop() {
        return playerInvTop;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        return blockEntity instanceof MachineBlockEntity machine && machine.onButton(player, id);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();
        // Machine slots move into the player's 36 slots, filling from the hotbar end first; player
        // slots move into the machine slots. With no machine slots that second range is empty and
        // nothing moves.
        boolean moved = index < blockSlots
                ? moveItemStackTo(original, blockSlots, blockSlots + 36, true)
                : moveItemStackTo(original, 0, blockSlots, false);
        if (!moved) return ItemStack.EMPTY;
        // The slot is cleared when everything moved, otherwise only marked changed with its
        // reduced stack.
        if (original.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        // Returning the pre-move copy tells the caller something moved.
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(access, player, block);
    }
}
