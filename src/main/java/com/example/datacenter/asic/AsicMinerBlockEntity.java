/*
 * Runs an ASIC mining machine. On the server each tick pulls power from the busway, runs the
 * thermal simulation (and, for liquid-cooled models, a loop that turns water into hot water), and
 * derives a hashrate from the power delivered and the thermal throttle. `mine` then routes that
 * hashrate by algorithm to the Bitcoin payout, the Litecoin payout with Dogecoin merge mining, or
 * the shared chain payout. Fractional coin amounts build up per coin until whole units can be
 * minted to the owner's wallet. The client side only plays machine sounds and reads values pushed
 * through the menu's `ContainerData`. Save and load persist energy, dust, selection, coolant,
 * thermal and activity state.
 */
package com.example.datacenter.asic;

import com.example.datacenter.Config;
import com.example.datacenter.DataCenterMod;
import com.example.datacenter.certification.ThermalMachine;
import com.example.datacenter.cooling.CoolantLoopHandler;
import com.example.datacenter.mining.BitcoinPayout;
import com.example.datacenter.mining.ChainPayout;
import com.example.datacenter.mining.ChainSpec;
import com.example.datacenter.mining.DogecoinBlockReward;
import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MiningIncome;
import com.example.datacenter.mining.MiningPolicy;
import com.example.datacenter.power.Busway;
import com.example.datacenter.power.BuswayMachine;
import com.example.datacenter.rack.MachineSoundSource;
import com.example.datacenter.rack.RackThermalSimulation;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModFluids;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.OwnedMachine;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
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
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.energy.EnergyStorage;

import org.jetbrains.annotations.Nullable;

public class AsicMinerBlockEntity extends BlockEntity implements MenuProvider, MachineSoundSource, ThermalMachine, OwnedMachine, BuswayMachine {

    private static final double BTC_SECONDS_PER_BLOCK = 600.0;
    /** Ethereum's pre-Merge block time, ~13.5 seconds. */
    private static final double ETH_SECONDS_PER_BLOCK = 13.5;

    private static final double SATOSHI_PER_BTC = 1E08;
    private static final double ETH_UNITS_PER_ETH = 1E08;
    /** One Kaspa is 100,000,000 sompi. */
    private static final double SOMPI_PER_KAS = 1E08;
    /** Litecoin targets 2.5-minute blocks, so 4 per hour. */
    private static final double LTC_SECONDS_PER_BLOCK = 150.0;
    /** One Litecoin is 100,000,000 litoshi. */
    private static final double LITOSHI_PER_LTC = 1E08;
    /** Dogecoin targets 1-minute blocks, 60 per hour. */
    private static final double DOGE_SECONDS_PER_BLOCK = 60.0;
    /** One Dogecoin is 100,000,000 koinu. */
    private static final double KOINU_PER_DOGE = 1E08;

    private final AsicSpec spec;
    /**
     * Buffer filled by the busway each tick and drained by `serverTick`. What is left after this
     * miner's draw is pushed to the block below.
     */
    private final EnergyStorage energyStorage;
    /** Active algorithm (one of spec.supportedAlgorithms()). */
    private MiningAlgorithm algorithm;
    private final RackThermalSimulation thermal = new RackThermalSimulation();
    /**
     * Present only for liquid-cooled specs. Every use below checks for null first.
     */
    @Nullable private final CoolantLoopHandler coolant;
    /** Water converted to hot water on the last tick, in mB. */
    private int lastFlowMb = 0;

    /**
     * Client mirrors, written only by the setters registered in `dataAccess`. The server never
     * reads them.
     */
    private int clientWaterMb, clientHotMb, clientFlowMb, clientTempDeciC, clientMode;
    public int getClientWaterMb() { return clientWaterMb; }
    public int getClientHotMb() { return clientHotMb; }
    public int getClientFlowMb() { return clientFlowMb; }
    public int getClientTempDeciC() { return clientTempDeciC; }
    public int getClientMode() { return clientMode; }
    @Override public RackThermalSimulation getThermal() { return thermal; }
    /**
     * The activity mask is set to 1 by `serverTick` whenever any power was delivered, and to 0
     * during a crash cooldown.
     */
    @Override public boolean soundRunning() { return activity.mask() != 0; }
    @Override public boolean soundFaulted() { return activity.faulted(); }
    @Override public float soundAirflowCfm() { return spec.coolingCfm(); }
    @Override public float soundLoad() { return 1.0f; }
    @Override public MachineSoundSource.Kind soundKind() { return MachineSoundSource.Kind.ASIC; }

