/*
 * Lets a server case item sit in a single slot while its parts are edited in a parts container of
 * SLOT_COUNT slots, kept in step with the case's CONTAINER data component. A change to the case
 * slot runs loadParts, which copies the stored parts into the parts container. A change to a part
 * runs storeParts, which writes every part back into the case; the loading flag stops that
 * write-back while loadParts is filling the slots. Part slots show and accept items only while a
 * case is present: slot 0 takes any mainboard, and the others take only what the board has a
 * connector for and ServerCompatibility allows. On close, the server side hands the case back to
 * the player.
 */
package com.example.datacenter.workbench;

import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.component.PsuItem;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.server.ServerCompatibility;
import com.example.datacenter.server.ServerItem;
import com.example.datacenter.server.ServerLayout;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;

/**
 * The Workbench, the only place a server is assembled: a Server Case goes in the top slot, a
 * mainboard beside it, and the board shows a slot for every connector it really has. Parts are
 * written straight into the case; the case goes back to the player when the bench is closed.
 */
public class WorkbenchMenu extends AbstractContainerMenu {

    /** Case slot, then the case's {@link ServerLayout#SLOT_COUNT} part slots (0 = mainboard). */
    private static final int BENCH_SLOTS = 1 + ServerLayout.SLOT_COUNT;
    public static final int PARTS_PER_ROW = 14;
    public static final int PARTS_TOP = 40;
    public static final int PLAYER_INV_TOP = 140;

    private final ContainerLevelAccess access;
    /**
     * True only inside loadParts. Each parts.setItem there fires the parts container's setChanged,
     * and this flag makes storeParts return early instead of writing a half-loaded set back into
     * the case.
     */
    private boolean loading;

    /**
     * Any change to the case slot reloads the parts from whatever case is there now. An empty slot
     * yields an empty stack, which has no CONTAINER component, so every part slot is cleared.
     */
    private final SimpleContainer serverCase = new SimpleContainer(1) {
        @Override
        public void setChanged() {
            super.setChanged();
            loadParts();
        }
    };
    /**
     * Any change to a part slot writes all part slots back into the case.
     */
    private final SimpleContainer parts = new SimpleContainer(ServerLayout.SLOT_COUNT) {
        @Override
        public void setChanged() {
            super.setChanged();
            storeParts();
        }
    };

