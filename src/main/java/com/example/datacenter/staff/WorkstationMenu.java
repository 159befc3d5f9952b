/*
 * Builds the container behind the workstation screen: the shelf's slots come first and the
 * player's 36 slots follow, so each index below SHELF_SLOTS is a shelf slot and every index from
 * there is a player slot. The server passes the block entity in directly, while the client reads
 * its position from the buffer and looks it up in its own level. One data slot carries the unpaid
 * flag into clientUnpaid.
 */
package com.example.datacenter.staff;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.util.ChunkedContainerData;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.SlotItemHandler;

/** The workstation's shelf of spare parts, and the player's inventory. */
public class WorkstationMenu extends AbstractContainerMenu {

    private static final int SHELF_SLOTS = WorkstationBlockEntity.SHELF_SLOTS;
    private static final int PLAYER_INV_START = SHELF_SLOTS;
    /**
     * Exclusive end: the 27 main slots and then the 9 hotbar slots sit right after the shelf.
     */
    private static final int PLAYER_INV_END = PLAYER_INV_START + 36;

    public static final int SHELF_Y = 20;
    public static final int PLAYER_INV_TOP = 84;

    private final WorkstationBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private int clientUnpaid;

    public WorkstationMenu(int containerId, Inventory playerInventory, WorkstationBlockEntity blockEntity) {
        super(ModMenuTypes.WORKSTATION.get(), containerId);
        this.blockEntity = blockEntity;
        // Without a level, the NULL access lets stillValid pass by default.
        this.access = blockEntity.getLevel() != null
                ? ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos())
                : ContainerLevelAccess.NULL;

        // The shelf - one row of nine.
        for (int i = 0; i < SHELF_SLOTS; i++) {
            this.addSlot(new SlotItemHandler(blockEntity.getShelf(), i, 8 + i * 18, SHELF_Y));
        }

        // Player inventory - three rows of nine, then the hotbar.
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // Main inventory indices run from 9 to 35, so row 1, col 2 is index 20, drawn at y
                // 84 + 18 = 102.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_TOP + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            // The hotbar uses indices 0 to 8 at y 84 + 58 = 142, which leaves a 4-pixel gap below
            // the third row (120 + 18 = 138).
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, PLAYER_INV_TOP + 58));
        }

        // Whether the owner is failing to pay the technician.
        this.addDataSlots(ChunkedContainerData.builder()
                .addPlain(() -> blockEntity.isUnpaid() ? 1 : 0, v -> clientUnpaid = v)
                .build());
    }

    /** Client constructor: read the block pos off the buffer and resolve the block entity. */
    public WorkstationMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory, resolveBlockEntity(playerInventory, data.readBlockPos()));
    }

    private static WorkstationBlockEntity resolveBlockEntity(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof WorkstationBlockEntity station) {
            return station;
        }
        // A missing block entity makes the client's menu construction fail instead of opening on
        // null.
        throw new IllegalStateException("No WorkstationBlockEntity found at " + pos);
    }

    public WorkstationBlockEntity getBlockEntity() {
        return blockEntity;
    }

    /** True while the technician is not being paid, as synced to the client. */
    public boolean isClientUnpaid() {
        return clientUnpaid != 0;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }
        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();
        if (index < SHELF_SLOTS) {
            // Shelf items move into the player range, trying the hotbar first because the search
            // runs backwards from the end.
            if (!this.moveItemStackTo(original, PLAYER_INV_START, PLAYER_INV_END, true)) {
                return ItemStack.EMPTY;
            }
        } else if (!this.moveItemStackTo(original, 0, SHELF_SLOTS, false)) {
            return ItemStack.EMPTY;
        }
        // moveItemStackTo shrank original in place. Returning the non-empty copy lets the caller
        // repeat the move, while EMPTY stops it.
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        return stillValid(this.access, player, ModBlocks.WORKSTATION.get());
    }
}
