package com.example.datacenter.synthesizer;

import com.example.datacenter.Config;
import com.example.datacenter.DataCenterMod;
import com.example.datacenter.cable.ComputeNetwork;
import com.example.datacenter.cable.ComputeSink;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.util.ChunkedContainerData;

import java.util.Arrays;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.items.ItemStackHandler;

/**
 * Synthesizer. A tier's job slots each hold one target: while a target
 * item is set, that slot produces the target item, fed by compute.
 * Active slots split the network's per-device compute cap evenly.
 *
 * <p>Crafting model: each slot keeps a {@code progress} counter in work
 * units; per tick it adds its even share of deliverable compute. Once
 * {@code progress} reaches the recipe cost, the slot crafts output items
 * into its output stack. Excess compute carries over. Slots block when
 * the output reaches stack-size - the player must extract before more
 * crafting happens.
 *
 * <p>The number of job slots is drawn from {@link SynthesizerTier}.
 */
public class SynthesizerBlockEntity extends BlockEntity implements MenuProvider, ComputeSink {

    private final SynthesizerTier tier;
    private final int jobSlots;
    private final SynthesizerInventory inventory;

    /** Server-authoritative per-target work accumulated toward its current craft. */
    private final long[] progressBytes;
    /** Per-target selected item; only synthesizable items are accepted. */
    private final Item[] targetItems;

    /** Client-side mirror; populated by {@link #dataAccess}. */
    private final long[] clientProgressBytes;
    private final long[] clientTargetCost;
    private final int[] clientTargetItemId;

    private final ContainerData dataAccess;

    public SynthesizerBlockEntity(BlockPos pos, BlockState state, SynthesizerTier tier) {
        super(ModBlockEntities.SYNTHESIZER.get(), pos, state);
        this.tier = tier;
        this.jobSlots = tier.getJobSlots();
        this.inventory = new SynthesizerInventory(jobSlots);
        this.progressBytes = new long[jobSlots];
        this.targetItems = new Item[jobSlots];
        Arrays.fill(targetItems, Items.AIR);

        this.clientProgressBytes = new long[jobSlots];
        this.clientTargetCost = new long[jobSlots];
        this.clientTargetItemId = new int[jobSlots];

        // The client decodes these entries in registration order: two longs and one int per job.
        // Adding, removing or reordering entries breaks the mapping to the client arrays.
        ChunkedContainerData.Builder builder = ChunkedContainerData.builder();
        for (int i = 0; i < jobSlots; i++) {
            // The lambdas need an effectively final copy of the loop index.
            int idx = i;
            builder.addLong(() -> progressBytes[idx], v -> clientProgressBytes[idx] = v);
            builder.addLong(() -> getTargetCost(idx), v -> clientTargetCost[idx] = v);
            // An unset target is sent as the id of air, and getClientTargetItem maps it back
            // through byId.
            builder.addInt(() -> BuiltInRegistries.ITEM.getId(targetItems[idx]),
                    v -> clientTargetItemId[idx] = v);
        }
        this.dataAccess = builder.build();
    }

    /**
     * Output slots are indexed directly by job number.
     */
    public static int outputSlot(int job) { return job; }

    public SynthesizerTier getTier() { return tier; }
    public int getJobSlots() { return jobSlots; }
    public ItemStackHandler getInventory() { return inventory; }

    public long getProgressBytes(int job) { return progressBytes[job]; }

    /** Compute cost (in work units) required to craft one item of this
     *  target. Returns 0 if no target is set. */
    public long getTargetCost(int job) {
        Item t = targetItems[job];
        return t == Items.AIR ? 0L : SynthesizerRecipes.costOf(t);
    }

    /** Set the target item for a job slot. Out-of-range slots and
     *  non-synthesizable items are ignored. */
    public void setTarget(int job, Item item) {
        if (job < 0 || job >= jobSlots) return;
        if (!SynthesizerRecipes.isSynthesizable(item)) return;
        targetItems[job] = item;
        setChanged();
    }

    public ContainerData getDataAccess() { return dataAccess; }

    public long getClientProgressBytes(int job) { return clientProgressBytes[job]; }
    public long getClientTargetCost(int job) { return clientTargetCost[job]; }
    public Item getClientTargetItem(int job) {
        return BuiltInRegistries.ITEM.byId(clientTargetItemId[job]);
    }

    /** A slot is active when a synthesizable target is set AND the output
     *  slot has space for at least one more item of that target. */
    public boolean isJobActive(int job) {
        Item t = targetItems[job];
        if (t == Items.AIR || !SynthesizerRecipes.isSynthesizable(t)) return false;
        ItemStack out = inventory.getStackInSlot(outputSlot(job));
        if (out.isEmpty()) return true; // empty output => will set to 1
        // An output holding a different item, such as one left over after the target was changed,
        // keeps the slot inactive until it is emptied.
        return out.is(t) && out.getCount() < out.getMaxStackSize();
    }

    public int activeJobCount() {
        int count = 0;
        for (int i = 0; i < jobSlots; i++) {
            if (isJobActive(i)) count++;
        }
        return count;
    }