    private final com.example.datacenter.rack.BladeActivityTracker activity = new com.example.datacenter.rack.BladeActivityTracker();

    private long currentHashrate = 0; // H/s computed on the last tick
    /**
     * Fractional coin units not yet paid out, indexed by `CoinMarket` ordinal. After each `credit`
     * every slot holds less than one whole unit, and the array is saved under each coin's
     * `dustKey`.
     */
    private final double[] accumulated = new double[CoinMarket.values().length];
    /**
     * Incremented only when the Bitcoin payout reports a found block.
     */
    private long soloBlocksFound = 0;
    /** Coin this machine is pointed at; {@code null} defers to
     *  {@link ChainSpec#defaultChain} - always valid, resolved per tick. */
    @Nullable
    private CoinMarket targetChain;
    /** Transient: the most recent tick's network state, for the block panel. */
    private double lastNetworkHashrate = 0;
    /**
     * Like the other last* values, cleared whenever a tick mines nothing, so the panel never shows
     * stale figures.
     */
    private double lastShare = 0;
    private long lastRatePerHour = 0;

    // Merge-mined Dogecoin rate per hour.
    private long lastDogeRatePerHour = 0;


    // Periodic debug logging (config: MACHINE_DEBUG_LOG).
    private int debugTickCounter = 0;

    private int clientEnergyStored;
    private int clientEnergyMax;
    private long clientHashrate;
    private long clientRatePerHour;
    private long clientDogeRatePerHour;
    private int clientPowerDelivered;
    public long getClientDogeRatePerHour() { return clientDogeRatePerHour; }
    public long getClientRatePerHour() { return clientRatePerHour; }
    public int getClientPowerDelivered() { return clientPowerDelivered; }
    private int clientAlgorithmOrdinal;
    /**
     * Built once in the constructor. Each entry pairs a server-side getter with a client-side
     * setter, and the order of the add calls fixes each value's position in the sync.
     */
    private final ContainerData dataAccess;

    public AsicMinerBlockEntity(BlockPos pos, BlockState state, AsicSpec spec) {
        super(ModBlockEntities.ASIC_MINER.get(), pos, state);
        this.spec = spec;
        this.algorithm = spec.algorithm();
        // Buffer holds three times the rated draw.
        int rated = Math.max(1, spec.powerDrawWatts());
        this.energyStorage = new EnergyStorage(rated * 3, rated, rated);
        // The coolant tank holds 4000 mB, and its filter accepts only water.
        this.coolant = spec.liquidCooled()
                ? new CoolantLoopHandler(4000, stack -> stack.getFluid().isSame(Fluids.WATER))
                : null;
        this.dataAccess = ChunkedContainerData.builder()
                .addInt(energyStorage::getEnergyStored, value -> clientEnergyStored = value)
                .addInt(energyStorage::getMaxEnergyStored, value -> clientEnergyMax = value)
                .addLong(() -> currentHashrate, value -> clientHashrate = value)
                .addLong(() -> lastRatePerHour, value -> clientRatePerHour = value)
                // Payout mode of this block's market, read on the server.
                .addPlain(() -> level instanceof net.minecraft.server.level.ServerLevel sl
                                ? MiningPolicy.forMachine(sl, worldPosition).modeCode(MiningEra.currentDate(sl)) : 0,
                        v -> clientPayoutMode = v)
                // Saturated to int for the menu sync.
                .addInt(() -> (int) Math.min(Integer.MAX_VALUE, soloBlocksFound),
                        v -> clientSoloBlocksHere = v)
                .addLong(() -> lastDogeRatePerHour, value -> clientDogeRatePerHour = value)
                .addPlain(() -> lastPowerDelivered, value -> clientPowerDelivered = value)
                .addPlain(() -> algorithm.ordinal(), value -> clientAlgorithmOrdinal = value)
                .addInt(() -> Math.round(thermal.getTempC() * 10f), value -> clientTempDeciC = value)
                .addPlain(thermal::getLastMode, value -> clientMode = value)
                .addPlain(() -> coolant == null ? 0 : coolant.input().getFluidAmount(), value -> clientWaterMb = value)
                .addPlain(() -> coolant == null ? 0 : coolant.output().getFluidAmount(), value -> clientHotMb = value)
                .addPlain(() -> lastFlowMb, value -> clientFlowMb = value)
                .build();
    }

