/*
 * Server and client menu for a mining rig block entity. Menu indices 0–4 are the rig bays and 5–8
 * the fan bays, taken from two separate item handlers. Indices 9–35 hold the 27 main inventory
 * slots and 36–44 the hotbar. The block entity's integer data slots are synced so the client
 * screen can read them. Button clicks are dispatched by id: the software switcher first, then
 * overclock, then payout toggle, then chain ids from 300, and finally algorithm ordinals. World
 * state is only changed on the server. Shift-clicking moves stacks between the block bays and the
 * player's slots.
 */
package com.example.datacenter.mining;

import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.software.SoftwareSwitch;
import com.example.datacenter.trading.CoinMarket;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.items.IItemHandler;
import net.neoforged.neoforge.items.SlotItemHandler;

public class MiningRigMenu extends AbstractContainerMenu {

    /* Slot layout: 5 rig bays first, then 4 fan bays, then player inventory. */
    private static final int RIG_SLOTS = 5;
    private static final int FAN_SLOTS = 4;
    /**
     * Boundary between block-owned and player-owned menu indices, equal to 9, and used by
     * quickMoveStack to choose a direction.
     */
    private static final int BLOCK_SLOTS = RIG_SLOTS + FAN_SLOTS;
    private static final int PLAYER_INV_START = BLOCK_SLOTS;
    /**
     * Exclusive end, equal to 45, covering the 27 inventory slots and 9 hotbar slots in the order
     * they are added.
     */
    private static final int PLAYER_INV_END = PLAYER_INV_START + 36;

    /* Screen layout. */
    public static final int DIAGNOSTICS_HEIGHT = 172;
    /**
     * Y of the first inventory row, so the rows sit at 210, 228 and 246, with the hotbar
     * hard-coded at 268.
     */
    public static final int PLAYER_INV_TOP = 210;
    public static final int BAY_SLOT_Y = 20;
    public static final int FAN_SLOT_Y = 40;

    private final MiningRigBlockEntity blockEntity;
    private final ContainerLevelAccess access;

    /** Toggles the clicking player's mining policy. */
    public static final int PAYOUT_TOGGLE_BUTTON = 100;

    /** Steps the overclock down/up. */
    public static final int OVERCLOCK_DOWN_BUTTON = 200;
    public static final int OVERCLOCK_UP_BUTTON = 201;

    /**
     * Button ids at or above this select the rig's mining chain (button id - base is the
     * {@link com.example.datacenter.trading.CoinMarket} ordinal); below it they pick the
     * algorithm.
     */
    public static final int CHAIN_BUTTON_BASE = 300;

    public MiningRigMenu(int containerId, Inventory playerInventory, MiningRigBlockEntity blockEntity) {
        super(ModMenuTypes.MINING_RIG.get(), containerId);
        this.blockEntity = blockEntity;
        // Falls back to the NULL access when the block entity has no level yet.
        this.access = blockEntity.getLevel() != null
                ? ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos())
                : ContainerLevelAccess.NULL;

        // Rig bays - inventory slots 0..4.
        IItemHandler handler = blockEntity.getInventory();
        for (int bay = 0; bay < RIG_SLOTS; bay++) {
            // Handler slot bay maps to menu index bay, spaced 18 px apart, so bay 4 sits at x 80.
            this.addSlot(new SlotItemHandler(handler, bay, 8 + bay * 18, BAY_SLOT_Y));
        }

        // Fan bays
        IItemHandler fanHandler = blockEntity.getFanBay();
        for (int fan = 0; fan < FAN_SLOTS; fan++) {
            // Fan handler slots 0–3 become menu indices 5–8 and use the same column spacing on the
            // lower row.
            this.addSlot(new SlotItemHandler(fanHandler, fan, 8 + fan * 18, FAN_SLOT_Y));
        }