    /** Demand = number of active synthesis jobs. Each active job can
     *  consume its even share up to the per-device cap. */
    @Override
    public int activeDemandUnits() {
        return activeJobCount();
    }

    public static void tick(Level level, BlockPos pos, BlockState state, SynthesizerBlockEntity be) {
        // Crafting runs on the server only. The client sees progress through dataAccess and the
        // update tag.
        if (level.isClientSide) return;
        be.serverTick();
    }

    private int debugTickCounter = 0;

    private void serverTick() {
        // The counter only advances while debug logging is enabled, so a summary is logged about
        // once every 20 ticks rather than every tick.
        boolean debugThisTick = Config.MACHINE_DEBUG_LOG.get() && ++debugTickCounter >= 20;
        if (debugThisTick) debugTickCounter = 0;

        int myActiveJobs = activeJobCount();
        if (myActiveJobs == 0) {
            if (debugThisTick) {
                DataCenterMod.LOGGER.info("[Synthesizer {}] no active jobs ({} slots)",
                        worldPosition, jobSlots);
            }
            return;
        }
        // The network splits the per-device cap by the active job count, so each active slot gets
        // the same share. Without a level there is no network and nothing is delivered.
        long perSlot = level == null
                ? 0L
                : ComputeNetwork.resolve(level, worldPosition).deliverableForDevice(worldPosition, myActiveJobs);

        if (debugThisTick) {
            DataCenterMod.LOGGER.info("[Synthesizer {}] myActiveJobs={} perSlot={}",
                    worldPosition, myActiveJobs, perSlot);
        }
        // With no compute there is nothing to add, so the tick returns before marking the block
        // entity changed.
        if (perSlot <= 0) return;

        for (int i = 0; i < jobSlots; i++) {
            if (!isJobActive(i)) continue;
            // Progress is added before the cost check, so a slot keeps its accumulated work even
            // when no craft completes this tick.
            progressBytes[i] += perSlot;
            long cost = getTargetCost(i);
            if (cost <= 0) continue;
            // Produce items as long as we have progress
            // and the output slot has room.
            while (progressBytes[i] >= cost) {
                ItemStack out = inventory.getStackInSlot(outputSlot(i));
                // This is checked again on every pass because the stack grows inside the loop.
                // Once the stack is full, the leftover progress stays in the counter.
                if (!out.isEmpty() && out.getCount() >= out.getMaxStackSize()) break;
                progressBytes[i] -= cost;
                if (out.isEmpty()) {
                    inventory.setStackInSlot(outputSlot(i), new ItemStack(targetItems[i], 1));
                } else {
                    // This grows the stored stack in place, which does not fire onContentsChanged.
                    // The setChanged call after the loop records the change.
                    out.grow(1);
                }
            }
        }
        setChanged();
    }

    // ---------- Save / load ----------

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        tag.put("inventory", inventory.serializeNBT(registries));
        tag.putLongArray("progress", progressBytes);
        ListTag targets = new ListTag();
        for (Item t : targetItems) {
            targets.add(StringTag.valueOf(
                    BuiltInRegistries.ITEM.getKey(t).toString()));
        }
        tag.put("targets", targets);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        inventory.deserializeNBT(registries, tag.getCompound("inventory"));
        long[] loaded = tag.getLongArray("progress");
        // Stored arrays shorter than jobSlots leave the remaining slots at their current values.
        // Longer arrays are truncated.
        for (int i = 0; i < jobSlots && i < loaded.length; i++) {
            progressBytes[i] = loaded[i];
        }
        ListTag targets = tag.getList("targets", Tag.TAG_STRING);
        for (int i = 0; i < jobSlots && i < targets.size(); i++) {
            ResourceLocation key = ResourceLocation.tryParse(targets.getString(i));
            // A key that cannot be parsed becomes air. The item registry is defaulted, so a parsed
            // but unknown key also resolves to air.
            targetItems[i] = key != null ? BuiltInRegistries.ITEM.get(key) : Items.AIR;
        }
    }

    // ---------- Inventory ----------

    /** One output slot per job. No item can be inserted; players
     *  extract directly. */
    private class SynthesizerInventory extends ItemStackHandler {
        SynthesizerInventory(int slots) { super(slots); }

        /**
         * The output stack is capped at 64, and isItemValid rejects every insertion, so slots only
         * fill through crafting.
         */
        @Override
        public int getSlotLimit(int slot) { return 64; }

        @Override
        public boolean isItemValid(int slot, ItemStack stack) {
            return false; // output only
        }

        @Override
        protected void onContentsChanged(int slot) {
            SynthesizerBlockEntity.this.setChanged();
        }
    }

    // ---------- Menu ----------

    @Override
    public Component getDisplayName() {
        return Component.translatable(
                tier == SynthesizerTier.ADVANCED
                        ? "block.datacenter.synthesizer_advanced"
                        : "block.datacenter.synthesizer");
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new SynthesizerMenu(containerId, playerInventory, this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // The update tag carries the full saved state, including inventory, progress and targets,
        // so the client gets everything on chunk load.
        CompoundTag tag = new CompoundTag();
        saveAdditional(tag, registries);
        return tag;
    }

    @Override
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }
}