    public AsicSpec getSpec() {
        return spec;
    }

    public MiningAlgorithm getAlgorithm() {
        return algorithm;
    }

    /** Selection by algorithm - points the machine at that algorithm's default chain. */
    public void setAlgorithm(MiningAlgorithm selected) {
        // The algorithm change goes through `setChain`, so unsupported algorithms are ignored and
        // stats are reset in one place.
        setChain(ChainSpec.defaultChain(selected));
    }

    /** Points the machine at a coin. Only takes effect if its model supports
     *  the coin's algorithm; resets the last tick's hashrate and payout stats. */
    public void setChain(CoinMarket chain) {
        MiningAlgorithm selected = ChainSpec.of(chain).algorithm();
        // An unsupported coin returns silently and leaves the current selection untouched.
        if (!spec.supportedAlgorithms().contains(selected)) return;
        // Re-selecting the current chain returns before the reset below, so the stats and the
        // dirty flag stay as they are.
        if (algorithm == selected && targetChain == chain) return;
        algorithm = selected;
        targetChain = chain;
        currentHashrate = 0;
        lastNetworkHashrate = 0;
        lastShare = 0;
        lastRatePerHour = 0;
        lastDogeRatePerHour = 0;
        lastChainExists = false;
        setChanged();
    }

    @Nullable
    public CoolantLoopHandler getCoolant() { return coolant; }

    public MiningAlgorithm getClientAlgorithm() {
        MiningAlgorithm[] values = MiningAlgorithm.values();
        // `floorMod` keeps the index inside the enum even for a negative or out-of-range synced
        // ordinal; -1, for example, maps to the last value.
        return values[Math.floorMod(clientAlgorithmOrdinal, values.length)];
    }

    @Override
    public EnergyStorage getEnergyStorage() {
        return energyStorage;
    }

    @Override public BuswayMachine.Family busFamily() { return BuswayMachine.Family.ASIC; }

    /**
     * The busway is told of this machine when it loads and when it is removed, so its set of
     * machines follows the block's lifetime.
     */
    @Override public void onLoad() { super.onLoad(); Busway.changed(level, worldPosition); }
    @Override public void setRemoved() { super.setRemoved(); Busway.changed(level, worldPosition); }

    public ContainerData getDataAccess() { return dataAccess; }

    public long getCurrentHashrate() { return currentHashrate; }
    public double getLastNetworkHashrate() { return lastNetworkHashrate; }
    /** Share reported by the last payout tick. */
    public double getLastShare() { return lastShare; }
    /** Whether the active chain currently issues blocks at all. */
    private boolean lastChainExists = false;
    public boolean isLastChainExists() { return lastChainExists; }

    public int getClientEnergyStored() { return clientEnergyStored; }
    public int getClientEnergyMax() { return clientEnergyMax; }
    public long getClientHashrate() { return clientHashrate; }

    public static void tick(Level level, BlockPos pos, BlockState state, AsicMinerBlockEntity be) {
        // On the client only the sound update runs. Everything below is server-only.
        if (level.isClientSide) { com.example.datacenter.client.sound.MachineSounds.tick(be); return; }
        // Drawing from the busway before `serverTick` fills the buffer that this tick's extraction
        // reads.
        com.example.datacenter.power.Busway.draw(be);
        be.serverTick();
        // Pass energy down unless the block below is another miner.
        if (!(level.getBlockState(pos.below()).getBlock() instanceof AsicMinerBlock)) {
            com.example.datacenter.power.EnergyPassthrough.pushDown(level, pos, be.energyStorage);
        }
        // Keeps the WALLED state in step with the surroundings.
        // Checked every 2s, set only on change.
        refreshWalled(level, pos, state);
    }

    private static void refreshWalled(Level level, BlockPos pos, BlockState state) {
        // Adding the packed position spreads the checks: each miner re-evaluates once every 40
        // ticks, but on its own offset. Flag 3 both notifies neighbours and sends the change to
        // clients.
        if ((level.getGameTime() + pos.asLong()) % 40L != 0L) return;
        boolean walled = AsicMinerBlock.isWalledIn(level, pos, state.getValue(AsicMinerBlock.FACING));
        if (state.getValue(AsicMinerBlock.WALLED) != walled) {
            level.setBlock(pos, state.setValue(AsicMinerBlock.WALLED, walled), 3);
        }
    }

