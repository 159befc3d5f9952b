package com.example.datacenter.rack;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A machine's bay lights and fault LED. They reach the client in the block
 * entity's update tag, so a change is pushed out as a block update.
 */
public class BladeActivityTracker {
    private int mask;
    private boolean faulted;

    public int mask() { return mask; }

    public boolean faulted() { return faulted; }

    /** Sets the lit bays and the fault; tells the client only when either changed. */
    public void publish(BlockEntity be, int mask, boolean faulted) {
        if (mask == this.mask && faulted == this.faulted) return;
        this.mask = mask;
        this.faulted = faulted;
        be.setChanged();
        sync(be);
    }

    /** Sends the block entity's update tag to the watching clients (server side only). */
    public static void sync(BlockEntity be) {
        Level level = be.getLevel();
        if (level == null || level.isClientSide) return;
        BlockState state = be.getBlockState();
        level.sendBlockUpdated(be.getBlockPos(), state, state, Block.UPDATE_CLIENTS);
    }

    public void save(CompoundTag tag) {
        tag.putInt("bayLights", mask);
        tag.putBoolean("bayFault", faulted);
    }

    public void load(CompoundTag tag) {
        mask = tag.getInt("bayLights");
        faulted = tag.getBoolean("bayFault");
    }
}
