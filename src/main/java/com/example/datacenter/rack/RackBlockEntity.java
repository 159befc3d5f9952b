/*
 * Runs a five-bay server cabinet on the server side: each tick it takes power from the busway,
 * lets its servers draw energy and produce compute, then passes stored energy to the block below
 * unless that block is another rack. Each tick reads the parts packed inside every server item,
 * sums their power demand and hash rate, and draws energy per bay. It turns the hashes it could
 * power into bytes of compute, feeds the thermal model, the activity tracker, the leaderboard and
 * the deliver hook, and then marks the block changed. Subclasses change behaviour through fullLoad
 * and deliver.
 */
package com.example.datacenter.rack;

import com.example.datacenter.cable.ComputeNetwork;
import com.example.datacenter.certification.ThermalMachine;
import com.example.datacenter.component.FanItem;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.Overclock;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.component.PsuItem;
import com.example.datacenter.component.StorageItem;
import com.example.datacenter.endgame.Leaderboard;
import com.example.datacenter.power.Busway;
import com.example.datacenter.power.BuswayMachine;
import com.example.datacenter.power.EnergyPassthrough;
import com.example.datacenter.power.SitePower;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.server.ServerAssembly;
import com.example.datacenter.server.ServerItem;
import com.example.datacenter.server.ServerLayout;
import com.example.datacenter.wallet.MachineOwner;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * A five-bay blade cabinet whose servers turn power into compute for its cable network. Each
 * SHA-256 hash a processor runs counts as the 64 bytes of its message block. With nothing
 * downstream that wants compute, the rack idles at a fifth of its draw and produces none.
 */
public class RackBlockEntity extends BlockEntity implements BladeCabinet, ThermalMachine, BuswayMachine {
    public static final int BAY_COUNT = 5;

    /**
     * Scales hashes into bytes in the compute formula: one hash counts as 64 bytes.
     */
    private static final int BYTES_PER_HASH = 64;
    /**
     * Load factor used when the network wants no compute: the energy each bay asks for is
     * multiplied by it, and computePerTick is forced to zero.
     */
    private static final float IDLE_DRAW = 0.2f;
    /** How often, in ticks, the rack looks whether its network wants compute. */
    private static final int DEMAND_CHECK_TICKS = 20;

    /**
     * One item per bay, and only server items; every change marks the block dirty and resyncs bay
     * activity.
     */
    private final ItemStackHandler inventory = new ItemStackHandler(BAY_COUNT) {
        @Override
        public int getSlotLimit(int slot) { return 1; }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) { return stack.getItem() instanceof ServerItem; }