    private void serverTick() {
        // The counter advances only while the debug config is on, so logging happens once every 20
        // ticks.
        boolean debugThisTick = Config.MACHINE_DEBUG_LOG.get() && ++debugTickCounter >= 20;
        if (debugThisTick) debugTickCounter = 0;

        net.minecraft.core.Direction facing = getBlockState().getValue(HorizontalDirectionalBlock.FACING);
        // During a crash cooldown the machine mines nothing and draws no energy from its buffer.
        // It publishes a faulted, idle state and returns before any payout logic.
        if (thermal.isCoolingDown()) {
            thermal.setLiquidCooling(0); // the cooldown draws no water
            thermal.tickCooldown(level, worldPosition, facing, spec.coolingCfm());
            lastPowerDelivered = 0;
            currentHashrate = 0; lastNetworkHashrate = 0; lastShare = 0; lastRatePerHour = 0; lastDogeRatePerHour = 0; lastChainExists = false;
            activity.publish(this, 0, true);
            setChanged();
            return;
        }

        int rated = spec.powerDrawWatts();
        // Takes up to the rated draw. With rated 3000 and only 1500 buffered, `powerRatio` below
        // becomes 0.5.
        int powerDelivered = energyStorage.extractEnergy(rated, false);
        com.example.datacenter.power.SitePower.reportDrawn(level, powerDelivered);
        this.lastPowerDelivered = powerDelivered;
        // The guard avoids dividing by a zero or negative rating.
        float powerRatio = rated <= 0 ? 0 : (float) powerDelivered / rated;
        int flow = 0;
        if (coolant != null) {
            // Liquid cooling capacity from the water available for conversion.
            flow = coolant.convertible(spec.ratedFlowMb());
            thermal.setLiquidCooling(flow * 83.6f);
        }
        thermal.update(level, worldPosition, facing, powerDelivered, spec.coolingCfm());
        // Discharge only what the hardware actually accepted.
        if (coolant != null) {
            // Converts only as much water as the heat actually removed, at 1672 per mB, rounded up
            // and capped by the available flow. With flow 10 and 3344 liquid watts, ceil(2.0) = 2
            // mB becomes hot water.
            int heated = Math.min(flow, (int) Math.ceil(thermal.getLastLiquidWatts() / 1672.0f));
            lastFlowMb = heated > 0 ? coolant.convert(heated, ModFluids.HOT_WATER.get()) : 0;
        }
        // The random crash roll happens only inside the crash zone. A hit starts the cooldown that
        // the next ticks take.
        if (thermal.isCrashZone() && level.random.nextFloat() < thermal.crashChance(0, 0))
            thermal.startCrashCooldown();
        // Thermal throttle derates the output.
        currentHashrate = (long) (spec.hashesPerSecondFor(algorithm) * powerRatio * thermal.getPerformanceThrottle());

        activity.publish(this, powerDelivered > 0 ? 1 : 0, com.example.datacenter.incident.Incidents.anyFault(level, worldPosition));
        // Incident rolls happen only on powered ticks. The flags tell the roll whether the machine
        // is air-cooled or liquid-cooled.
        if (powerDelivered > 0 && level instanceof net.minecraft.server.level.ServerLevel sl)
            com.example.datacenter.incident.Incidents.rollMachine(sl, worldPosition, thermal.getTempC(), coolant == null, coolant != null, java.util.List.of(), sl.getRandom());

        mine(currentHashrate);

        if (debugThisTick) {
            DataCenterMod.LOGGER.info("[AsicMiner {} {}] rated={} delivered={} hashrate={} networkHashrate={} share={}",
                    getBlockPos(), spec.realModel(), rated, powerDelivered, currentHashrate,
                    lastNetworkHashrate, lastShare);
        }
        setChanged();
    }

