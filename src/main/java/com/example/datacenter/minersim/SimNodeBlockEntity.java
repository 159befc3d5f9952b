/*
 * Runs one simulation node: while any output slot is empty it draws compute from the network, adds
 * it to a saved byte counter, and spends it one roll's cost at a time on items stored into its
 * nine slots.
 */
package com.example.datacenter.minersim;

import com.example.datacenter.cable.ComputeNetwork;
import com.example.datacenter.cable.ComputeSink;
import com.example.datacenter.machine.MachineBlockEntity;

import java.util.Random;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * A simulation node: it feeds on network compute and, for every {@link SimNode#bytesPerRoll} it
 * has gathered, rolls one item from its pool into its nine output slots, which pipes empty.
 */
public class SimNodeBlockEntity extends MachineBlockEntity implements ComputeSink {

    public static final int OUTPUT_SLOTS = 9;

    private final SimNode node;
    private final Random random = new Random();
    /**
     * Compute carried over between ticks toward the next roll; saved with the block.
     */
    private long progressBytes;

    public SimNodeBlockEntity(SimNode node, BlockPos pos, BlockState state) {
        super(node.type(), pos, state, OUTPUT_SLOTS);
        this.node = node;
    }

    /** Output only. */
    @Override
    protected boolean accepts(int slot, ItemStack stack) {
        // Blocks inserts from players and pipes; tick fills the slots through store, which ignores
        // this.
        return false;
    }

    /** One share while an output slot is free. */
    @Override
    public int activeDemandUnits() {
        for (int i = 0; i < OUTPUT_SLOTS; i++) {
            // Only empty slots count, even if a partial stack could still take a merge.
            if (getItems().getStackInSlot(i).isEmpty()) return 1;
        }
        return 0;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SimNodeBlockEntity be) {
        // The ticker runs on both sides, so the client returns here.
        if (level.isClientSide || be.activeDemandUnits() == 0) return;
        long delivered = ComputeNetwork.resolve(level, pos).deliverableForDevice(pos, 1);
        if (delivered <= 0) return;
        be.progressBytes += delivered;
        // Terrain at 64 MiB per roll with 100 MiB gathered rolls once and leaves 36 MiB; rolling
        // stops early once no slot is empty, and the surplus waits in progressBytes.
        while (be.progressBytes >= be.node.bytesPerRoll() && be.activeDemandUnits() > 0) {
            be.progressBytes -= be.node.bytesPerRoll();
            Item item = be.node.roll(be.random);
            // An AIR roll still uses up its bytes.
            if (item != Items.AIR) be.store(new ItemStack(item));
        }
        be.setChanged();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.putLong("progress", progressBytes);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // A missing progress key reads as zero.
        progressBytes = tag.getLong("progress");
    }
}
