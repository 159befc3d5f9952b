/*
 * Runs a five-bay mining rack. On each server tick it walks the bays and reads each server item's
 * component container (mainboard, PSUs, RAM, CPUs, GPUs). It draws energy from the shared buffer
 * through a capacity-weighted PSU efficiency and sums an effective hashrate scaled by overclock,
 * delivered power, heat throttle, RAM, memory bandwidth and software output. That hashrate feeds
 * the thermal model, the incident, burn, wear and crash rolls, the hash census and a per-chain
 * payout. Fractional earnings collect as per-coin dust until whole units reach the owner's wallet.
 * Demo mode, crash cooldown and the Chia algorithm each end the normal tick early. Server fields
 * are mirrored to client fields through a ContainerData for the menu and saved to NBT.
 */
package com.example.datacenter.mining;

import com.example.datacenter.Config;
import com.example.datacenter.DataCenterMod;
import com.example.datacenter.certification.AuditableMachine;
import com.example.datacenter.client.sound.MachineSounds;
import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.component.FanItem;
import com.example.datacenter.component.MainboardItem;
import com.example.datacenter.component.Overclock;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.component.PsuItem;
import com.example.datacenter.component.RamItem;
import com.example.datacenter.component.Reliability;
import com.example.datacenter.component.StorageItem;
import com.example.datacenter.component.Warranty;
import com.example.datacenter.endgame.HashCensus;
import com.example.datacenter.incident.Incidents;
import com.example.datacenter.power.Busway;
import com.example.datacenter.power.BuswayMachine;
import com.example.datacenter.power.EnergyPassthrough;
import com.example.datacenter.power.SitePower;
import com.example.datacenter.rack.BladeActivityTracker;
import com.example.datacenter.rack.BladeCabinet;
import com.example.datacenter.rack.DemoCabinet;
import com.example.datacenter.rack.FanBayInventory;
import com.example.datacenter.rack.MachineSoundSource;
import com.example.datacenter.rack.PowerDemandSource;
import com.example.datacenter.rack.RackThermalSimulation;
import com.example.datacenter.registry.ModAdvancements;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.server.ServerAssembly;
import com.example.datacenter.server.ServerItem;
import com.example.datacenter.server.ServerLayout;
import com.example.datacenter.software.MachineSoftware;
import com.example.datacenter.software.OperatingSystem;
import com.example.datacenter.software.SoftwareSwitch;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.OwnedMachine;
import com.example.datacenter.wallet.OwnerMessages;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.OptionalDouble;
import java.util.Random;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.NonNullList;
import net.minecraft.core.component.DataComponents;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;
import net.neoforged.neoforge.items.ItemStackHandler;

import org.jetbrains.annotations.Nullable;

/**
 * A five-bay rack of mining servers sharing one energy buffer, fan bay and
 * thermal model. Earnings are credited to the owner's wallet.
 */
