package com.example.datacenter.asic;

import com.example.datacenter.mining.ChainSpec;
import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.trading.CoinMarket;


import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.ItemStack;

/**
 * Menu backing the ASIC miner screen. It hosts the player's inventory, the data synchronisation
 * and the buttons that switch the miner's chain or algorithm.
 */
public class AsicMinerMenu extends AbstractContainerMenu {

    /** Offset of the first text line below the title bar - shared with the screen. */
    public static final int CONTENT_TOP = 20;

    /**
     * Fixed content height is 76 (66 + 4 + 6), so the player inventory starts at 20 + 76 = 96.
     * With the selector row it is 96, so the inventory starts at 116, just below the selector,
     * which ends at 102.
     */
    private static final int CONTENT_HEIGHT_FIXED = 66 + 4 + 6;
    private static final int CONTENT_HEIGHT_WITH_SELECTOR = 96;

    private final AsicMinerBlockEntity blockEntity;
    private final ContainerLevelAccess access;
    private final boolean selectorRow;
    private final int playerInvTop;


    public AsicMinerMenu(int containerId, Inventory playerInventory, AsicMinerBlockEntity blockEntity) {
        super(ModMenuTypes.ASIC_MINER.get(), containerId);
        this.blockEntity = blockEntity;
        // Without a level the access is NULL, and stillValid then falls back to its default of
        // true.
        this.access = blockEntity.getLevel() != null
                ? ContainerLevelAccess.create(blockEntity.getLevel(), blockEntity.getBlockPos())
                : ContainerLevelAccess.NULL;

        // Decided once, from the spec. Both playerInvTop and the screen's height are derived from
        // it.
        this.selectorRow = hasChainChoice(blockEntity.getSpec());
        

        this.playerInvTop = CONTENT_TOP + (selectorRow ? CONTENT_HEIGHT_WITH_SELECTOR : CONTENT_HEIGHT_FIXED);

        // Player inventory (27) + hotbar (9).
        for (int row = 0; row < 3; row++)
            for (int col = 0; col < 9; col++)
                this.addSlot(new Slot(playerInventory, col + row * 9 + 9, 8 + col * 18, playerInvTop + row * 18));
        // Hotbar slots 0-8 sit 4 px below the three 18 px rows (54 + 4). Main inventory slots 9-35
        // fill those rows.
        for (int col = 0; col < 9; col++)
            this.addSlot(new Slot(playerInventory, col, 8 + col * 18, playerInvTop + 54 + 4));

        this.addDataSlots(blockEntity.getDataAccess());
    }

    /** Client-side constructor used by the {@code IMenuTypeExtension} factory. */
    public AsicMinerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        // Throws if the block at the received position is no longer an ASIC miner.
        this(containerId, playerInventory, resolveBlockEntity(playerInventory, data.readBlockPos()));
    }

    private static AsicMinerBlockEntity resolveBlockEntity(Inventory playerInventory, BlockPos pos) {
        if (playerInventory.player.level().getBlockEntity(pos) instanceof AsicMinerBlockEntity tile) {
            return tile;
        }
        throw new IllegalStateException("No AsicMinerBlockEntity found at " + pos);
    }

    public AsicMinerBlockEntity getBlockEntity() {
        return blockEntity;
    }

    public int getPlayerInvTop() {
        return playerInvTop;
    }

    public boolean hasSelectorRow() {
        return selectorRow;
    }

    /**
     * Whether this miner's algorithms cover more than one chain, DOGE not counted. Only then
     * does the screen draw a chain selector.
     */
    public static boolean hasChainChoice(AsicSpec spec) {
        int chains = 0;
        for (MiningAlgorithm algorithm : spec.supportedAlgorithms()) {
            for (ChainSpec chain : ChainSpec.onAlgorithm(algorithm)) {
                // DOGE is skipped, so a DOGE chain never by itself makes a selector appear.
                if (chain.coin() != CoinMarket.DOGE) {//exclude DOGE
                    chains++;
                }
            }
        }
        // At least two non-DOGE chain entries are needed for a choice.
        return chains > 1;
    }
    /** The menu has no slots of its own; shift-clicking moves nothing. */
    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY;
    }


    /**
     * Button ids: {@link #CHAIN_BUTTON_BASE} plus a coin's ordinal selects that chain; ids below
     * that are {@link MiningAlgorithm} ordinals and select the algorithm.
     */
    public static final int CHAIN_BUTTON_BASE = 300;

    @Override
    public boolean clickMenuButton(Player player, int id) {
        // Chain ids are 300 + coin ordinal. They are checked on both sides, but the miner only
        // changes on the server.
        if (id >= CHAIN_BUTTON_BASE) {
            CoinMarket chain = CoinMarket.byOrdinal(id - CHAIN_BUTTON_BASE);
            // Rejects unknown ordinals, and chains that are not selectable on today's in-game date
            // or not on a supported algorithm.
            if (chain == null || !isChainSelectable(player, chain)) return false;
            if (!player.level().isClientSide) blockEntity.setChain(chain);
            return true;
        }
        MiningAlgorithm[] values = MiningAlgorithm.values();
        // Ids from values.length up to 299 match neither range and are rejected.
        if (id >= 0 && id < values.length) {
            if (!blockEntity.getSpec().supportedAlgorithms().contains(values[id])) return false;
            if (!player.level().isClientSide) {
                blockEntity.setAlgorithm(values[id]);
            }
            return true;
        }
        return false;
    }

    /** Whether the chain is selectable today and runs on an algorithm this miner supports. */
    private boolean isChainSelectable(Player player, CoinMarket chain) {
        for (ChainSpec spec : ChainSpec.selectableOn(MiningEra.currentDate(player.level()))) {
            if (spec.coin() == chain && blockEntity.getSpec().supportedAlgorithms().contains(spec.algorithm())) {
                return true;
            }
        }
        return false;
    }

    // Valid while the miner block is still there and the player is within 8 blocks of its centre.
    @Override
    public boolean stillValid(Player player) {
        // Squared distance is compared against 8 * 8, so no square root is taken.
        return access.evaluate((level, pos) -> level.getBlockState(pos).getBlock() instanceof AsicMinerBlock
                && player.distanceToSqr(pos.getX() + 0.5D,
                pos.getY() + 0.5D,
                pos.getZ() + 0.5D) <= 8.0D * 8.0D, true);
    }
}
