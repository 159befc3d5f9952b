package com.example.datacenter.rack;

import com.example.datacenter.Config;
import com.example.datacenter.power.SitePower;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.energy.EnergyStorage;

/**
 * A fan built into a wall: it swaps the air in front of it with the air
 * behind it, so it moves heat from the warmer side to the cooler one and can
 * never make a room colder than the place it blows into. With its exhaust
 * blocked it does nothing. Each overclock level adds half the base airflow;
 * power follows the cube of the airflow, so the top level moves twice the
 * air for eight times the power.
 */
public class RoomFanBlockEntity extends BlockEntity {
    public static final float BASE_CFM = 2000f;
    /** FE per tick at level 0. */
    public static final int BASE_POWER = 150;
    private static final int MAX_OVERCLOCK_LEVEL = 2;
    private static final float AIR_W_PER_K_PER_CFM = 0.569f;

    private final EnergyStorage energyStorage = new EnergyStorage(BASE_POWER * 16, BASE_POWER * 8, BASE_POWER * 8);
    private int overclockLevel;
    private boolean running;
    private boolean exhaustBlocked;
    private float intakeRoomTempC = Float.NaN;

    public RoomFanBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ROOM_FAN.get(), pos, state);
    }

    public static void tick(Level level, BlockPos pos, BlockState state, RoomFanBlockEntity be) {
        if (!level.isClientSide) be.serverTick(state.getValue(HorizontalDirectionalBlock.FACING));
    }

    private void serverTick(Direction facing) {
        BlockPos front = worldPosition.relative(facing);
        BlockPos back = worldPosition.relative(facing.getOpposite());
        exhaustBlocked = !level.getBlockState(back).isAir();
        int need = getPowerDraw();
        boolean powered = energyStorage.extractEnergy(need, true) >= need;
        if (powered) SitePower.reportDrawn(level, energyStorage.extractEnergy(need, false));
        intakeRoomTempC = RackThermalSimulation.spaceTempC(level, front);
        if (powered && !exhaustBlocked && Config.HEAT_ENABLED.get()) {
            float moved = getAirflowCfm() * AIR_W_PER_K_PER_CFM
                    * (intakeRoomTempC - RackThermalSimulation.spaceTempC(level, back));
            RackThermalSimulation.heatSpace(level, front, -moved);
            RackThermalSimulation.heatSpace(level, back, moved);
        }
        boolean nowRunning = powered && !exhaustBlocked;
        if (nowRunning != running) {
            running = nowRunning;
            setChanged();
            level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    /** Air temperature of the space in front; NaN before the first reading. */
    public float getIntakeRoomTempC() { return intakeRoomTempC; }

    public int getOverclockLevel() { return overclockLevel; }

    public void setOverclockLevel(int level) {
        overclockLevel = Math.max(0, Math.min(MAX_OVERCLOCK_LEVEL, level));
    }

    public static int getMaxOverclockLevel() { return MAX_OVERCLOCK_LEVEL; }

    public float getAirflowCfm() { return BASE_CFM * (1f + overclockLevel * 0.5f); }

    /** FE per tick at the present level. */
    public int getPowerDraw() {
        float scale = 1f + overclockLevel * 0.5f;
        return Math.round(BASE_POWER * scale * scale * scale);
    }

    public boolean isRunning() { return running; }

    public boolean isExhaustBlocked() { return exhaustBlocked; }

    /** Heat carried from front to back on the last tick (negative: the other way). */

    public EnergyStorage getEnergyStorage() { return energyStorage; }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putInt("overclock", overclockLevel);
        tag.put("energy", energyStorage.serializeNBT(registries));
        tag.putBoolean("running", running);
        tag.putBoolean("exhaustBlocked", exhaustBlocked);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        setOverclockLevel(tag.getInt("overclock"));
        if (tag.contains("energy")) energyStorage.deserializeNBT(registries, tag.get("energy"));
        running = tag.getBoolean("running");
        exhaustBlocked = tag.getBoolean("exhaustBlocked");
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
