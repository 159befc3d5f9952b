/*
 * Runs a one-slot enchanting job paid for in network compute rather than experience. `startJob`
 * checks the slot's item, records the enchantment and target level and prices the upgrade in
 * bytes. Each server tick while a job is priced and an item is present, `tick` adds the bytes the
 * compute network delivers until they reach the price; `finish` then writes the enchantment and
 * clears the job. The job fields are shared by these methods and reset together by `cancelJob`,
 * which also runs whenever the slot changes. Progress and cost reach the screen through
 * `dataAccess`, which fills the client copies.
 */
package com.example.datacenter.enchant;

import com.example.datacenter.DataCenterMod;
import com.example.datacenter.cable.ComputeNetwork;
import com.example.datacenter.cable.ComputeSink;
import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.util.ChunkedContainerData;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.EnchantmentTags;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/**
 * The Enchantment Downloader: writes the chosen enchantment onto the item in its slot - a book
 * becomes an enchanted book - once the network has delivered its price in compute. Each level
 * doubles the price; upgrading charges only the difference to the level the item already has.
 */
public class EnchantDownloaderBlockEntity extends MachineBlockEntity implements ComputeSink, MenuProvider {

    /**
     * One level step costs 2^30 bytes, scaled by the difference of powers of two in `startJob`.
     */
    private static final long BYTES_PER_LEVEL_STEP = 1L << 30;

    /**
     * Null after loading even while a job is saved; `tick` resolves it again from `enchantmentId`
     * before adding progress.
     */
    @Nullable private Holder<Enchantment> enchantment;
    /** Saved id of the job's enchantment, looked up again once the level is there. */
    @Nullable private String enchantmentId;
    private int targetLevel;
    private long progressBytes;
    private long costBytes;

    /**
     * Written only through the `dataAccess` setters, so they hold the last synced values on the
     * client.
     */
    private long clientProgressBytes, clientCostBytes;
    private final ContainerData dataAccess = ChunkedContainerData.builder()
            .addLong(() -> progressBytes, v -> clientProgressBytes = v)
            .addLong(() -> costBytes, v -> clientCostBytes = v)
            .build();

