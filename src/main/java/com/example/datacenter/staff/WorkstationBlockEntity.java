package com.example.datacenter.staff;

import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.OwnedMachine;
import com.example.datacenter.wallet.OwnerMessages;
import com.example.datacenter.wallet.Wallet;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * The workstation: an owned block that hires a {@link TechnicianEntity}
 * whenever none is employed, pays his wage out of the owner's wallet and
 * keeps a shelf of stock for him.
 */
public class WorkstationBlockEntity extends BlockEntity implements MenuProvider, OwnedMachine {

    /** Base technician wage, in cents. */
    public static final long BASE_WAGE_CENTS = 300;

    /** Number of stacks on the shelf. */
    public static final int SHELF_SLOTS = 9;

    /** Ticks between server checks (wages, shelf service, hiring). */
    private static final int CHECK_INTERVAL = 40;

    private final MachineOwner owner = new MachineOwner();
    private final ItemStackHandler shelf = new ItemStackHandler(SHELF_SLOTS) {
        @Override
        protected void onContentsChanged(int slot) {
            // Marks the block dirty on every shelf edit so the stock is saved with the chunk.
            setChanged();
        }
    };

    /** The technician entity we employ, or null before we hire one (and
     *  again after he is lost). Re-found by uuid; he must be loaded. */
    @Nullable
    private UUID technicianId;

    /** Wage owed but not yet a whole cent; carried to the next check. */
    private double owedCents;

    /** True while the last wage payment failed. */
    private boolean unpaid;

    /** Game time wages were last settled. */
    private long lastWageTick;

