package com.example.datacenter.rack;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;

/**
 * The thermal model shared by every machine: a heatsink warmed by the watts
 * the machine burns and cooled by its airflow against the air it breathes.
 * Air comes in at the front and leaves at the back. Open to the sky the heat
 * vanishes; in a sealed room every watt warms that room's air, which leaks
 * slowly to the outdoors and is what every machine in it breathes.
 *
 * <p>Above {@link #THROTTLE_C} the machine throttles and its parts wear; at
 * {@link #CRASH_C} it may crash and sit out a cooldown. Dust gathers with run
 * time and costs cooling; a filter slows it and is used up. Liquid cooling
 * carries heat into water warmed by up to 20 K.</p>
 */
public class RackThermalSimulation {
    public static final float OUTDOOR_C = 20f;
    /** The fixed temperature while {@code machines.heatEnabled} is off. */
    public static final float HEAT_OFF_C = 35f;
    public static final float THROTTLE_C = 85f;
    public static final float CRASH_C = 100f;

    /** Display codes of {@link #getLastMode()}. */
    public static final int MODE_OPEN = 0, MODE_SEALED = 1, MODE_BLOCKED = 2, MODE_EXHAUST_BLOCKED = 3,
            MODE_INTAKE_BLOCKED = 4, MODE_LARGE = 5, MODE_OFF = 6;

    private static final float SECONDS_PER_TICK = 0.05f;
    /** Heat one CFM of air carries per kelvin it warms (1.2 kg/m³ × 1005 J/kg K). */
    private static final float AIR_W_PER_K_PER_CFM = 0.569f;
    /** Heatsink-to-air conductance one CFM buys. */
    private static final float SINK_W_PER_K_PER_CFM = 0.1f;
    /** Natural convection per heatsink unit, with no airflow at all. */
    private static final float PASSIVE_W_PER_K = 3f;
    /** Heat capacity per heatsink unit (one occupied bay). */
    private static final float HEATSINK_J_PER_K = 8_000f;
    private static final float WATER_IN_C = 20f;
    private static final float WATER_RISE_K = 20f;
    /** A full layer of dust halves the airflow's cooling. */
    private static final float DUST_COOLING_LOSS = 0.5f;
    /** A filter lets a fifth of the dust through. */
    private static final float FILTERED_DUST = 0.2f;
    private static final float MIN_THROTTLE = 0.25f;
    /** Chance per component and tick at the throttle point; rises 10 % per kelvin above it. */
    private static final float WEAR_CHANCE = 1f / 2400f;
    /** Chance per tick at the crash point; rises 10 % per kelvin above it. */
    private static final float CRASH_CHANCE = 1f / 600f;
    private static final int CRASH_COOLDOWN_TICKS = 600;
    private static final double HOURS_PER_YEAR = 8766.0;

    /** Room air: the air of a single block's volume, walls leaking 2 W/K per cell. */
    private static final float ROOM_J_PER_K_PER_CELL = 1_200f;
    private static final float ROOM_LOSS_W_PER_K_PER_CELL = 2f;
    private static final long ROOM_FORGET_TICKS = 6_000L;
    private static final Map<Level, Map<Long, RoomAir>> ROOMS = new WeakHashMap<>();

    private float tempC = OUTDOOR_C;
    private float dustPercent = 0f;
    /** Negative: no filter fitted. */
    private float filterPercent = -1f;
    private int cooldownTicks = 0;
    private int heatsinkScale = 1;
    private float liquidWPerK = 0f;

    private int lastMode = MODE_OPEN;
    private float lastCapacityWatts, lastLiquidWatts;
    private float lastRoomTempC = OUTDOOR_C, lastIntakeTempC = OUTDOOR_C, lastExhaustTempC = OUTDOOR_C;

    private RoomFinder.Result intake, exhaust;
    private Direction lookedFacing;
    private long nextLook;

    public RackThermalSimulation() {}