    public EnchantDownloaderBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ENCHANT_DOWNLOADER.get(), pos, state, 1);
    }

    @Override
    protected int slotLimit() {
        return 1;
    }

    @Override public ContainerData getDataAccess() { return dataAccess; }
    public long getClientProgressBytes() { return clientProgressBytes; }
    public long getClientCostBytes() { return clientCostBytes; }

    /** Starts writing {@code level} of the enchantment onto the slot's item, replacing any job. */
    public void startJob(Holder<Enchantment> enchantment, int level) {
        ItemStack target = getItems().getStackInSlot(0);
        int current = EnchantmentHelper.getEnchantmentsForCrafting(target).getLevel(enchantment);
        // Rejects an empty slot, a level no higher than the current one, a level above the
        // enchantment's maximum, or a pairing `offers` refuses; any rejection also clears a job
        // already running.
        if (target.isEmpty() || level <= current || level > enchantment.value().getMaxLevel() || !offers(target, enchantment)) {
            cancelJob();
            return;
        }
        this.enchantment = enchantment;
        // A holder without a registry key leaves the id null; after a reload `tick` then finds
        // nothing to resolve and cancels the job.
        this.enchantmentId = enchantment.unwrapKey().map(key -> key.location().toString()).orElse(null);
        this.targetLevel = level;
        this.progressBytes = 0;
        // Going from level 1 to 3 costs (8 - 2) × 2^30 = 6 × 2^30 bytes; from none (0) to 1 it
        // costs (2 - 1) × 2^30. Capping both shifts at 30 keeps the product below 2^61, within a
        // long.
        this.costBytes = BYTES_PER_LEVEL_STEP * ((1L << Math.min(level, 30)) - (1L << Math.min(current, 30)));
        setChanged();
    }

    /** Never a curse; a book takes any, the mod's parts only Unbreaking and Efficiency. */
    public static boolean offers(ItemStack target, Holder<Enchantment> enchantment) {
        if (enchantment.is(EnchantmentTags.CURSE)) return false;
        if (target.is(Items.BOOK) || target.is(Items.ENCHANTED_BOOK)) return true;
        // Items in this mod's namespace accept only Unbreaking and Efficiency; any other item
        // defers to the enchantment's own `canEnchant` check.
        return BuiltInRegistries.ITEM.getKey(target.getItem()).getNamespace().equals(DataCenterMod.MODID)
                ? enchantment.is(Enchantments.UNBREAKING) || enchantment.is(Enchantments.EFFICIENCY)
                : enchantment.value().canEnchant(target);
    }

    /** Taking the item out or swapping it cancels the job. */
    @Override
    protected void onSlotChanged() {
        cancelJob();
    }

    public void cancelJob() {
        enchantment = null;
        enchantmentId = null;
        targetLevel = 0;
        progressBytes = 0;
        costBytes = 0;
        setChanged();
    }

    @Override
    public int activeDemandUnits() {
        // Asks the network for one unit only while a priced job and an item are both present;
        // otherwise it draws nothing and `tick` returns early.
        return costBytes > 0 && !getItems().getStackInSlot(0).isEmpty() ? 1 : 0;
    }

    public static void tick(Level level, BlockPos pos, BlockState state, EnchantDownloaderBlockEntity be) {
        if (level.isClientSide || be.activeDemandUnits() == 0) return;
        if (be.enchantment == null) {
            // Covers the case after a load: the id is parsed and looked up in the level's
            // enchantment registry; an unparsable or unknown id cancels the job.
            ResourceLocation id = be.enchantmentId == null ? null : ResourceLocation.tryParse(be.enchantmentId);
            be.enchantment = id == null ? null
                    : level.registryAccess().registryOrThrow(Registries.ENCHANTMENT).getHolder(id).orElse(null);
            if (be.enchantment == null) {
                be.cancelJob();
                return;
            }
        }
        be.progressBytes += ComputeNetwork.resolve(level, pos).deliverableForDevice(pos, 1);
        // Bytes delivered past the cost are not kept, because `finish` ends with `cancelJob`,
        // which zeroes progress.
        if (be.progressBytes >= be.costBytes) be.finish();
        be.setChanged();
    }

    private void finish() {
        ItemStack target = getItems().getStackInSlot(0);
        // A plain book becomes a new enchanted book; any other item is copied, keeping its other
        // enchantments, and the enchantment is set to the target level.
        ItemStack result = target.is(Items.BOOK) ? new ItemStack(Items.ENCHANTED_BOOK) : target.copy();
        result.enchant(enchantment, targetLevel);
        getItems().setStackInSlot(0, result);
        cancelJob();
    }

    @Override
    protected void saveAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.saveAdditional(tag, registries);
        if (enchantmentId != null) tag.putString("enchantment", enchantmentId);
        tag.putInt("targetLevel", targetLevel);
        tag.putLong("progress", progressBytes);
        tag.putLong("cost", costBytes);
    }

    @Override
    protected void loadAdditional(CompoundTag tag, HolderLookup.Provider registries) {
        super.loadAdditional(tag, registries);
        // Only the id is restored here; the holder is looked up on the next server tick once the
        // level's registries are available.
        enchantment = null;
        enchantmentId = tag.contains("enchantment") ? tag.getString("enchantment") : null;
        targetLevel = tag.getInt("targetLevel");
        progressBytes = tag.getLong("progress");
        costBytes = tag.getLong("cost");
    }

    @Override
    public Component getDisplayName() {
        return getBlockState().getBlock().getName();
    }

    @Override
    public AbstractContainerMenu createMenu(int containerId, Inventory playerInventory, Player player) {
        return new EnchantDownloaderMenu(containerId, playerInventory, this);
    }
}