    public WorkstationBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.WORKSTATION.get(), pos, state);
    }

    public ItemStackHandler getShelf() {
        return shelf;
    }

    @Override
    public MachineOwner getOwner() {
        return owner;
    }

    /** Persistent uuid, or null. */
    @Nullable
    public UUID getTechnicianId() {
        return technicianId;
    }

    /** True while we're failing to meet payroll. */
    public boolean isUnpaid() {
        return unpaid;
    }

    /** Forgets the technician and tells the owner; a new one is hired on
     *  a later check. */
    public void onTechnicianLost() {
        technicianId = null;
        setChanged();
        if (level instanceof ServerLevel sl) {
            OwnerMessages.aboutMachine(sl, worldPosition,
                    Component.translatable("staff.datacenter.lost",
                            worldPosition.getX(), worldPosition.getY(), worldPosition.getZ())
                            .withStyle(ChatFormatting.RED));
        }
    }

    // ---- transient runtime memory (never persisted) -----------------------

    /** Last time {@link ShelfWork} serviced this workstation
     *  (MIN_VALUE = never). */
    private long lastShelfWork = Long.MIN_VALUE;

    /** Dedup latch for runtime notes: the last key shown and when.
     *  Transient — on reload a note may repeat once. */
    private String lastNoteKey;
    private long lastNoteAt;

    /** Pace the shelf service to once per {@code interval} ticks. */
    public boolean shelfWorkDue(long gameTime, long interval) {
        // The first call is always due. The timestamp moves only when the work is due, so refused
        // calls do not push the next slot back.
        if (lastShelfWork != Long.MIN_VALUE && gameTime - lastShelfWork < interval) return false;
        lastShelfWork = gameTime;
        return true;
    }

    /** True when {@code key} isn't the last note logged, or enough time
     *  has passed to log it again. */
    public boolean shouldNote(String key, long gameTime, long minGap) {
        // A different key always passes and replaces the latch, so alternating notes are never
        // held back.
        if (key.equals(lastNoteKey) && gameTime - lastNoteAt < minGap) return false;
        lastNoteKey = key;
        lastNoteAt = gameTime;
        return true;
    }

    // ---- server tick ----

    public static void tick(Level level, BlockPos pos, BlockState state, WorkstationBlockEntity be) {
        if (!(level instanceof ServerLevel sl)) return;
        // The check runs on game times divisible by 40, so every workstation checks on the same
        // tick, not counted from placement.
        if (level.getGameTime() % CHECK_INTERVAL == 0) be.serverTick(sl, pos, state);
    }

    private void serverTick(ServerLevel sl, BlockPos pos, BlockState state) {
        payWages(sl);
        // Hiring happens only when no uuid is held. A technician who is merely unloaded keeps his
        // uuid, so no second one is hired.
        if (technicianId == null) hire(sl, pos, state);
    }

    /** The live technician we employ, if he is loaded. */
    @Nullable
    public TechnicianEntity findTechnician(ServerLevel sl) {
        if (technicianId == null) return null;
        // This returns null for an unloaded or dead entity, or when the uuid belongs to something
        // that is not a technician.
        return sl.getEntity(technicianId) instanceof TechnicianEntity t && t.isAlive() ? t : null;
    }

    private void hire(ServerLevel sl, BlockPos pos, BlockState state) {
        // Spawn just in front of the bench: prefer the facing side, fall
        // back to the block above, and give up quietly if both are walled.
        Direction facing = state.hasProperty(HorizontalDirectionalBlock.FACING)
                ? state.getValue(HorizontalDirectionalBlock.FACING) : Direction.NORTH;
        BlockPos spawn = pos.relative(facing);
        // The facing side needs two air blocks, at foot and head height. The fallback above the
        // bench checks just that one block.
        if (!sl.getBlockState(spawn).isAir() || !sl.getBlockState(spawn.above()).isAir()) {
            spawn = pos.above();
            if (!sl.getBlockState(spawn).isAir()) return;
        }
        TechnicianEntity tech = TechnicianEntity.create(sl, pos, spawn);
        sl.addFreshEntity(tech);
        // The uuid is set in the same call as the spawn, so the next check will not hire again.
        technicianId = tech.getUUID();
        // Wages count from the moment of hiring.
        lastWageTick = sl.getGameTime();
        setChanged();
        OwnerMessages.aboutMachine(sl, worldPosition,
                Component.translatable("staff.datacenter.hired",
                                pos.getX(), pos.getY(), pos.getZ())
                        .withStyle(ChatFormatting.GREEN));
    }

    // ---- wages ----

    private void payWages(ServerLevel sl) {
        // The shelf is serviced on the same check, with or without a
        // technician.
        TechnicianEntity tech = findTechnician(sl);
        ShelfWork.tick(sl, worldPosition, this, tech);
        if (tech == null) {
            // Nobody employed, nobody paid: keep the clock current.
            lastWageTick = sl.getGameTime();
            return;
        }
        // Fictional days since the last settle, times the daily wage;
        // only whole cents are charged, the rest carries over.
        long now = sl.getGameTime();
        // The clamp stops a saved tick that lies ahead of the current game time from producing a
        // negative charge.
        long dt = Math.max(0, now - lastWageTick);
        lastWageTick = now;
        // Each check charges fictional days times the daily wage. For example, with 300 cents a
        // day and 0.01 fictional hours per tick, a 40-tick check is 0.4 h, or 1/60 of a day, so 5
        // cents are owed.
        double fictionalDays = dt * MiningEra.fictionalHoursPerTick() / 24.0;
        owedCents += tech.wageCents() * fictionalDays;
        long whole = (long) Math.floor(owedCents);
        // Amounts under one cent are not charged yet; they stay in owedCents until they add up.
        if (whole < 1) return;

        Wallet w = owner.wallet(sl);
        // A missing wallet counts as a failed payment. The debt stays in owedCents and is retried
        // whole on the next check, growing meanwhile.
        if (w != null && w.trySpendUsdCents(whole)) {
            owedCents -= whole;
            // Clearing the flag after a successful payment re-arms the owner message for the next
            // miss. While the flag stays set, further misses are silent.
            if (unpaid) {
                unpaid = false;
                setChanged();
            }
        } else if (!unpaid) {
            // First miss: flag it and tell the owner.
            unpaid = true;
            setChanged();
            OwnerMessages.aboutMachine(sl, worldPosition,
                    Component.translatable("staff.datacenter.unpaid",
                                    worldPosition.getX(), worldPosition.getY(), worldPosition.getZ())
                            .withStyle(ChatFormatting.RED));
        }
    }

    // ---- persistence ----

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.put("shelf", shelf.serializeNBT(registries));
        if (technicianId != null) tag.putUUID("technician", technicianId);
        tag.putDouble("owed", owedCents);
        tag.putBoolean("unpaid", unpaid);
        tag.putLong("last_wage", lastWageTick);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        if (tag.contains("shelf")) shelf.deserializeNBT(registries, tag.getCompound("shelf"));
        // With no saved uuid the field is null, and a technician is hired on the next check.
        technicianId = tag.hasUUID("technician") ? tag.getUUID("technician") : null;
        // Missing tags read as 0 or false, so an old save starts with no debt and no unpaid flag.
        owedCents = tag.getDouble("owed");
        unpaid = tag.getBoolean("unpaid");
        lastWageTick = tag.getLong("last_wage");
    }

    // ---- menu ----

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.datacenter.workstation");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new WorkstationMenu(containerId, playerInventory, this);
    }
}