    /** One tick of running: {@code heatWatts} burned, {@code airflowCfm} blown through. */
    public void update(Level level, BlockPos pos, Direction facing, float heatWatts, float airflowCfm) {
        if (Config.DUST_ENABLED.get() && heatWatts > 0 && airflowCfm > 0) gatherDust();
        if (!Config.HEAT_ENABLED.get()) {
            tempC = HEAT_OFF_C;
            lastMode = MODE_OFF;
            lastCapacityWatts = 0f;
            lastLiquidWatts = 0f;
            lastRoomTempC = lastIntakeTempC = lastExhaustTempC = HEAT_OFF_C;
            return;
        }
        look(level, pos, facing);
        boolean inFree = intake.kind() != RoomFinder.Kind.BLOCKED;
        boolean outFree = exhaust.kind() != RoomFinder.Kind.BLOCKED;
        // The free side the machine breathes and the side its heat goes to.
        RoomFinder.Result breathes = inFree ? intake : exhaust;
        RoomFinder.Result warms = outFree ? exhaust : intake;
        float inC = inFree || outFree ? spaceTempC(level, breathes) : OUTDOOR_C;

        float cfm = inFree && outFree ? airflowCfm : 0f;
        float gAir = cfm * SINK_W_PER_K_PER_CFM * (1f - DUST_COOLING_LOSS * dustPercent / 100f)
                + PASSIVE_W_PER_K * heatsinkScale;
        float qAir = gAir * (tempC - inC);
        float qLiquid = liquidWPerK * Math.max(0f, Math.min(WATER_RISE_K, tempC - WATER_IN_C));
        tempC += (heatWatts - qAir - qLiquid) * SECONDS_PER_TICK / (HEATSINK_J_PER_K * heatsinkScale);
        if (inFree || outFree) heatSpace(level, warms, qAir);

        lastLiquidWatts = qLiquid;
        lastCapacityWatts = Math.max(0f, gAir * (THROTTLE_C - inC) + liquidWPerK * WATER_RISE_K);
        lastIntakeTempC = inC;
        lastExhaustTempC = cfm > 0 ? Math.min(tempC, inC + qAir / (cfm * AIR_W_PER_K_PER_CFM)) : tempC;
        lastRoomTempC = intake.kind() == RoomFinder.Kind.SEALED ? spaceTempC(level, intake)
                : exhaust.kind() == RoomFinder.Kind.SEALED ? spaceTempC(level, exhaust) : OUTDOOR_C;
        if (!inFree && !outFree) lastMode = MODE_BLOCKED;
        else if (!outFree) lastMode = MODE_EXHAUST_BLOCKED;
        else if (!inFree) lastMode = MODE_INTAKE_BLOCKED;
        else if (intake.kind() == RoomFinder.Kind.SEALED || exhaust.kind() == RoomFinder.Kind.SEALED) lastMode = MODE_SEALED;
        else if (intake.kind() == RoomFinder.Kind.LARGE || exhaust.kind() == RoomFinder.Kind.LARGE) lastMode = MODE_LARGE;
        else lastMode = MODE_OPEN;
    }

    /** One tick of the crash cooldown: no heat, the fans still blow. */
    public void tickCooldown(Level level, BlockPos pos, Direction facing, float airflowCfm) {
        update(level, pos, facing, 0f, airflowCfm);
        if (cooldownTicks > 0) cooldownTicks--;
    }

    public boolean isCoolingDown() { return cooldownTicks > 0; }

    public void startCrashCooldown() { cooldownTicks = CRASH_COOLDOWN_TICKS; }

    /** Re-reads the spaces in front of and behind the machine every {@link RoomFinder#CACHE_TICKS} ticks. */
    private void look(Level level, BlockPos pos, Direction facing) {
        long now = level.getGameTime();
        if (intake != null && facing == lookedFacing && now < nextLook) return;
        intake = RoomFinder.find(level, pos.relative(facing));
        exhaust = RoomFinder.find(level, pos.relative(facing.getOpposite()));
        lookedFacing = facing;
        nextLook = now + RoomFinder.CACHE_TICKS;
    }

    private void gatherDust() {
        double yearShare = MiningEra.fictionalHoursPerTick() / HOURS_PER_YEAR;
        // A year of running fills the machine; a filter lasts a year.
        boolean filtered = filterPercent > 0;
        dustPercent = Math.min(100f, dustPercent + (float) (100.0 * yearShare * (filtered ? FILTERED_DUST : 1f)));
        if (filtered) {
            filterPercent -= (float) (100.0 * yearShare);
            if (filterPercent <= 0) filterPercent = -1f;
        }
    }

    //region Readings

    public float getTempC() { return tempC; }

    /** 1 up to the throttle point, falling to a quarter at the crash point. */
    public float getPerformanceThrottle() {
        if (tempC <= THROTTLE_C) return 1f;
        return Math.max(MIN_THROTTLE, 1f - (1f - MIN_THROTTLE) * (tempC - THROTTLE_C) / (CRASH_C - THROTTLE_C));
    }

    public boolean isWearZone() { return tempC >= THROTTLE_C; }

    /** Chance per powered component this tick to take one wear; dust makes it worse. */
    public float wearChance() {
        return WEAR_CHANCE * (1f + (tempC - THROTTLE_C) / 10f) * (1f + dustPercent / 100f);
    }

    public boolean isCrashZone() { return tempC >= CRASH_C; }