    /** Mines a tick at {@code hashrate}; a shelf mines its bays through it. */
    void mine(long hashrate) {
        currentHashrate = hashrate;
        // Site mining-hardware census: this tick's real output by algorithm.
        com.example.datacenter.endgame.HashCensus.report(level, worldPosition, algorithm, currentHashrate);

        if (currentHashrate > 0 && level instanceof ServerLevel serverLevel) {
            LocalDate date = MiningEra.currentDate(level);
            // SCRYPT always means Litecoin here, with Dogecoin merge-mined on top. Other
            // algorithms use whatever `activeChain` resolves.
            switch (algorithm) {
                case SHA256 -> {
                    // Bitcoin pays through BitcoinPayout; every other SHA256
                    // coin through the shared math of ChainPayout.
                    if (activeChain() == CoinMarket.BTC) tickBitcoin(serverLevel, date, currentHashrate);
                    else tickChain(serverLevel, activeChain(), MiningAlgorithm.SHA256, date, currentHashrate);
                }
                case SCRYPT -> tickLitecoin(serverLevel, date, currentHashrate);
                default -> tickChain(serverLevel, activeChain(), algorithm, date, currentHashrate);
            }
        } else {
            // A zero hashrate or a non-server level clears all payout stats, so the panel shows no
            // rate.
            lastNetworkHashrate = 0;
            lastShare = 0;
            lastRatePerHour = 0;
            lastDogeRatePerHour = 0;
            lastChainExists = false;
        }
    }

    private void tickBitcoin(ServerLevel serverLevel, LocalDate date, long hashrateThisTick) {
        BitcoinPayout.Tick t = BitcoinPayout.tick(serverLevel, date, hashrateThisTick,
                getBlockState().getBlock().getName(), worldPosition);
        // When no Bitcoin chain exists for the date, the stats are zeroed and nothing is credited.
        lastChainExists = t.chainExists();
        if (!t.chainExists()) { lastNetworkHashrate = 0; lastShare = 0; lastRatePerHour = 0; return; }

        lastNetworkHashrate = t.network();
        lastShare = t.share();
        lastRatePerHour = t.ratePerHour();

        if (t.blockFound()) {
            // The dirty flag is set at once, so the persistent block count is saved even if a
            // later step returns early.
            soloBlocksFound++;
            setChanged();
        }

        // The satoshi amount is passed through `MiningIncome.scale` before it enters the dust
        // accumulator.
        credit(serverLevel, CoinMarket.BTC, MiningIncome.scale(t.satoshiEarned()));
    }

    private void tickChain(ServerLevel serverLevel, CoinMarket coin, MiningAlgorithm alg, LocalDate date, long hashrateThisTick) {
        ChainPayout.Tick tick = ChainPayout.tick(coin, alg, date, hashrateThisTick);
        lastChainExists = tick.chainExists();
        // The Dogecoin rate is cleared first, so only the Litecoin path, which runs merge mining
        // after this, can show a non-zero value.
        lastDogeRatePerHour = 0;
        if (!tick.chainExists()) { lastNetworkHashrate = 0; lastShare = 0; lastRatePerHour = 0; return; }
        lastNetworkHashrate = tick.network();
        lastShare = tick.share();
        lastRatePerHour = tick.ratePerHour();
        // The helper receives and returns the stored value, so it decides when the next
        // retired-chain notice may appear. The value lives only in memory.
        nextRetiredNotice = com.example.datacenter.mining.RetiredChainNotice.maybe(
                serverLevel, worldPosition, coin, date, nextRetiredNotice);
        credit(serverLevel, coin, tick.unitsEarned());
    }

    /** The coin this machine mines - the stored selection if it is valid for
     *  the installed algorithm, else the class default, so a stale or
     *  incompatible save can never wedge the payout loop. */
    public CoinMarket activeChain() {
        // `targetChain` can be null or, after a load, point at another algorithm's coin. Either
        // case falls back to the algorithm's default.
        if (targetChain != null && ChainSpec.of(targetChain).algorithm() == algorithm) return targetChain;
        return ChainSpec.defaultChain(algorithm);
    }

    public CoinMarket getClientChain() { return activeChain(); }

    private void credit(ServerLevel serverLevel, CoinMarket coin, double units) {
        int slot = coin.ordinal();
        // Whole units are paid and the remainder kept. With 0.7 already stored and 1.6 earned, the
        // slot reaches 2.3, 2 units are minted and 0.3 stays.
        accumulated[slot] += units;
        long whole = (long) Math.floor(accumulated[slot]);
        if (whole > 0) {
            accumulated[slot] -= whole;
            payout(serverLevel).mined(coin, whole);
        }
    }