public class MiningRigBlockEntity extends BlockEntity implements MenuProvider, PowerDemandSource, BladeCabinet,
        MachineSoundSource, AuditableMachine, DemoCabinet, OwnedMachine, BuswayMachine {
    /**
     * Bay indices 0 to 4 double as bit positions in the active and occupied masks built with 1 <<
     * bay, so the count must stay below 32 for an int mask.
     */
    public static final int BAY_COUNT = 5;
    /**
     * The inventory has exactly one slot per bay, and each slot is capped at one server item by
     * getSlotLimit.
     */
    public static final int SLOT_COUNT = BAY_COUNT;

    private static final double BTC_SECONDS_PER_BLOCK = 10.0 * 60.0;
    private static final double ETH_SECONDS_PER_BLOCK = 13.5;
    private static final double SATOSHI_PER_BTC = 1.0e8;
    private static final double ETH_UNITS_PER_ETH = 1.0e8;

    /** One hundred million sompi make one KAS. */
    private static final double SOMPI_PER_KAS = 1.0e8;
    /** A mojo is a trillionth of XCH. */
    private static final double MOJO_PER_XCH = 1.0e12;
    private static final double XMR_SECONDS_PER_BLOCK = 2.0 * 60.0;
    /** Piconero: a trillionth of XMR. */
    private static final double ATOMIC_UNITS_PER_XMR = 1.0e12;
    private static final double LTC_SECONDS_PER_BLOCK = 2.5 * 60.0;
    /** A litoshi is a hundred millionth of a LTC. */
    private static final double LITOSHI_PER_LTC = 1.0e8;
    /** Koinu: a hundred millionth of a DOGE. */
    private static final double KOINU_PER_DOGE = 1.0e8;
    /** Dogecoin's block time. */
    private static final double DOGE_SECONDS_PER_BLOCK = 60.0;
    /** Real Chia plotters count disk space in decimal gigabytes. */
    private static final double DECIMAL_BYTES_PER_GB = 1.0e9;
    /**
     * Scales the PSU efficiency penalty, which is strength × 4 × (load − 0.5)². At 0% or 100% load
     * the factor is 1 − 0.06 × 4 × 0.25 = 0.94. At 50% load it is 1 with no loss.
     */
    private static final float PSU_LOAD_PENALTY_STRENGTH = 0.06f;

    //region State

    private final MiningRigInventory inventory = new MiningRigInventory();
    /**
     * Any fan-bay edit calls onFanBayChanged, which marks the rig dirty and lets incidents react.
     */
    private final FanBayInventory fanBay = new FanBayInventory(this::onFanBayChanged);
    /**
     * NeoForge's EnergyStorage takes capacity, max receive and max extract, in that order. Each
     * bay extracts separately, so one bay can pull at most 76,000 FE per tick, from a 160,000 FE
     * buffer.
     */
    private final EnergyStorage energyStorage = new EnergyStorage(160_000, 80_000, 76_000);
    /**
     * Owns rig temperature, dust, filter, cooling mode, throttle, and the wear, crash and cooldown
     * zones. It is updated once per server tick after the bays have run.
     */
    private final RackThermalSimulation thermal = new RackThermalSimulation();
    @Override
    public RackThermalSimulation getThermal() { return thermal; }
    /**
     * Drives the overclock burn, reliability, wear-zone and crash rolls. Incident rolls use the
     * level's random source instead.
     */
    private final Random random = new Random();
    /**
     * Holds the bit mask of lit bays and the fault flag. It is republished every tick through
     * publish and saved with the rig.
     */
    private final BladeActivityTracker activity = new BladeActivityTracker();

    /**
     * Together with targetChain this decides activeChain. It only changes through setChain, which
     * keeps the algorithm and the chain in step, or through loading.
     */
    private MiningAlgorithm algorithm = MiningAlgorithm.SHA256;
    /**
     * Effective hashrate of the last tick. Under Chia it holds plotted bytes instead.
     */
    private long currentHashrate = 0L;
    /** Dust-in-waiting per chain (by ordinal): sub-unit
     * earnings carry over so a slow chain still pays whole
     * units. Covers every CoinMarket, so a new chain can never
     * index out of range. */
    private final double[] accumulated = new double[CoinMarket.values().length];

    /** Last network hashrate / our share / chain-existence — written by
     * the server, read by the menu for display. */
    private double lastNetworkHashrate = 0.0;
    /**
     * Fraction of the network held last tick. It is reset to 0 whenever the rig earns nothing.
     */
    private double lastShare = 0.0;
    /**
     * False whenever the active chain had no data for the current era date or the rig produced
     * nothing.
     */
    private boolean lastChainExists = false;
    /** Our estimated earnings per hour, written by the server and
     * read by the menu for display. */
    private long lastRatePerHour = 0L;
    /** Lifetime solo blocks found by this machine. */
    private long soloBlocksFound = 0L;
    /**
     * Kept in range by Overclock.clampStep, both in the setter and on load. It is also saved so a
     * reload keeps the chosen level.
     */
    private int overclockStep = 0;
    /**
     * Written only by the container-data sync. It is meaningful on the client side only.
     */
    private int clientOverclockStep;

    @Override
    public int getOverclockStep() {
        return overclockStep;
    }

    public int getClientOverclockStep() {
        return clientOverclockStep;
    }

    @Override
    public void setOverclockStep(int step) {
        // Clamping first means an out-of-range request settles on the nearest valid step. The rig
        // is only marked dirty when the stored value actually changes.
        int clamped = Overclock.clampStep(step);
        if (clamped != overclockStep) {
            overclockStep = clamped;
            setChanged();
        }
    }

    /** Payout mode and solo block counts as synced to the client for the monitor. */
    private int clientPayoutMode, clientSoloBlocks, clientSoloBlocksHere;

    public int getClientSoloBlocksHere() {
        return clientSoloBlocksHere;
    }

    public int getClientPayoutMode() {
        return clientPayoutMode;
    }

    public int getClientSoloBlocks() {
        return clientSoloBlocks;
    }

    /** Estimated merge-mined Dogecoin earnings per hour. */
    private long lastDogeRatePerHour = 0L;
    /** Debug-log cadence (once a second) and the last demand this rig had. */
    private int debugTickCounter = 0;
    /**
     * Sum of every bay's demand, including bays that could not run for lack of a PSU, board supply
     * or CPU.
     */
    private int lastPowerDemand = 0;
    /** Power state synced to the client for display. */
    private int clientEnergyStored, clientEnergyMax;
    private long clientHashrate;
    private long clientRatePerHour;
    private long clientDogeRatePerHour;
    private int clientAlgorithmOrdinal;
    private float clientRigTempC;
    private int clientCapacityWatts;
    private float clientRoomTempC;
    private int clientMode;
    /**
     * Cooling-page readings, received as hundredths and divided back to floats.
     */
    private float clientDustPercent, clientFilterPercent, clientIntakeTempC, clientExhaustTempC; // cooling page

    private int clientPowerDemand;

    /**
     * Each entry pairs a server-side getter with a client-side setter that fills a client* field.
     * Temperatures and percentages travel as rounded hundredths, so 36.57 °C is sent as 3657 and
     * restored as 36.57. The software entry packs OS, reinstall countdown and choice count into
     * one int. It assumes one choice when no level is attached yet.
     */
    private final ContainerData dataAccess = ChunkedContainerData.builder()
            // Stored and maximum energy.
            .addInt(() -> energyStorage.getEnergyStored(), v -> clientEnergyStored = v)
            .addInt(() -> energyStorage.getMaxEnergyStored(), v -> clientEnergyMax = v)
            // Packed software state (OS, reinstall countdown, choice count).
            .addInt(() -> this.software.packForSync(
                            level == null ? 1 : SoftwareSwitch.choices(level, worldPosition, this.software).size()),
                    v -> clientSoftware = v)
            // Hashrate.
            .addLong(() -> currentHashrate, v -> clientHashrate = v)
            // Our estimated earnings per hour.
            .addLong(() -> lastRatePerHour, v -> clientRatePerHour = v)
            // Payout mode for the current date.
            .addPlain(() -> {
                // Asks MiningPolicy for this position's payout mode on the current era date. On
                // the client, or with no ServerLevel, it sends 0.
                return this.level instanceof ServerLevel s ? MiningPolicy.forMachine(s, this.worldPosition).modeCode(MiningEra.currentDate(s)) : 0;
            }, v -> clientPayoutMode = v)
            // Solo blocks found under this machine's policy.
            .addInt(() -> {
                // The long block count is clamped to Integer.MAX_VALUE before the cast, so a huge
                // count stays at the maximum instead of wrapping negative.
                return this.level instanceof ServerLevel s ? (int) Math.min(Integer.MAX_VALUE, MiningPolicy.forMachine(s, this.worldPosition).getSoloBlocksFound()) : 0;
            }, v -> clientSoloBlocks = v)
            // Solo blocks found by this rig.
            .addInt(() -> (int) Math.min(Integer.MAX_VALUE, soloBlocksFound), v -> clientSoloBlocksHere = v)
            // Merge-mined Dogecoin earnings per hour.
            .addLong(() -> lastDogeRatePerHour, v -> clientDogeRatePerHour = v)
            // The mining algorithm (ordinal).
            .addPlain(() -> algorithm.ordinal(), v -> clientAlgorithmOrdinal = v)
            // Thermal readings (hundredths for temperatures and percentages).
            .addInt(() -> Math.round(thermal.getTempC() * 100), v -> clientRigTempC = v / 100f)
            .addPlain(() -> Math.round(thermal.getLastCapacityWatts()), v -> clientCapacityWatts = v)
            .addInt(() -> Math.round(thermal.getLastRoomTempC() * 100), v -> clientRoomTempC = v / 100f)
            .addPlain(() -> thermal.getLastMode(), v -> clientMode = v)
            .addPlain(() -> Math.round(thermal.getDustPercent() * 100), v -> clientDustPercent = v / 100f)
            .addPlain(() -> Math.round(thermal.getFilterPercent() * 100), v -> clientFilterPercent = v / 100f)
            .addInt(() -> Math.round(thermal.getLastIntakeTempC() * 100), v -> clientIntakeTempC = v / 100f)
            .addInt(() -> Math.round(thermal.getLastExhaustTempC() * 100), v -> clientExhaustTempC = v / 100f)
            .addInt(() -> lastPowerDemand, v -> clientPowerDemand = v)
            .addPlain(() -> overclockStep, v -> clientOverclockStep = v)
            .build();

    /**
     * True for a display rack that lights its occupied bays but never mines or draws power. It is
     * saved only when true.
     */
    private boolean demo;

    //endregion

    public MiningRigBlockEntity(BlockPos pos, BlockState state) {
        // The block entity type comes from the mod's registry entry for the mining rig.
        super(ModBlockEntities.MINING_RIG.get(), pos, state);
    }

    //region Accessors

    @Override
    public net.neoforged.neoforge.items.ItemStackHandler getInventory() { return inventory; }

    /** A fan-bay change marks the rig dirty and lets incidents react. */
    private void onFanBayChanged() {
        // Marking dirty on every fan change makes sure the fan bay is saved with the chunk.
        setChanged();
        // Before the rig has a level, a fan-bay change only marks it dirty and no incident is
        // notified.
        if (level != null) {
            Incidents.onFanBayChanged(
                    level, worldPosition);
        }
    }

    /** The rig's shared fan bay. */
    public net.neoforged.neoforge.items.ItemStackHandler getFanBay() { return fanBay; }

    /**
     * Fixed at five, matching the inventory slot count.
     */
    @Override public int getBayCount() { return BAY_COUNT; }
    /**
     * Bit n is set when bay n ran this tick. In demo mode it is set when bay n is occupied.
     */
    @Override public int getActiveBayMask() { return activity.mask(); }
    @Override public boolean isFaulted() { return activity.faulted(); }
    @Override public EnergyStorage getEnergyStorage() { return energyStorage; }
    /**
     * Classes the rig as a rack for busway power distribution.
     */
    @Override public BuswayMachine.Family busFamily() {
        return BuswayMachine.Family.RACK;
    }

    @Override
    public void onLoad() {
        super.onLoad();
        // Telling the busway on load and on removal keeps the power network's view of this rig
        // current as it enters and leaves the world.
        Busway.changed(level, worldPosition);
    }

    @Override
    public void setRemoved() {
        super.setRemoved();
        Busway.changed(level, worldPosition);
    }

    /** Synced data read by the menu. */
    public ContainerData getDataAccess() { return dataAccess; }

    public MiningAlgorithm getAlgorithm() { return algorithm; }

    /**
     * Total hashrate this rig advertises for a single algorithm, summed
     * across every installed server's CPUs and GPUs.
     */
    public long hashrateFor(MiningAlgorithm algorithm) {
        // Sums the rated per-algorithm speed of every CPU and GPU across all bays. It ignores
        // power, heat, overclock and software, so it can be far above the hashrate actually
        // achieved in serverTick.
        long sum = 0L;
        for (int bay = 0; bay < inventory.getSlots(); bay++) {
            ItemStack serverStack = inventory.getStackInSlot(bay);
            if (serverStack.isEmpty()) continue;
            // A server stack with no container component is read as empty and contributes nothing.
            var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                    ItemContainerContents.EMPTY);
            // Role 0 is the mainboard. Without a working board the whole bay adds nothing, even if
            // processors sit in it.
            ItemStack boardStack = component(contents, 0);
            if (!(boardStack.getItem() instanceof MainboardItem board)) continue;
            // Loops are bounded by the smaller of the layout's slot count and the board's socket
            // count. A board with fewer sockets ignores parts placed in the higher slots.
            for (int c = 0; c < Math.min(ServerLayout.CPU_SLOTS, board.getCpuSlots()); c++)
                sum += rate(component(contents, ServerLayout.cpuSlot(c)), algorithm);
            for (int g = 0; g < Math.min(ServerLayout.GPU_SLOTS, board.getGpuSlots()); g++)
                sum += rate(component(contents, ServerLayout.gpuSlot(g)), algorithm);
        }
        return sum;
    }

    /**
     * A non-processor or an empty or defective slot yields 0. Algorithms not listed in the switch
     * also yield 0 here.
     */
    private static long rate(ItemStack stack, MiningAlgorithm algorithm) {
        if (!(stack.getItem() instanceof ProcessorItem p)) return 0L;
        return switch (algorithm) {
            case SHA256 -> p.getHashesPerSecond();
            case ETHASH -> p.getEthashHashesPerSecond();
            case KHEAVYHASH -> p.getKHeavyHashHashesPerSecond();
            case RANDOMX -> p.getRandomXHashesPerSecond();
            case SCRYPT -> p.getScryptHashesPerSecond();
            case EQUIHASH -> p.getEquihashSolutionsPerSecond();
            case KAWPOW -> p.getKawPowHashesPerSecond();
            case AUTOLYKOS -> p.getAutolykosHashesPerSecond();
            default -> 0L;
        };
    }

    /**
     * Picks the algorithm's default chain, so the algorithm and the pinned chain always change
     * together.
     */
    public void setAlgorithm(MiningAlgorithm algorithm) { setChain(ChainSpec.defaultChain(algorithm)); }

    /**
     * Point the rig at a chain, switching to that chain's algorithm and
     * resetting the displayed mining stats.
     */
    public void setChain(CoinMarket chain) {
        // The chain's own algorithm overrides the rig's, so pinning a coin also switches what the
        // servers mine.
        MiningAlgorithm chainAlgo = ChainSpec.of(chain).algorithm();
        // Only a real change resets the shown stats and marks the rig dirty. Re-selecting the
        // current chain keeps the last readings.
        if (this.algorithm != chainAlgo || this.targetChain != chain) {
            this.algorithm = chainAlgo;
            this.targetChain = chain;
            this.currentHashrate = 0L;
            this.lastNetworkHashrate = 0.0;
            this.lastShare = 0.0;
            this.lastRatePerHour = 0L;
            this.lastDogeRatePerHour = 0L;
            setChanged();
        }
    }

    /**
     * The chain we're tracking right now: our pinned coin when it matches the
     * current algorithm, otherwise the algorithm's default chain.
     */
    public CoinMarket activeChain() {
        // A pinned chain is used only if it belongs to the current algorithm. A null chain, or one
        // for another algorithm, falls back to the algorithm's default chain.
        return (targetChain != null && ChainSpec.of(targetChain).algorithm() == algorithm)
                ? targetChain : ChainSpec.defaultChain(algorithm);
    }

    /**
     * Computed from the synced rig fields rather than from a dedicated client field.
     */
    public CoinMarket getClientChain() {
        return activeChain();
    }

    public long getCurrentHashrate() { return currentHashrate; }

    /** Last power our rig demanded in a tick (FE). */
    @Override
    public int getLastPowerDemand() { return lastPowerDemand; }

    /** Server-side: last-known network hashrate for our chain. */
    public double getLastNetworkHashrate() { return lastNetworkHashrate; }

    /** Server-side: fraction of the network we held last tick (0..1). */
    public double getLastShare() { return lastShare; }

    /** Server-side: whether the active chain existed on the last tick's date. */
    public boolean isLastChainExists() { return lastChainExists; }

    public int getClientEnergyStored() { return clientEnergyStored; }
    public int getClientPowerDemand() { return clientPowerDemand; }
    public int getClientEnergyMax() { return clientEnergyMax; }
    public long getClientHashrate() { return clientHashrate; }
    public long getClientDogeRatePerHour() { return clientDogeRatePerHour; }
    public long getClientRatePerHour() { return clientRatePerHour; }
    /**
     * Indexes the enum by the synced ordinal. Before the first sync the value is 0, which selects
     * the first constant.
     */
    public MiningAlgorithm getClientAlgorithm() { return MiningAlgorithm.values()[clientAlgorithmOrdinal]; }
    public float getClientRigTempC() { return clientRigTempC; }
    public int getClientCapacityWatts() { return clientCapacityWatts; }
    public float getClientRoomTempC() { return clientRoomTempC; }
    public int getClientMode() { return clientMode; }
    public float getClientDustPercent() { return clientDustPercent; }
    public float getClientIntakeTempC() { return clientIntakeTempC; }
    public float getClientExhaustTempC() { return clientExhaustTempC; }
    public float getClientFilterPercent() { return clientFilterPercent; }
    //endregion

    //region Tick

    public static void tick(Level level, BlockPos pos, BlockState state, MiningRigBlockEntity be) {
        // On the client the tick only drives machine sounds. All mining, power and payouts run on
        // the server.
        if (level.isClientSide) { MachineSounds.tick(be); return; }
        // Order matters: busway power arrives first, then the bays extract in serverTick, then
        // whatever is left can be pushed down.
        Busway.draw(be);
        be.serverTick();
        // Energy is pushed into the block below only when that block is not itself a rack, as
        // judged by EnergyPassthrough.isRack.
        if (!EnergyPassthrough.isRack(level.getBlockState(pos.below())))
            EnergyPassthrough.pushDown(level, pos, be.energyStorage);
    }

    //endregion

    // --- Manual cooling maintenance: blowing out dust and fitting a fresh filter.

    /** Blow the dust out of the rig. Returns whether it succeeded. */
    public boolean blowDust() {
        // The rig is marked dirty only when the thermal model reports that the dust was actually
        // blown out.
        if (!thermal.blowDust()) return false;
        setChanged();
        return true;
    }

    /** Fit a fresh filter. Returns whether one was installed. */
    public boolean installFilter() {
        // The rig is marked dirty only when the thermal model accepts the new filter.
        if (!thermal.installFilter()) return false;
        setChanged();
        return true;
    }

    //region Machine sound
    @Override public boolean soundRunning() { return !demo && getActiveBayMask() != 0; }
    @Override public boolean soundFaulted() { return isFaulted(); }
    @Override public float soundAirflowCfm() { return totalFanCfm(); }
    /**
     * Load is the share of active bays. For example, mask 0b10101 gives 3 / 5 = 0.6.
     */
    @Override public float soundLoad() { return Integer.bitCount(getActiveBayMask()) / (float) BAY_COUNT; }
    @Override public MachineSoundSource.Kind soundKind() {
        return MachineSoundSource.Kind.RACK;
    }
    //endregion

    /**
     * Total airflow from the shared fan bay plus every server's own fans.
     */
    private float totalFanCfm() {
        // A seized fan incident stops all airflow.
        if (level != null && Incidents.fanSeized(level, worldPosition)) {
            // A seized-fan incident reports zero airflow to sound, thermal updates and cooldown
            // alike.
            return 0;
        }
        // Starts from the shared fan bay, then adds server fans up to each board's fan sockets.
        // Defective fans read as empty through component() and add nothing.
        float cfm = fanBay.totalCfm();
        for (int bay = 0; bay < BAY_COUNT; bay++) {
            ItemStack serverStack = inventory.getStackInSlot(bay);
            if (serverStack.isEmpty()) continue;
            var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                    ItemContainerContents.EMPTY);
            ItemStack boardStack = component(contents, 0);
            if (!(boardStack.getItem() instanceof MainboardItem mainboard)) continue;
            int activeFan = Math.min(ServerLayout.FAN_SLOTS, mainboard.getFanSlots());
            for (int f = 0; f < activeFan; f++) {
                if (component(contents, ServerLayout.fanSlot(f)).getItem() instanceof FanItem fan) {
                    cfm += fan.getAirflowCfm();
                }
            }
        }
        return cfm;
    }

    //region Demo mode

    /**
     * Demo cabinets keep their parts but never mine; their lights only
     * show which bays are occupied.
     */
    @Override public boolean isDemo() { return demo; }
    @Override public void setDemo(boolean demo) {
        // The previous value is kept so the busway is only notified when the flag actually flips.
        // The rig is marked dirty either way.
        boolean was = this.demo;
        this.demo = demo;
        setChanged();
        if (was != demo) Busway.changed(level, worldPosition);
    }

    //endregion

    private void serverTick() {
        // Demo mode short-circuits everything: no software tick, thermal update, incidents,
        // payouts or energy draw. It only zeroes the shown hashrate and demand and lights the
        // occupied bays.
        if (demo) {
            // A demo rack does not mine or draw power; it only lights its occupied bays.
            currentHashrate = 0L;
            lastPowerDemand = 0;
            activity.publish(this, DemoCabinet.occupiedMask(inventory), false);
            return;
        }
        // Software state advances every non-demo tick, including cooldown and Chia ticks, as long
        // as the level is a ServerLevel.
        if (level instanceof ServerLevel sl) software.tick(sl, owner, worldPosition);

        // With debug logging on, log the rig's state once a second.
        boolean debugThisTick = Config.MACHINE_DEBUG_LOG.get() && ++debugTickCounter >= 20;
        if (debugThisTick) debugTickCounter = 0;

        // The rig's horizontal facing is handed to the thermal model.
        Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // Heatsink capacity scales with the number of occupied bays.
        thermal.setHeatsinkScale(Math.max(1, Integer.bitCount(DemoCabinet.occupiedMask(inventory))));

        // While recovering from a crash the rig stays idle and only cools.
        if (thermal.isCoolingDown()) {
            // During crash cooldown the rig keeps cooling with its current airflow. All shown
            // stats and the demand are zeroed, and the lights are published dark with the fault
            // flag set.
            thermal.tickCooldown(level, worldPosition, facing, totalFanCfm());
            currentHashrate = 0L;
            lastNetworkHashrate = 0.0;
            lastShare = 0.0;
            lastRatePerHour = 0L;
            lastDogeRatePerHour = 0L;
            lastChainExists = false;
            lastPowerDemand = 0;
            activity.publish(this, 0, true);
            return;
        }

        // Chia is scored by plotted storage and draws no power.
        if (algorithm == MiningAlgorithm.CHIA) {
            // Chia takes its own path through serverTickChia. It reads storage instead of
            // processors and skips power draw, incidents, burn, reliability and crash rolls.
            serverTickChia(debugThisTick, facing);
            return;
        }

        long hashrateThisTick = 0L;
        // One era date fixes both the software output multiplier and, later, its crash rate for
        // this tick.
        LocalDate softwareDate = MiningEra.currentDate(level);
        double softwarePower = software.powerMultiplier();
        double softwareOutput = software.outputMultiplier(softwareDate);
        // A software crash stops all output.
        if (Incidents.softwareCrashed(level, worldPosition)) softwareOutput = 0.0;
        float heatThrottle = thermal.getPerformanceThrottle();
        // Best RAM crash reduction across the rig.
        float ramReduction = 0f;
        // Best processor stability bonus across the rig.
        float cpuStabilityBonus = 0f;
        float fanCfm = totalFanCfm();
        // Index of the bay whose first working PSU is skipped this tick. A value outside 0 to 4
        // matches no bay.
        int trippedBay = Incidents.trippedBay(level, worldPosition);
        // Fraction derived from the overclock step. It scales demand through powerMultiplier and
        // output through outputMultiplier, and any value above 0 enables burn-out rolls.
        float ocFraction = Overclock.fraction(overclockStep);
        // Pairs of {bay, container slot} for every part that ran this tick. They are the targets
        // of the later burn, reliability, wear and crash rolls.
        List<int[]> activeComponents = new ArrayList<>();
        // Sums the energy extracted by running bays, including PSU losses. This total is the heat
        // handed to the thermal model.
        float generatedWatts = 0.0F;
        int totalPowerDemand = 0;
        int activeMask = 0;
        for (int bay = 0; bay < BAY_COUNT; bay++) {
            ItemStack serverStack = inventory.getStackInSlot(bay);
            if (serverStack.isEmpty()) continue;
            var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                    ItemContainerContents.EMPTY);
            ItemStack boardStack = component(contents, 0);
            if (!(boardStack.getItem() instanceof MainboardItem mainboard)) continue;
            int activePsu = Math.min(ServerLayout.PSU_SLOTS, mainboard.getPsuSlots());
            int activeCpu = Math.min(ServerLayout.CPU_SLOTS, mainboard.getCpuSlots());
            int activeGpu = ServerAssembly.poweredGpuSlots(contents, mainboard);
            int activeRam = Math.min(ServerLayout.RAM_SLOTS, mainboard.getRamSlots());

            // Each server is powered by its own PSUs; a missing board, PSU or
            // processor leaves only that bay dark. A tripped bay loses its first PSU.
            List<PsuItem> psus = new ArrayList<>();
            int psuCapacity = 0;
            // Defective PSUs already read as empty, so in the tripped bay the first working PSU is
            // the one left out of capacity and efficiency.
            boolean psuStillTripped = bay == trippedBay;
            for (int p = 0; p < activePsu; p++) {
                if (component(contents, ServerLayout.psuSlot(p)).getItem() instanceof PsuItem psu) {
                    if (psuStillTripped) { psuStillTripped = false; continue; }
                    psus.add(psu);
                    psuCapacity += psu.getMaxPowerThroughput();
                }
            }
            // Uses the best RAM multiplier in the bay, never below 1. ramReduction, by contrast,
            // keeps the best crash reduction across the whole rig.
            float ramHashrateMultiplier = 1.0F;
            for (int r = 0; r < activeRam; r++) {
                ItemStack ramStack = component(contents, ServerLayout.ramSlot(r));
                if (ramStack.getItem() instanceof RamItem ram) {
                    ramReduction = Math.max(ramReduction, ram.getCrashChanceReduction());
                    ramHashrateMultiplier = Math.max(ramHashrateMultiplier, ram.getComputeMultiplier());
                }
            }
            boolean hasCpu = false;
            int powerDemand = 0;
            // Each part's draw is scaled by the overclock power factor and the software power
            // factor, then rounded per part. For example, 100 FE × 1.2 × 0.9 gives 108.
            for (int c = 0; c < activeCpu; c++) {
                ItemStack cpuStack = component(contents, ServerLayout.cpuSlot(c));
                if (cpuStack.getItem() instanceof ProcessorItem cpu) {
                    hasCpu = true;
                    float overclock = Overclock.powerMultiplier(ocFraction);
                    powerDemand += Math.round(cpu.getPowerDrawPerTick() * overclock * softwarePower);
                    cpuStabilityBonus = Math.max(cpuStabilityBonus, cpu.getStabilityBonus());
                }
            }
            for (int g = 0; g < activeGpu; g++) {
                ItemStack gpuStack = component(contents, ServerLayout.gpuSlot(g));
                if (gpuStack.getItem() instanceof ProcessorItem gpu) {
                    cpuStabilityBonus = Math.max(cpuStabilityBonus, gpu.getStabilityBonus());
                    float overclock = Overclock.powerMultiplier(ocFraction);
                    powerDemand += Math.round(gpu.getPowerDrawPerTick() * overclock * softwarePower);
                }
            }
            // Demand is counted before the viability check, so a bay that cannot run still shows
            // up in the reported total.
            totalPowerDemand += powerDemand;
            // A bay runs only with PSU capacity, a board supply accepted by
            // ServerAssembly.hasBoardSupply, and at least one CPU. GPUs alone never start a bay.
            if (psuCapacity <= 0 || !ServerAssembly.hasBoardSupply(psus) || !hasCpu) continue;

            // Delivery is capped by PSU capacity. For example, 1,200 demanded through 1,000 of
            // PSUs allows 1,000.
            int powerAvailable = Math.min(psuCapacity, powerDemand);
            // Capacity-weighted PSU efficiency, reduced the further the load
            // sits from half of the PSU capacity.
            float weightedEfficiency = 0.0F;
            // Weights each PSU's efficiency by its throughput. For example, 500 at 0.9 and 1,000
            // at 0.8 give (450 + 800) / 1,500 ≈ 0.833. At 1,500 / 1,500 load the penalty then
            // lowers that to ≈ 0.783.
            for (PsuItem p : psus) weightedEfficiency += p.getEfficiency() * p.getMaxPowerThroughput();
            weightedEfficiency = psuCapacity > 0 ? weightedEfficiency / psuCapacity : 1.0F;
            float psuLoadOffCenter = (psuCapacity > 0 ? (float) powerAvailable / psuCapacity : 0.0F) - 0.5F;
            weightedEfficiency *= 1.0F - PSU_LOAD_PENALTY_STRENGTH * 4.0F * psuLoadOffCenter * psuLoadOffCenter;
            // Converting a desired delivery into stored input energy makes
            // losses explicit.
            int neededInput = weightedEfficiency > 0 ? Math.round(powerAvailable / weightedEfficiency) : powerAvailable;
            // Extraction can fall short when the buffer runs low or the 76,000 FE per-call cap
            // applies. Earlier bays are served first.
            int extracted = energyStorage.extractEnergy(neededInput, false);
            // The actual amount extracted, not the amount requested, is reported as site draw.
            SitePower.reportDrawn(level, extracted);
            // Useful power is the extracted energy times efficiency. A short buffer therefore
            // lowers output in proportion.
            int powerDelivered = Math.round(extracted * weightedEfficiency);
            if (debugThisTick) {
                DataCenterMod.LOGGER.info(
                        "[MiningRig {} bay {}] psuCapacity={} powerDemand={} powerAvailable={} powerDelivered={} energyStored={}/{}",
                        getBlockPos(), bay, psuCapacity, powerDemand, powerAvailable, powerDelivered,
                        energyStorage.getEnergyStored(), energyStorage.getMaxEnergyStored());
            }
            // A bay that received no useful power stays dark and adds no parts, heat or hashrate.
            if (powerDelivered <= 0) continue;
            activeMask |= 1 << bay;

            // Compares delivered power with full demand. For example, 500 delivered against 1,000
            // demanded halves every processor's output, and a PSU cap below demand also lowers the
            // ratio.
            float powerRatio = powerDemand <= 0 ? 0f : (float) powerDelivered / powerDemand;
            // Records every non-defective PSU in the board's active slots for the later rolls,
            // including one skipped by a trip.
            for (int p = 0; p < activePsu; p++) {
                if (component(contents, ServerLayout.psuSlot(p)).getItem() instanceof PsuItem) {
                    activeComponents.add(new int[]{bay, ServerLayout.psuSlot(p)});
                }
            }
            // The heat counted is the energy extracted, so PSU losses warm the rig too.
            generatedWatts += extracted;
            for (int c = 0; c < activeCpu; c++) {
                ItemStack cpuStack = component(contents, ServerLayout.cpuSlot(c));
                if (cpuStack.getItem() instanceof ProcessorItem cpu) {
                    float overclock = Overclock.outputMultiplier(ocFraction);
                    // Each processor's rated speed for the algorithm is multiplied by overclock
                    // output, power ratio, heat throttle, bay RAM, its own memory bandwidth and
                    // the software output. The result is truncated to a long per part.
                    hashrateThisTick += (long) (
                            hashrateFor(cpu, algorithm) * overclock * powerRatio * heatThrottle * ramHashrateMultiplier
                                    * cpu.getMemoryBandwidthMultiplier()
                                    * softwareOutput);
                    activeComponents.add(new int[]{bay, ServerLayout.cpuSlot(c)});
                }
            }
            for (int g = 0; g < activeGpu; g++) {
                ItemStack gpuStack = component(contents, ServerLayout.gpuSlot(g));
                if (gpuStack.getItem() instanceof ProcessorItem gpu) {
                    float overclock = Overclock.outputMultiplier(ocFraction);
                    hashrateThisTick += (long) (
                            hashrateFor(gpu, algorithm) * overclock * powerRatio * heatThrottle * ramHashrateMultiplier
                                    * gpu.getMemoryBandwidthMultiplier()
                                    * softwareOutput);
                    activeComponents.add(new int[]{bay, ServerLayout.gpuSlot(g)});
                }
            }
        }
        // Saved for display and sync even when no bay ran.
        lastPowerDemand = totalPowerDemand;
        // Lights follow the bays that actually ran, and the fault flag comes from any active
        // incident.
        activity.publish(this, activeMask, Incidents.anyFault(level, worldPosition));
        // The thermal update comes after the bay loop so this tick's full heat counts. The later
        // rolls then read the updated temperature.
        thermal.update(level, worldPosition, facing, generatedWatts, fanCfm);

        // Powered bays roll for run-time incidents.
        if (activeMask != 0 && level instanceof ServerLevel sl) {
            List<Integer> poweredBays = new ArrayList<>();
            for (int bay = 0; bay < BAY_COUNT; bay++) {
                if ((activeMask & (1 << bay)) != 0) poweredBays.add(bay);
            }
            Incidents.rollMachine(sl, worldPosition, thermal.getTempC(), true,
                    thermal.hasLiquidCooling(), poweredBays,
                    sl.getRandom(), software.crashRate(softwareDate));
        }

        boolean dirty = false;
        // While overclocked, every powered processor may burn out.
        if (ocFraction > 0) {
            for (int[] target : activeComponents) {
                ItemStack part = peekComponent(target[0], target[1]);
                if (!(part.getItem() instanceof ProcessorItem)) continue;
                if (random.nextDouble() < Overclock.burnChancePerTick(
                        ocFraction, Overclock.level(level, part), thermal.getTempC())) {
                    burnComponent(target[0], target[1]);
                    dirty = true;
                }
            }
        }
        // Every recorded part rolls reliability against the temperature. WEAR adds 1 wear and FAIL
        // goes through warranty handling. Parts already defective are still passed, since
        // peekComponent returns them unfiltered.
        for (int[] target : activeComponents) {
            switch (Reliability.roll(peekComponent(target[0], target[1]),
                    thermal.getTempC(), random)) {
                case WEAR -> { wearComponent(target[0], target[1], 1); dirty = true; }
                case FAIL -> { failComponent(target[0], target[1]); dirty = true; }
                default -> {}
            }
        }
        // In the wear zone every powered component may take wear.
        if (thermal.isWearZone() && !activeComponents.isEmpty()) {
            float wearChance = thermal.wearChance();
            for (int[] target : activeComponents) {
                if (random.nextFloat() < wearChance) {
                    wearComponent(target[0], target[1], 1);
                    dirty = true;
                }
            }
        }

        // In the crash zone a crash damages one random powered component
        // and starts the cooldown; RAM and processors lower the chance.
        if (thermal.isCrashZone() && !activeComponents.isEmpty()) {
            float crashChance = thermal.crashChance(ramReduction, cpuStabilityBonus);
            if (random.nextFloat() < crashChance) {
                int[] victim = activeComponents.get(random.nextInt(activeComponents.size()));
                wearComponent(victim[0], victim[1], 40);
                thermal.startCrashCooldown();
                dirty = true;
            }
        }

        // Report this tick's hashrate to the census.
        currentHashrate = hashrateThisTick;
        HashCensus.report(level, worldPosition, algorithm, hashrateThisTick);

        // Convert hashrate into network share and payouts for the active chain.
        if (hashrateThisTick > 0 && level instanceof ServerLevel serverLevel) {
            LocalDate date = MiningEra.currentDate(level);
            // Only the software's payout fraction of the hashrate earns.
            long paidHashrate = (long) (hashrateThisTick * software.payoutFraction());
            // SHA256 pays through the Bitcoin path only when the active chain is BTC. SCRYPT
            // always pays Litecoin, plus Dogecoin merge-mining, and ignores the pinned chain.
            // Every other algorithm pays its active chain generically.
            switch (algorithm) {
                case SHA256 -> {
                    if (activeChain() == CoinMarket.BTC) {
                        tickBitcoin(serverLevel, date, paidHashrate);
                    } else {
                        tickChain(serverLevel, activeChain(), MiningAlgorithm.SHA256, date, paidHashrate);
                    }
                }
                case SCRYPT -> tickLitecoin(serverLevel, date, paidHashrate);
                default -> tickChain(serverLevel, activeChain(), algorithm, date, paidHashrate);
            }
        } else {
            // With no hashrate, or outside a ServerLevel, every shown payout stat is cleared.
            lastNetworkHashrate = 0.0;
            lastShare = 0.0;
            lastRatePerHour = 0L;
            lastDogeRatePerHour = 0L;
            lastChainExists = false;
        }

        if (debugThisTick) {
            DataCenterMod.LOGGER.info(
                    "[MiningRig {}] algo={} hashrate={} networkHashrate={} share={} rigTempC={}",
                    getBlockPos(), algorithm, currentHashrate, lastNetworkHashrate, lastShare, thermal.getTempC());
        }
        // The rig is marked dirty every server tick, so energy, thermal and dust changes get
        // saved.
        setChanged();
    }

    /**
     * The processor's rated hashrate for the given algorithm.
     */
    private static long hashrateFor(ProcessorItem item, MiningAlgorithm algorithm) {
        return switch (algorithm) {
            case ETHASH -> item.getEthashHashesPerSecond();
            case KHEAVYHASH -> item.getKHeavyHashHashesPerSecond();
            case RANDOMX -> item.getRandomXHashesPerSecond();
            case SCRYPT -> item.getScryptHashesPerSecond();
            case EQUIHASH -> item.getEquihashSolutionsPerSecond();
            case KAWPOW -> item.getKawPowHashesPerSecond();
            case AUTOLYKOS -> item.getAutolykosHashesPerSecond();
            default -> item.getHashesPerSecond();
        };
    }

    // --- Chia: storage proofs instead of hash share --------------------------

    private void serverTickChia(boolean debugThisTick, Direction facing) {
        long plottedBytes = 0L;
        int activeMask = 0;
        // Demand is forced to zero because plotting draws no wall power and no energy is
        // extracted.
        lastPowerDemand = 0; // plotted storage draws no wall power
        for (int bay = 0; bay < BAY_COUNT; bay++) {
            ItemStack serverStack = inventory.getStackInSlot(bay);
            if (serverStack.isEmpty()) continue;
            var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                    ItemContainerContents.EMPTY);
            ItemStack boardStack = component(contents, 0);
            if (!(boardStack.getItem() instanceof MainboardItem mainboard)) continue;
            // Each storage drive on the board's active storage slots adds its capacity in decimal
            // bytes. For example, 2.5 GB becomes 2,500,000,000. One drive is enough to light the
            // bay.
            for (int s = 0, n = Math.min(ServerLayout.STORAGE_SLOTS, mainboard.getStorageSlots()); s < n; s++)
                if (component(contents, ServerLayout.storageSlot(s)).getItem() instanceof StorageItem storage) {
                    plottedBytes += Math.round(storage.getCapacityGb() * DECIMAL_BYTES_PER_GB);
                    activeMask |= 1 << bay;
                }
        }
        // Lights follow the bays holding plots; the thermal model still runs
        // but no heat is generated.
        activity.publish(this, activeMask, Incidents.anyFault(level, worldPosition));
        // Zero generated watts means the rig can only cool or settle toward the room, while dust
        // and filter state still advance with the fans.
        thermal.update(level, worldPosition, facing, 0f, totalFanCfm());

        // The hashrate field is reused to hold bytes, so the shown hashrate is storage size under
        // Chia.
        currentHashrate = plottedBytes;

        if (plottedBytes > 0 && level instanceof ServerLevel serverLevel) {
            tickChia(serverLevel, MiningEra.currentDate(level), plottedBytes);
        } else {
            lastNetworkHashrate = 0.0;
            lastShare = 0.0;
            lastRatePerHour = 0L;
            lastChainExists = false;
        }

        if (debugThisTick) {
            DataCenterMod.LOGGER.info("[MiningRig {}] algo=CHIA plottedBytes={} networkBytes={} share={}",
                    getBlockPos(), currentHashrate, lastNetworkHashrate, lastShare);
        }
        setChanged();
    }

    private void tickChia(ServerLevel serverLevel, LocalDate date, long plottedBytes) {
        // With no netspace for the date, the chain counts as not existing yet and nothing is
        // credited.
        OptionalDouble networkSpace = ChiaNetworkSpace.netspaceOn(date);
        lastChainExists = networkSpace.isPresent();
        if (networkSpace.isEmpty()) {
            lastNetworkHashrate = 0.0;
            lastShare = 0.0;
            lastRatePerHour = 0L;
            return;
        }
        // Plotted bytes are reported to the hashrate census under CHIA only when the chain exists.
        HashrateCensus.report(MiningAlgorithm.CHIA, plottedBytes);
        // The effective network is kept for display, while the share is computed from the raw
        // netspace and our plotted bytes.
        double network = NetworkShare.effectiveNetwork(CoinMarket.XCH, MiningAlgorithm.CHIA, networkSpace.getAsDouble());
        double share = NetworkShare.share(CoinMarket.XCH,
                MiningAlgorithm.CHIA,
                networkSpace.getAsDouble(),
                plottedBytes);
        lastNetworkHashrate = network;
        lastShare = share;
        // Credit reward rate x share x fictional seconds elapsed this tick.
        double xchPerTick = share * ChiaBlockReward.rewardPerSecondOn(date)
                * MiningEra.fictionalSecondsPerTick();
        // Hourly rate in mojos is the per-tick XCH × 1e12 divided by fictional hours per tick.
        lastRatePerHour = Math.round(xchPerTick * MOJO_PER_XCH /
                MiningEra.fictionalHoursPerTick());
        // Mojos go through MiningIncome.scale before entering the dust accumulator.
        credit(serverLevel, CoinMarket.XCH, MiningIncome.scale(xchPerTick * MOJO_PER_XCH));
    }

    // --- Bitcoin ---------------------------------------------------------------

    private void tickBitcoin(ServerLevel serverLevel, LocalDate date, long paidHashrate) {
        // BitcoinPayout does the network, share, solo-block and satoshi calculation. The block
        // name and position are passed in for its own use.
        BitcoinPayout.Tick t = BitcoinPayout.tick(
                serverLevel, date, paidHashrate, getBlockState().getBlock().getName(), worldPosition);
        // A date before the chain existed clears the shown stats and credits nothing.
        lastChainExists = t.chainExists();
        if (!t.chainExists()) {
            lastNetworkHashrate = 0.0;
            lastShare = 0.0;
            lastRatePerHour = 0L;
            return;
        }
        lastNetworkHashrate = t.network();
        lastShare = t.share();
        lastRatePerHour = t.ratePerHour();
        // A solo block found here bumps this rig's lifetime count and marks it dirty so the count
        // is saved.
        if (t.blockFound()) { soloBlocksFound++; setChanged(); }
        // Satoshis are scaled and then go through the same dust accumulator as every other coin.
        credit(serverLevel, CoinMarket.BTC, MiningIncome.scale(t.satoshiEarned()));
    }

    // --- Every other chain, plus LTC/DOGE merge-mining ------------------------

    private void tickChain(ServerLevel serverLevel, CoinMarket coin, MiningAlgorithm algorithm,
                           LocalDate date, long paidHashrate) {
        // ChainPayout turns the paid hashrate into network size, share, hourly rate and units
        // earned for the coin on the date.
        ChainPayout.Tick tick = ChainPayout.tick(coin, algorithm, date, paidHashrate);
        lastChainExists = tick.chainExists();
        // Cleared on every chain tick. Only the merge-mined Dogecoin path called after a Litecoin
        // tick sets it again.
        lastDogeRatePerHour = 0L;
        if (!tick.chainExists()) {
            lastNetworkHashrate = 0.0;
            lastShare = 0.0;
            lastRatePerHour = 0L;
            return;
        }
        lastNetworkHashrate = tick.network();
        lastShare = tick.share();
        lastRatePerHour = tick.ratePerHour();
        // The next notice time is passed in and stored back, so a notice about a retired chain is
        // not repeated every tick. It lives only in memory and is not saved.
        nextRetiredNotice = RetiredChainNotice.maybe(serverLevel, worldPosition, coin, date, nextRetiredNotice);
        credit(serverLevel, coin, tick.unitsEarned());
    }

    /**
     * Fractional dust accumulation before paying out whole units.
     * */
    private void credit(ServerLevel serverLevel, CoinMarket coin, double units) {
        // Dust is indexed by coin ordinal, so every coin has its own remainder. Example: 0.7 held
        // plus 1.6 earned gives 2.3, so 2 units are paid and 0.3 is kept.
        int slot = coin.ordinal();
        accumulated[slot] += units;
        long whole = (long) Math.floor(accumulated[slot]);
        // Nothing is paid while the total stays below one unit. Whole units go to the owner's
        // wallet, or to the unowned sink.
        if (whole > 0) {
            accumulated[slot] -= whole;
            payout(serverLevel).mined(coin, whole);
        }
    }

    private void tickLitecoin(ServerLevel serverLevel, LocalDate date, long paidHashrate) {
        // Litecoin is paid first, and its chainExists result gates merge-mining.
        tickChain(serverLevel, CoinMarket.LTC, MiningAlgorithm.SCRYPT, date, paidHashrate);
        // No Dogecoin is paid while Litecoin has no data for the date. lastDogeRatePerHour was
        // already zeroed by tickChain.
        if (!lastChainExists) return;
        tickDogecoinMergeMined(serverLevel, date, paidHashrate);
    }

    private void tickDogecoinMergeMined(ServerLevel serverLevel, LocalDate date,
                                        long paidHashrate) {
        // Before the merge-mining start date, or without Dogecoin network data for the date, the
        // Dogecoin rate shows 0 and nothing is credited.
        if (date.isBefore(DogecoinBlockReward.MERGE_MINING_WITH_LITECOIN_START)) {
            lastDogeRatePerHour = 0L;
            return;
        }
        if (DogecoinNetworkHashrate.hashrateOn(date).isEmpty()) {
            lastDogeRatePerHour = 0L;
            return;
        }
        // The same paid Scrypt hashrate earns Dogecoin on top of Litecoin, with no extra power or
        // heat.
        ChainPayout.Tick tick = ChainPayout.mergeMined(
                CoinMarket.DOGE, MiningAlgorithm.SCRYPT, date, paidHashrate);
        lastDogeRatePerHour = tick.ratePerHour();
        credit(serverLevel, CoinMarket.DOGE, tick.unitsEarned());
    }

    // --- Container access -------------------------------------------------

    private static ItemStack component(ItemContainerContents contents, int role) {
        // A role beyond the container's size reads as empty. Defective parts also read as empty,
        // so they neither run nor draw power.
        ItemStack stack = role < contents.getSlots() ? contents.getStackInSlot(role) : ItemStack.EMPTY;
        // A defective part counts as an empty slot.
        return ComponentCondition.isDefective(stack) ? ItemStack.EMPTY : stack;
    }

    /** The stack in a component slot, whether defective or not. */
    private ItemStack peekComponent(int bay, int role) {
        // Unlike component(), this returns defective parts too, so rolls can still target a part
        // that already failed.
        ItemStack serverStack = inventory.getStackInSlot(bay);
        if (serverStack.isEmpty()) return ItemStack.EMPTY;
        var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                ItemContainerContents.EMPTY);
        return role < contents.getSlots() ? contents.getStackInSlot(role) : ItemStack.EMPTY;
    }

    /**
     * A failed part is replaced when under warranty, otherwise marked as
     * failed; the owner is told either way.
     */
    private void failComponent(int bay, int role) {
        // All three part-changing methods work on a copy: copy the container into a list of
        // ServerLayout.SLOT_COUNT, swap the one slot, and set a fresh container on the server
        // stack.
        if (!(level instanceof ServerLevel serverLevel)) return;
        ItemStack serverStack = inventory.getStackInSlot(bay);
        if (serverStack.isEmpty()) return;
        var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                ItemContainerContents.EMPTY);
        var list = NonNullList.withSize(ServerLayout.SLOT_COUNT, ItemStack.EMPTY);
        contents.copyInto(list);
        ItemStack target = list.get(role);
        // Empty or already-defective parts are left alone, so a part that fails twice in one tick
        // is not handled or reported twice.
        if (target.isEmpty() || ComponentCondition.isDefective(target)) return;
        // The name is taken before the part is replaced, so the message names the part that
        // failed.
        Component partName = target.getHoverName();
        // Warranty coverage is judged on the current era date. A covered part is swapped for a
        // replacement (RMA), while an uncovered one becomes a failed copy.
        boolean rma = Warranty.covers(
                target, MiningEra.currentDate(serverLevel));
        list.set(role, rma
                ? Warranty.replacement(target, serverLevel, worldPosition)
                : ComponentCondition.fail(target, serverLevel, worldPosition));
        serverStack.set(DataComponents.CONTAINER,
                ItemContainerContents.fromItems(list));
        // The owner message names the part, the rig block, the bay counted from 1, and the
        // coordinates. It is yellow for an RMA and red for a plain failure.
        OwnerMessages.aboutMachine(serverLevel, worldPosition,
                Component.translatable(
                                rma ? "reliability.rma" : "reliability.failed",
                                partName, getBlockState().getBlock().getName(), bay + 1,
                                worldPosition.getX(), worldPosition.getY(), worldPosition.getZ())
                        .withStyle(rma ? ChatFormatting.YELLOW
                                : ChatFormatting.RED));
    }

    /** An overclocked processor burns out; the owner is told. */
    private void burnComponent(int bay, int role) {
        // Follows the same copy-and-replace pattern as failComponent but never checks warranty, so
        // a burned processor always becomes a failed part.
        if (!(level instanceof ServerLevel serverLevel)) return;
        ItemStack serverStack = inventory.getStackInSlot(bay);
        if (serverStack.isEmpty()) return;
        var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                ItemContainerContents.EMPTY);
        var list = NonNullList.withSize(ServerLayout.SLOT_COUNT, ItemStack.EMPTY);
        contents.copyInto(list);
        ItemStack target = list.get(role);
        if (target.isEmpty() || ComponentCondition.isDefective(target)) return;
        Component partName = target.getHoverName();
        list.set(role, ComponentCondition.fail(target, serverLevel, worldPosition));
        serverStack.set(DataComponents.CONTAINER,
                ItemContainerContents.fromItems(list));
        // The message shows the current overclock as a whole percent. For example, a fraction of
        // 0.35 shows 35.
        OwnerMessages.aboutMachine(serverLevel, worldPosition,
                Component.translatable("overclock.burned",
                                partName, getBlockState().getBlock().getName(), bay + 1,
                                Math.round(Overclock.fraction(overclockStep) * 100))
                        .withStyle(ChatFormatting.RED));
        // Burning a part also grants the overclock advancement at this rig's position.
        ModAdvancements.awardAt(
                serverLevel, worldPosition, "operations/overclock_burned");
    }

    /**
     * Applies damage wear to one part: 1 for reliability or wear-zone rolls, 40 for a crash.
     */
    private void wearComponent(int bay, int role, int damage) {
        if (!(level instanceof ServerLevel serverLevel)) return;
        ItemStack serverStack = inventory.getStackInSlot(bay);
        if (serverStack.isEmpty()) return;
        var contents = serverStack.getOrDefault(DataComponents.CONTAINER,
                ItemContainerContents.EMPTY);
        var list = NonNullList.withSize(ServerLayout.SLOT_COUNT, ItemStack.EMPTY);
        contents.copyInto(list);
        ItemStack target = list.get(role);
        // Only empty slots are skipped. Defective parts still go through ComponentCondition.wear,
        // which decides what further wear does.
        if (target.isEmpty()) return;
        target = ComponentCondition.wear(
                target, damage, serverLevel, worldPosition);
        list.set(role, target);
        serverStack.set(DataComponents.CONTAINER,
                ItemContainerContents.fromItems(list));
    }

    /**
     * Software built for the miner platform. It supplies power, output, payout and crash
     * multipliers and is saved with the rig.
     */
    private final MachineSoftware software =
            new MachineSoftware(
                    OperatingSystem.Platform.MINER);
    /**
     * Packed OS, reinstall ticks and choice count received from the server, unpacked by the three
     * getters below.
     */
    private int clientSoftware;
    private long nextRetiredNotice;
    /**
     * Null means no pinned coin, so activeChain uses the algorithm's default chain.
     */
    @Nullable
    private CoinMarket targetChain;

    /** The OS this rig runs, as synced to the client. */
    public OperatingSystem getClientOperatingSystem() {
        return MachineSoftware.unpackOs(clientSoftware);
    }

    /** Remaining reinstall ticks, as synced to the client. */
    public int getClientReinstallTicks() {
        return MachineSoftware.unpackReinstallTicks(clientSoftware);
    }

    /**
     * Number of OS choices the server reported for this rig's position.
     */
    public int getClientSoftwareChoices() {
        return MachineSoftware.unpackChoiceCount(clientSoftware);
    }

    /** The rig's installed software. */
    public MachineSoftware getSoftware() {
        return software;
    }

    //region Ownership — every credit lands in the owner's wallet

    private final MachineOwner owner = new MachineOwner();

    @Override public MachineOwner getOwner() { return owner; }

    /** Owner label for display. */
    public Component getClientOwnerName() { return owner.displayName(); }

    /**
     * The credit bucket for this rig's owner — their wallet, or the UNOWNED
     * sink when no wallet is found. Never null:
     * an ownerless rig still runs, it just has nobody to pay.
     */
    private Wallet payout(ServerLevel level) {
        // An owner whose wallet cannot be found falls back to the UNOWNED sink, so credit() always
        // has a target.
        Wallet wallet = owner.wallet(level);
        return wallet != null ? wallet : Wallet.UNOWNED;
    }

    //endregion

    //region Persistence

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        software.save(tag);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.put("fanBay", fanBay.serializeNBT(registries));
        tag.put("energy", energyStorage.serializeNBT(registries));
        // Persist the OC dial so a reload doesn't reset the player's chosen level.
        tag.putInt("overclock", overclockStep);
        tag.putLong("soloBlocksFound", soloBlocksFound);
        // Each coin's dust is stored under that coin's own key, so a reload keeps remainders below
        // one unit.
        for (CoinMarket coin : CoinMarket.values()) {
            tag.putDouble(coin.dustKey, accumulated[coin.ordinal()]);
        }
        tag.putString("algorithm", algorithm.name());
        // No chain key is written when none is pinned. Loading then leaves targetChain null.
        if (targetChain != null) tag.putString("chain", targetChain.name());
        activity.save(tag);
        thermal.save(tag);
        // Only written when true, and a missing key loads as false.
        if (demo) tag.putBoolean("demo", true);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        demo = tag.getBoolean("demo");
        owner.load(tag);
        software.load(tag);
        inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        // A missing fan bay or energy tag leaves those in their current state.
        if (tag.contains("fanBay")) fanBay.deserializeNBT(registries, tag.getCompound("fanBay"));
        // Re-clamping the stored step keeps an out-of-range saved value inside the valid range.
        overclockStep = Overclock.clampStep(tag.getInt("overclock"));
        if (tag.contains("energy")) energyStorage.deserializeNBT(registries, tag.get("energy"));
        soloBlocksFound = tag.getLong("soloBlocksFound");
        // Cleared first so a tag without a chain key cannot leave a stale pin behind.
        targetChain = null;
        if (tag.contains("chain")) {
            // An unknown chain name is dropped, which falls back to the algorithm's default chain.
            try { targetChain = CoinMarket.valueOf(tag.getString("chain")); }
            catch (IllegalArgumentException dropped) { targetChain = null; }
        }
        for (CoinMarket coin : CoinMarket.values()) {
            accumulated[coin.ordinal()] = tag.getDouble(coin.dustKey);
        }
        // A missing algorithm key keeps the current value. An unknown name resets to SHA256.
        if (tag.contains("algorithm")) {
            try { algorithm = MiningAlgorithm.valueOf(tag.getString("algorithm")); }
            catch (IllegalArgumentException e) { algorithm = MiningAlgorithm.SHA256; }
        }
        activity.load(tag);
        thermal.load(tag);
    }
    //endregion

    //region Inventory

    private class MiningRigInventory extends ItemStackHandler {
        MiningRigInventory() { super(SLOT_COUNT); }

        /**
         * One server per bay.
         */
        @Override
        public int getSlotLimit(int slot) { return 1; }

        /**
         * Bays accept only server items, which carry the component container the tick reads.
         */
        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            // Only servers fit in the bays.
            return stack.getItem() instanceof ServerItem;
        }

        @Override
        protected void onContentsChanged(int slot) {
            // Let incidents react to the bay change and resync the bay lights.
            if (MiningRigBlockEntity.this.level != null) {
                // Incidents are told which bay changed, but only once the rig is in a level.
                Incidents.onBayChanged(MiningRigBlockEntity.this.level,
                        MiningRigBlockEntity.this.worldPosition, slot);
            }
            // Resyncs the bay lights after any bay edit, without waiting for the next tick's
            // publish.
            BladeActivityTracker.sync(MiningRigBlockEntity.this);
        }
    }
    //endregion

    //region Menu

    @Override
    public Component getDisplayName() {
        return Component.translatable("block.datacenter.mining_rig");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        // The menu gets this block entity directly, which is how it reads the synced client fields
        // and getDataAccess.
        return new MiningRigMenu(containerId, playerInventory, this);
    }
    //endregion

    //region Sync

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // Reuses the full save for the chunk-load update tag, so the client receives owner,
        // inventories, energy, dust, algorithm, chain, activity and thermal state.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        // The standard packet, which carries getUpdateTag's contents when the block is updated.
        return ClientboundBlockEntityDataPacket.create(this);
    }
    //endregion
}