        // Player inventory - three rows of nine
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                // The +9 skips the hotbar indices 0–8 of the player inventory, so for example row
                // 2, column 8 is inventory index 35 at y 246.
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_TOP + row * 18));
            }
        }

        // Player hotbar
        for (int col = 0; col < 9; col++) {
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, 268));
        }

        // Sync the block entity's integer data to the client.
        this.addDataSlots(blockEntity.getDataAccess());
    }

    /** Client constructor: read the block pos off the buffer and resolve the block entity. */
    public MiningRigMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        // The opening buffer must begin with the rig's BlockPos, since it is the only thing read
        // here.
        this(containerId, playerInventory, resolveBlockEntity(playerInventory, data.readBlockPos()));
    }

    private static MiningRigBlockEntity resolveBlockEntity(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof MiningRigBlockEntity rig) {
            return rig;
        }
        // Thrown if the client's level has no mining rig at the position it was sent.
        throw new IllegalStateException("No MiningRigBlockEntity found at " + pos);
    }

    public MiningRigMenu getMenu() {
        return this;
    }

    public MiningRigBlockEntity getBlockEntity() {
        return this.blockEntity;
    }

    /**
     * Order matters here, because ids claimed by the software switcher never reach the overclock,
     * payout, chain or algorithm branches below.
     */
    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Software switcher buttons are handled first on the server.
        if (player.level() instanceof ServerLevel serverLevel
                && SoftwareSwitch.handleButton(
                serverLevel, this.blockEntity.getBlockPos(), this.blockEntity.getSoftware(),
                this.blockEntity.getOwner(), player, id)) {
            return true;
        }
        if (id == OVERCLOCK_DOWN_BUTTON || id == OVERCLOCK_UP_BUTTON) {
            // Clicks on the client only return true so the click counts, while the block entity
            // changes only on the server.
            if (!player.level().isClientSide) {
                this.blockEntity.setOverclockStep(
                        this.blockEntity.getOverclockStep() + (id == OVERCLOCK_UP_BUTTON ? 1 : -1));
            }
            return true;
        }
        if (id == PAYOUT_TOGGLE_BUTTON) {
            if (player.level() instanceof ServerLevel level) {
                // The policy is per clicking player, not per rig, and is toggled as of the current
                // fictional date.
                MiningPolicy.forPlayer(level, player.getUUID())
                        .toggle(MiningEra.currentDate(level));
            }
            return true;
        }
        // Anyone at the bench can steer the rig - there's no owner gate.
        if (id >= CHAIN_BUTTON_BASE) {
            // Ids that don't map to a CoinMarket member are rejected.
            CoinMarket chain = CoinMarket.byOrdinal(id - CHAIN_BUTTON_BASE);
            if (chain == null) {
                return false;
            }
            if (!player.level().isClientSide) {
                this.blockEntity.setChain(chain);
            }
            return true;
        }
        // Any remaining id is read as an algorithm ordinal, for example 2 selects KHEAVYHASH,
        // while ids from 9 up to 299 that were not already handled fall through to false.
        MiningAlgorithm[] values = MiningAlgorithm.values();
        if (id < 0 || id >= values.length) {
            return false;
        }
        if (!player.level().isClientSide) {
            this.blockEntity.setAlgorithm(values[id]);
        }
        return true;
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = this.slots.get(index);
        if (!slot.hasItem()) {
            return ItemStack.EMPTY;
        }

        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();

        // Bay stacks go to the player slots with reverse filling, so the hotbar end is tried
        // first. Player stacks try bays 0–8 in order.
        if (index < BLOCK_SLOTS) {
            if (!this.moveItemStackTo(original, PLAYER_INV_START, PLAYER_INV_END, true)) {
                // Returning EMPTY when nothing moved stops the shift-click from repeating.
                return ItemStack.EMPTY;
            }
        } else {
            if (!this.moveItemStackTo(original, 0, BLOCK_SLOTS, false)) {
                return ItemStack.EMPTY;
            }
        }

        // A fully moved stack leaves the slot cleared, and a partial move only marks the slot
        // changed.
        if (original.isEmpty()) {
            slot.set(ItemStack.EMPTY);
        } else {
            slot.setChanged();
        }
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // Vanilla's check that the block at the stored position is still a mining rig and that the
        // player is within reach.
        return stillValid(this.access, player, ModBlocks.MINING_RIG.get());
    }
}