        @Override
        protected void onContentsChanged(int slot) {
            setChanged();
            BladeActivityTracker.sync(RackBlockEntity.this);
        }
    };
    /**
     * Capacity 160,000 FE, accepts up to 80,000 per insert, gives up at most 76,000 per extract
     * call, so one bay's draw per tick is capped at that.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(160_000, 80_000, 76_000);
    private final RackThermalSimulation thermal = new RackThermalSimulation();
    private final BladeActivityTracker activity = new BladeActivityTracker();
    private final MachineOwner owner = new MachineOwner();
    private int overclockStep;
    private long computePerTick;
    /**
     * Cached demand flag. It is not saved and starts false, so a freshly loaded rack idles until
     * its first demand check.
     */
    private boolean downstream;

    public RackBlockEntity(BlockPos pos, BlockState state) {
        this(ModBlockEntities.RACK.get(), pos, state);
    }

    protected RackBlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        super(type, pos, state);
    }

    @Override public ItemStackHandler getInventory() { return inventory; }
    @Override public int getBayCount() { return BAY_COUNT; }
    @Override public int getActiveBayMask() { return activity.mask(); }
    @Override public boolean isFaulted() { return activity.faulted(); }
    @Override public int getOverclockStep() { return overclockStep; }
    @Override public RackThermalSimulation getThermal() { return thermal; }
    @Override public MachineOwner getOwner() { return owner; }
    @Override public EnergyStorage getEnergyStorage() { return energyStorage; }
    @Override public BuswayMachine.Family busFamily() { return BuswayMachine.Family.RACK; }

    @Override
    public void setOverclockStep(int step) {
        overclockStep = Overclock.clampStep(step);
        setChanged();
    }

    /** Bytes of compute the servers produced on the last tick. */
    public long getComputePerTick() {
        return computePerTick;
    }

    /**
     * Busway is told both when the rack loads and when it is removed.
     */
    @Override public void onLoad() { super.onLoad(); Busway.changed(level, worldPosition); }
    @Override public void setRemoved() { super.setRemoved(); Busway.changed(level, worldPosition); }

    public static void tick(Level level, BlockPos pos, BlockState state, RackBlockEntity be) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        // Order matters: refill from the busway first, then let the servers spend, then push what
        // is left downward.
        Busway.draw(be);
        be.serverTick(serverLevel);
        if (!EnergyPassthrough.isRack(level.getBlockState(pos.below()))) EnergyPassthrough.pushDown(level, pos, be.energyStorage);
    }

    /** Whether the servers run at full load: a plain rack only while its network wants compute. */
    protected boolean fullLoad(ServerLevel level) {
        // Adding the packed position offsets each rack's check, so racks spread their network
        // lookups across the 20-tick cycle instead of all resolving on the same tick.
        if ((level.getGameTime() + worldPosition.asLong()) % DEMAND_CHECK_TICKS == 0) {
            downstream = ComputeNetwork.resolve(level, worldPosition).hasDemand();
        }
        return downstream;
    }

    /** What becomes of a tick's output; a plain rack's goes down its cables. */
    protected void deliver(ServerLevel level, long compute, double storageGb) {}

    private void serverTick(ServerLevel level) {
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // Heatsink size follows the count of occupied bays, with a minimum of one, so an empty
        // rack still has mass.
        thermal.setHeatsinkScale(Math.max(1, Integer.bitCount(DemoCabinet.occupiedMask(inventory))));
        // During a crash cooldown the fans keep cooling the heatsink, no energy is drawn, compute
        // is zero and no bay is published as active.
        if (thermal.isCoolingDown()) {
            thermal.tickCooldown(level, worldPosition, facing, airflowCfm());
            computePerTick = 0;
            activity.publish(this, 0, true);
            return;
        }
        float load = fullLoad(level) ? 1f : IDLE_DRAW;
        float fraction = Overclock.fraction(overclockStep);
        double hashes = 0;
        double storageGb = 0;
        float watts = 0;
        int mask = 0;
        for (int bay = 0; bay < BAY_COUNT; bay++) {
            // A server with no container component reads as empty, and part() returns EMPTY for
            // slots beyond its size.
            ItemContainerContents contents = inventory.getStackInSlot(bay).getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
            // Slot 0 must hold a mainboard; any other bay is skipped entirely.
            if (!(part(contents, 0).getItem() instanceof MainboardItem board)) continue;
            int psuCapacity = 0;
            // Loops are bounded both by the layout's slot count and by what the board offers.
            for (int p = 0; p < Math.min(ServerLayout.PSU_SLOTS, board.getPsuSlots()); p++) {
                if (part(contents, ServerLayout.psuSlot(p)).getItem() instanceof PsuItem psu) psuCapacity += psu.getMaxPowerThroughput();
            }
            int demand = 0;
            long bayHashes = 0;
            boolean hasCpu = false;
            for (int c = 0; c < Math.min(ServerLayout.CPU_SLOTS, board.getCpuSlots()); c++) {
                if (part(contents, ServerLayout.cpuSlot(c)).getItem() instanceof ProcessorItem cpu) {
                    hasCpu = true;
                    demand += cpu.getPowerDrawPerTick();
                    bayHashes += cpu.getHashesPerSecond();
                }
            }
            for (int g = 0; g < ServerAssembly.poweredGpuSlots(contents, board); g++) {
                if (part(contents, ServerLayout.gpuSlot(g)).getItem() instanceof ProcessorItem gpu) {
                    demand += gpu.getPowerDrawPerTick();
                    bayHashes += gpu.getHashesPerSecond();
                }
            }
            // A bay with no PSU capacity or no CPU draws nothing and stays inactive, even if it
            // has GPUs.
            if (psuCapacity <= 0 || !hasCpu) continue;
            // For example, a demand of 500 FE with a power multiplier of 1, a PSU limit of 400 and
            // idle load 0.2 gives min(400, 500) × 0.2 = 80 FE wanted.
            int wanted = Math.round(Math.min(psuCapacity, demand * Overclock.powerMultiplier(fraction)) * load);
            int drawn = energyStorage.extractEnergy(wanted, false);
            SitePower.reportDrawn(level, drawn);
            // Skipping zero draws also keeps the ratio below from dividing by a wanted of zero.
            if (drawn <= 0) continue;
            mask |= 1 << bay;
            watts += drawn;
            // Output scales with how much of the wanted energy arrived: 1,000 hashes with 40 of 80
            // FE drawn gives 500.
            hashes += bayHashes * ((double) drawn / wanted);
            // Storage counts only for bays that actually drew power.
            for (int s = 0; s < Math.min(ServerLayout.STORAGE_SLOTS, board.getStorageSlots()); s++) {
                if (part(contents, ServerLayout.storageSlot(s)).getItem() instanceof StorageItem drive) storageGb += drive.getCapacityGb();
            }
        }
        // Watts passed to the thermal model are the FE actually drawn this tick.
        thermal.update(level, worldPosition, facing, watts, airflowCfm());
        // Crash odds here use no RAM or processor reduction.
        if (thermal.isCrashZone() && level.random.nextFloat() < thermal.crashChance(0, 0)) thermal.startCrashCooldown();
        activity.publish(this, mask, false);
        // For example, 1,000 hashes per second with output multiplier 1 and no throttle gives 1000
        // × 64 / 20 = 3,200 bytes per tick; at idle load the result is always 0.
        computePerTick = load < 1f ? 0L : (long) (hashes * Overclock.outputMultiplier(fraction)
                * thermal.getPerformanceThrottle() * BYTES_PER_HASH / 20.0);
        // Racks without an owner id report nothing to the leaderboard.
        if (owner.id() != null) Leaderboard.compute(owner.key(level), computePerTick);
        deliver(level, computePerTick, storageGb);
        setChanged();
    }

    /** The fans fitted in the servers. */
    private float airflowCfm() {
        float cfm = 0;
        for (int bay = 0; bay < BAY_COUNT; bay++) {
            ItemContainerContents contents = inventory.getStackInSlot(bay).getOrDefault(DataComponents.CONTAINER, ItemContainerContents.EMPTY);
            // Fans in every bay count, whether or not that bay has a mainboard or drew power.
            for (int f = 0; f < ServerLayout.FAN_SLOTS; f++) {
                if (part(contents, ServerLayout.fanSlot(f)).getItem() instanceof FanItem fan) cfm += fan.getAirflowCfm();
            }
        }
        return cfm;
    }

    private static ItemStack part(ItemContainerContents contents, int slot) {
        // Guards against containers shorter than the layout's slot index.
        return slot < contents.getSlots() ? contents.getStackInSlot(slot) : ItemStack.EMPTY;
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.put("energy", energyStorage.serializeNBT(registries));
        tag.putInt("overclock", overclockStep);
        thermal.save(tag);
        activity.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        // Without an energy tag the storage keeps its current contents.
        if (tag.contains("energy")) energyStorage.deserializeNBT(registries, tag.get("energy"));
        // Clamped again on load, so out-of-range saved steps cannot bypass the setter.
        overclockStep = Overclock.clampStep(tag.getInt("overclock"));
        thermal.load(tag);
        activity.load(tag);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client update tag carries the full save, including inventory, energy, owner, thermal
        // state and activity.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