    /** Chance to crash this tick; good RAM and stable processors each take off their share. */
    public float crashChance(float ramReduction, float cpuStabilityBonus) {
        float ram = Math.max(0f, Math.min(1f, ramReduction));
        float cpu = Math.max(0f, Math.min(1f, cpuStabilityBonus));
        return CRASH_CHANCE * (1f + (tempC - CRASH_C) / 10f) * (1f - ram) * (1f - cpu);
    }

    /** Heatsink mass and natural convection follow the occupied bays (at least one). */
    public void setHeatsinkScale(int occupiedBays) { heatsinkScale = Math.max(1, occupiedBays); }

    public boolean hasLiquidCooling() { return liquidWPerK > 0; }

    /** Liquid cooling's capacity in W/K of water flow (83.6 per mB/t). */
    public void setLiquidCooling(float wattsPerKelvin) { liquidWPerK = Math.max(0f, wattsPerKelvin); }

    /** Heat the water carried away on the last tick. */
    public float getLastLiquidWatts() { return lastLiquidWatts; }

    public int getLastMode() { return lastMode; }

    /** Watts the machine can shed before it throttles, at the present intake temperature. */
    public float getLastCapacityWatts() { return lastCapacityWatts; }

    public float getLastRoomTempC() { return lastRoomTempC; }

    public float getLastIntakeTempC() { return lastIntakeTempC; }

    public float getLastExhaustTempC() { return lastExhaustTempC; }

    public float getDustPercent() { return dustPercent; }

    /** Negative with no filter, else the percent left. */
    public float getFilterPercent() { return filterPercent; }

    //endregion

    //region Maintenance

    /** Blows the dust out. False when there was none. */
    public boolean blowDust() {
        if (dustPercent <= 0f) return false;
        dustPercent = 0f;
        return true;
    }

    /** Fits a fresh filter. False when a fresh one is already in. */
    public boolean installFilter() {
        if (filterPercent >= 100f) return false;
        filterPercent = 100f;
        return true;
    }

    //endregion

    //region Room air

    /** The air temperature of the space at {@code cell}: its room's, or the outdoors'. */
    public static float spaceTempC(Level level, BlockPos cell) {
        return spaceTempC(level, RoomFinder.find(level, cell));
    }

    /** Adds (or, negative, takes) {@code watts} to the room at {@code cell} for this tick; outdoors it vanishes. */
    public static void heatSpace(Level level, BlockPos cell, float watts) {
        heatSpace(level, RoomFinder.find(level, cell), watts);
    }

    private static float spaceTempC(Level level, RoomFinder.Result space) {
        if (space.kind() != RoomFinder.Kind.SEALED) return OUTDOOR_C;
        return room(level, space).tempC;
    }

    private static void heatSpace(Level level, RoomFinder.Result space, float watts) {
        if (space.kind() == RoomFinder.Kind.SEALED) room(level, space).pendingWatts += watts;
    }

    private static RoomAir room(Level level, RoomFinder.Result space) {
        Map<Long, RoomAir> rooms = ROOMS.computeIfAbsent(level, l -> new HashMap<>());
        long now = level.getGameTime();
        RoomAir air = rooms.get(space.key());
        if (air == null) {
            rooms.entrySet().removeIf(e -> now - e.getValue().tick > ROOM_FORGET_TICKS);
            air = new RoomAir(now);
            rooms.put(space.key(), air);
        }
        air.advance(now, space.size());
        return air;
    }

    /** A sealed room's air; heat added during a tick is applied when the next tick first touches it. */
    private static final class RoomAir {
        float tempC = OUTDOOR_C;
        float pendingWatts;
        long tick;

        RoomAir(long tick) { this.tick = tick; }

        void advance(long now, int cells) {
            if (now <= tick) return;
            float capacity = cells * ROOM_J_PER_K_PER_CELL;
            tempC += pendingWatts * SECONDS_PER_TICK / capacity;
            float seconds = Math.min(now - tick, 200L) * SECONDS_PER_TICK;
            float loss = (float) Math.exp(-cells * ROOM_LOSS_W_PER_K_PER_CELL * seconds / capacity);
            tempC = OUTDOOR_C + (tempC - OUTDOOR_C) * loss;
            pendingWatts = 0f;
            tick = now;
        }
    }

    //endregion

    //region Persistence

    public void save(CompoundTag tag) {
        tag.putFloat("heatTempC", tempC);
        tag.putFloat("heatDust", dustPercent);
        tag.putFloat("heatFilter", filterPercent);
        tag.putInt("heatCooldown", cooldownTicks);
    }

    public void load(CompoundTag tag) {
        tempC = tag.contains("heatTempC") ? tag.getFloat("heatTempC") : OUTDOOR_C;
        dustPercent = tag.getFloat("heatDust");
        filterPercent = tag.contains("heatFilter") ? tag.getFloat("heatFilter") : -1f;
        cooldownTicks = tag.getInt("heatCooldown");
    }

    //endregion
}