    private void tickLitecoin(ServerLevel serverLevel, LocalDate date, long hashrateThisTick) {
        tickChain(serverLevel, CoinMarket.LTC, MiningAlgorithm.SCRYPT, date, hashrateThisTick);
        // Merge mining depends on the Litecoin chain existing on this tick. Without it, the
        // Dogecoin rate stays at the 0 set by `tickChain`.
        if (lastChainExists) tickDogecoinMergeMined(serverLevel, date, hashrateThisTick);
    }

    private void tickDogecoinMergeMined(ServerLevel serverLevel, LocalDate date, long hashrateThisTick) {
        // Before the merge-mining start date there is no Dogecoin income, only a cleared rate.
        if (date.isBefore(DogecoinBlockReward.MERGE_MINING_WITH_LITECOIN_START)) { lastDogeRatePerHour = 0; return; }

        ChainPayout.Tick tick = ChainPayout.mergeMined(CoinMarket.DOGE, MiningAlgorithm.SCRYPT, date, hashrateThisTick);
        lastDogeRatePerHour = tick.ratePerHour();
        credit(serverLevel, CoinMarket.DOGE, tick.unitsEarned());
    }

    private final MachineOwner owner = new MachineOwner();
    @Override public MachineOwner getOwner() { return owner; }

    public Component getClientOwnerName() { return owner.displayName(); }

    /** The wallet a drip should be minted to - the owner's, or the unowned sink. */
    private Wallet payout(ServerLevel level) {
        // Unowned machines still mint, but into `Wallet.UNOWNED`.
        Wallet wallet = owner.wallet(level);
        return wallet != null ? wallet : Wallet.UNOWNED;
    }

    private int clientPayoutMode;
    public int getClientPayoutMode() { return clientPayoutMode; }

    private int clientSoloBlocksHere;
    public int getClientSoloBlocksHere() { return clientSoloBlocksHere; }

    private long nextRetiredNotice = 0L; // server-owned, not saved
    private int lastPowerDelivered = 0;

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        owner.save(tag);
        tag.put("energy", energyStorage.serializeNBT(registries));
        // Dust for every coin is written, including zeros.
        for (CoinMarket coin : CoinMarket.values()) tag.putDouble(coin.dustKey, accumulated[coin.ordinal()]);
        tag.putLong("soloBlocksFound", soloBlocksFound);
        tag.putString("algorithm", algorithm.name());
        // An absent chain key means no stored selection, which `activeChain` resolves to the
        // default.
        if (targetChain != null) tag.putString("chain", targetChain.name());
        if (coolant != null) tag.put("coolant", coolant.save(registries));
        thermal.save(tag);
        activity.save(tag);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        owner.load(tag);
        // Coolant state is restored only for liquid-cooled models; an air-cooled spec ignores any
        // saved coolant.
        if (coolant != null && tag.contains("coolant")) coolant.load(registries, tag.getCompound("coolant"));
        if (tag.contains("energy")) {
            energyStorage.deserializeNBT(registries, tag.get("energy"));
        }
        soloBlocksFound = tag.getLong("soloBlocksFound");
        // Cleared before parsing, so a missing key or an unknown coin name both load as no
        // selection.
        targetChain = null;
        if (tag.contains("chain")) {
            try { targetChain = CoinMarket.valueOf(tag.getString("chain")); }
            catch (IllegalArgumentException unknownChain) { targetChain = null; }
        }
        // A missing dust key reads as 0.
        for (CoinMarket coin : CoinMarket.values()) accumulated[coin.ordinal()] = tag.getDouble(coin.dustKey);
        thermal.load(tag);
        activity.load(tag);
        // A saved algorithm the model doesn't support falls back to the spec's default. Without
        // the key, the algorithm set by the constructor stays.
        if (tag.contains("algorithm")) {
            String saved = tag.getString("algorithm");
            algorithm = spec.supportedAlgorithms().stream()
                    .filter(a -> a.name().equals(saved))
                    .findFirst()
                    .orElse(spec.algorithm());
        }
    }

    // MenuProvider

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Nullable
    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new AsicMinerMenu(containerId, playerInventory, this);
    }

    // Sync

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The client update tag reuses the full save, so clients receive owner, energy, dust,
        // selection, coolant and thermal state.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    @Nullable
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