    public WorkbenchMenu(int containerId, Inventory playerInventory, BlockPos pos) {
        super(ModMenuTypes.WORKBENCH.get(), containerId);
        this.access = ContainerLevelAccess.create(playerInventory.player.level(), pos);

        // Menu slot 0 is the case slot, holding one ServerItem. Menu slots 1 to SLOT_COUNT are
        // part slots 0 onward, and the 36 player slots follow; quickMoveStack depends on this
        // order.
        addSlot(new Slot(serverCase, 0, 8, 18) {
            @Override public boolean mayPlace(ItemStack stack) { return stack.getItem() instanceof ServerItem; }
            @Override public int getMaxStackSize() { return 1; }
        });
        for (int i = 0; i < ServerLayout.SLOT_COUNT; i++) {
            // Part slot 0 (the board) sits beside the case at (26, 18). Slot i above 0 goes to
            // column (i-1)%14 and row (i-1)/14; for example, slot 15 lands at x = 8, y = 40 + 18 =
            // 58.
            int x = i == 0 ? 26 : 8 + (i - 1) % PARTS_PER_ROW * 18;
            int y = i == 0 ? 18 : PARTS_TOP + (i - 1) / PARTS_PER_ROW * 18;
            addSlot(new PartSlot(i, x, y));
        }
        // The three main inventory rows (inventory indexes 9 to 35) come first and the hotbar (0
        // to 8) last, 58 pixels below PLAYER_INV_TOP. So the hotbar occupies the highest menu
        // indexes.
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, PLAYER_INV_TOP + row * 18));
        for (int col = 0; col < 9; col++)
            addSlot(new Slot(playerInventory, col, 8 + col * 18, PLAYER_INV_TOP + 58));
    }

    /** Client constructor: reads the block pos. */
    public WorkbenchMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory, data.readBlockPos());
    }

    /** The case on the bench, or EMPTY. */
    public ItemStack getServer() {
        return serverCase.getItem(0);
    }

    private ItemStack board() {
        // Part slot 0 is read only while a case is on the bench.
        return getServer().isEmpty() ? ItemStack.EMPTY : parts.getItem(0);
    }

    /** Why the assembly cannot boot, or null. */
    public String bootWarning() {
        // Sums PSU throughput and processor draw over slots 1 and up; empty slots hold air and
        // match neither type. The GPU check comes first. For example, one PSU of 500 and two CPUs
        // drawing 300 each give load 600 > 500, which returns "The power supplies cannot carry 600
        // W".
        int supply = 0, load = 0, gpus = 0, cpus = 0;
        for (int i = 1; i < ServerLayout.SLOT_COUNT; i++) {
            var part = parts.getItem(i).getItem();
            if (part instanceof PsuItem psu) supply += psu.getMaxPowerThroughput();
            if (part instanceof ProcessorItem p) {
                load += p.getPowerDrawPerTick();
                if (p.isGpu()) gpus++; else cpus++;
            }
        }
        if (gpus > 0 && cpus == 0) return "A GPU has no CPU to boot with";
        return load > supply ? "The power supplies cannot carry " + load + " W" : null;
    }

    private void loadParts() {
        loading = true;
        // A case without the CONTAINER component yields empty contents, so every part slot is
        // cleared.
        ItemContainerContents contents = getServer().getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
        for (int i = 0; i < ServerLayout.SLOT_COUNT; i++) {
            // Slots past the stored contents are cleared. The slots get copies, so edits go back
            // to the case only through storeParts.
            parts.setItem(i, i < contents.getSlots() ? contents.getStackInSlot(i).copy() : ItemStack.EMPTY);
        }
        loading = false;
    }

    private void storeParts() {
        // With no case there is nowhere to write.
        if (loading || getServer().isEmpty()) return;
        List<ItemStack> list = new ArrayList<>();
        for (int i = 0; i < ServerLayout.SLOT_COUNT; i++) list.add(parts.getItem(i).copy());
        // Sets the component on the stack in place, not through serverCase.setItem, so the case
        // slot's setChanged does not fire and loadParts is not re-run. All SLOT_COUNT slots, empty
        // ones included, replace the stored contents.
        getServer().set(DataComponents.CONTAINER, ItemContainerContents.fromItems(list));
    }

    /** Whether the board has the connector behind layout slot {@code slot}. */
    private static boolean hasConnector(MainboardItem board, int slot) {
        // indexOf gives the slot's position within its kind. The connector exists only if that
        // position is below the board's count for the kind; for example, RAM position 2 needs
        // getRamSlots() of at least 3. BOARD is always present and NONE never is.
        int i = ServerLayout.indexOf(slot);
        return switch (ServerLayout.kindOf(slot)) {
            case BOARD -> true;
            case PSU -> i < board.getPsuSlots();
            case CPU -> i < board.getCpuSlots();
            case GPU -> i < board.getGpuSlots();
            case RAM -> i < board.getRamSlots();
            case STORAGE -> i < board.getStorageSlots();
            case FAN -> i < board.getFanSlots();
            case NONE -> false;
        };
    }

    private class PartSlot extends Slot {
        /**
         * This is the part index, used both as the index in the parts container and as the layout
         * slot passed to ServerLayout.
         */
        private final int role;

        PartSlot(int role, int x, int y) {
            super(parts, role, x, y);
            this.role = role;
        }

        @Override
        public boolean isActive() {
            if (getServer().isEmpty()) return false;
            // With no case, every part slot is hidden. The board slot is always shown while a case
            // is present; the others need a mainboard that has the connector.
            return role == 0 || board().getItem() instanceof MainboardItem board && hasConnector(board, role);
        }

        @Override
        public boolean mayPlace(ItemStack stack) {
            if (getServer().isEmpty()) return false;
            if (role == 0) return stack.getItem() instanceof MainboardItem;
            // A non-board slot accepts nothing until a mainboard is on the bench; after that,
            // ServerCompatibility decides per slot.
            return board().getItem() instanceof MainboardItem board && ServerCompatibility.isValidFor(board, role, stack);
        }

        @Override
        public int getMaxStackSize() {
            return 1;
        }
    }

    @Override
    public void removed(Player player) {
        super.removed(player);
        // Runs only on the server. clearContainer gives the case back to the player, or drops it,
        // and the parts travel with it inside its CONTAINER component.
        if (!player.level().isClientSide) clearContainer(player, serverCase);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        Slot slot = slots.get(index);
        if (!slot.hasItem()) return ItemStack.EMPTY;
        ItemStack original = slot.getItem();
        ItemStack copy = original.copy();
        boolean moved;
        if (index < BENCH_SLOTS) {
            // Bench items go to the 36 player slots searched from the end, so the hotbar, added
            // last, fills first.
            moved = moveItemStackTo(original, BENCH_SLOTS, BENCH_SLOTS + 36, true);
        } else if (original.getItem() instanceof ServerItem) {
            // A case goes only to the case slot. Everything else tries part slots 1 to SLOT_COUNT,
            // where each PartSlot's mayPlace picks the slot that accepts it.
            moved = moveItemStackTo(original, 0, 1, false);
        } else {
            moved = moveItemStackTo(original, 1, BENCH_SLOTS, false);
        }
        // Returning EMPTY ends the vanilla shift-click loop, which keeps calling this method while
        // it returns a matching stack.
        if (!moved) return ItemStack.EMPTY;
        // Both branches reach the slot container's setChanged. For a part slot, this makes
        // storeParts drop a moved-out part from the case too.
        if (original.isEmpty()) slot.set(ItemStack.EMPTY);
        else slot.setChanged();
        return copy;
    }

    @Override
    public boolean stillValid(Player player) {
        // Closes the menu once the player is too far from the workbench or the block at pos is no
        // longer a workbench.
        return stillValid(access, player, ModBlocks.WORKBENCH.get());
    }
}
