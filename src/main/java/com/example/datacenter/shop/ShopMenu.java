package com.example.datacenter.shop;

import com.example.datacenter.component.Warranty;
import com.example.datacenter.mining.MarketDepth;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.network.InventorySync;
import com.example.datacenter.network.NetworkHandler;
import com.example.datacenter.network.ShopRefusalPayload;
import com.example.datacenter.registry.ModBlocks;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.trading.CoinMarket;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;
import java.util.List;
import java.util.function.ToLongFunction;

import net.minecraft.core.BlockPos;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerData;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;

/**
 * Server-side container for the shop. It has no item slots; purchases and sales are triggered through
 * menu buttons, and the wallet balances are synced to the client as data slots.
 */
public class ShopMenu extends AbstractContainerMenu {

    private final Level level;
    private final Player player;
    /** Which shop block this container was opened against. */
    private final BlockPos pos;
    private final ContainerLevelAccess access;

    /** Whether the menu was opened remotely rather than at a shop block; a remote menu cannot buy. */
    private final boolean remote;
    private final long[] clientUnits = new long[CoinMarket.values().length];
    private long clientUsdCents;

    private final ContainerData dataAccess;

    private long walletLong(ToLongFunction<Wallet> getter) {
        if (!(level instanceof ServerLevel)) return 0L;
        return getter.applyAsLong(Wallet.of(player));
    }

    public ShopMenu(int containerId, Inventory playerInventory, BlockPos pos) {
        this(containerId, playerInventory, pos, false);
    }

    public ShopMenu(int containerId, Inventory playerInventory, BlockPos pos, boolean remote) {
        super(ModMenuTypes.SHOP.get(), containerId);
        this.level = playerInventory.player.level();
        this.player = playerInventory.player;
        this.pos = pos;
        this.remote = remote;
        this.access = remote
                ? net.minecraft.world.inventory.ContainerLevelAccess.NULL
                : ContainerLevelAccess.create(level, pos);

        // Wallet balances are longs, so they are synced through ChunkedContainerData:
        // the USD balance first, then one long per coin market.
        ChunkedContainerData.Builder builder = ChunkedContainerData.builder()
                .addLong(() -> walletLong(Wallet::getUsdCents), v -> clientUsdCents = v);
        for (CoinMarket coin : CoinMarket.values()) {
            int slot = coin.ordinal();
            builder.addLong(() -> walletLong(w -> w.units(coin)), v -> clientUnits[slot] = v);
        }
        dataAccess = builder.build();
        addDataSlots(dataAccess);
    }

    public ShopMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory, data.readBlockPos(), data.readBoolean());
    }

    public BlockPos getPos() {
        return pos;
    }

    /** Whether this menu was opened remotely rather than at a shop block. */
    public boolean isRemote() {
        return remote;
    }

    public long getClientUnits(CoinMarket coin) {
        return clientUnits[coin.ordinal()];
    }

    public long getClientUsdCents() {
        return clientUsdCents;
    }

    /** The client-side BTC balance in satoshi. */
    public long getClientBtcSatoshi() {
        return getClientUnits(CoinMarket.BTC);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        return ItemStack.EMPTY; // no slots to shift into
    }

    // Button ids, with N = ShopCatalog.buttonBase(): 0..N-1 buys one of entry id,
    // N + market ordinal sells all of that coin market, N+16.. buys a bulk stack of entry (id-N-16).
    // Entries at or above N use the EXTENDED_BUY_ID / EXTENDED_BULK_ID ranges instead.
    public static final int BULK_ID_GAP = 16;


    @Override
    public boolean clickMenuButton(Player player, int id) {
        Level lvl = player.level();
        if (lvl.isClientSide) return true;

        if (lvl instanceof ServerLevel serverLevel) {
            List<ShopEntry> entries = ShopCatalog.entries();
            int base = ShopCatalog.buttonBase();
            if (id >= ShopCatalog.EXTENDED_BUY_ID) {
                boolean bulk = id >= ShopCatalog.EXTENDED_BULK_ID;
                int index = id - (bulk ? ShopCatalog.EXTENDED_BULK_ID : ShopCatalog.EXTENDED_BUY_ID);
                return index >= base && index < entries.size()
                        && !remote && buy(player, serverLevel, entries.get(index), bulk);
            }
            if (id >= base + BULK_ID_GAP) {
                int index = id - base - BULK_ID_GAP;
                return index >= 0 && index < base && !remote
                        && buy(player, serverLevel, entries.get(index), true);
            }
            if (remote && id != base) return false;
            CoinMarket market = CoinMarket.byOrdinal(id - base);
            if (market != null) {
                LocalDate today = MiningEra.currentDate(lvl);
                Wallet wallet = Wallet.of(player);
                // The market price is what is shown; the fill price accounts for market depth.
                double price = market.priceOrEarliest(today);
                double want = wallet.coins(market) * price;
                double fill = MarketDepth.fillPrice(market, today, price, want);
                long cents = wallet.sellAll(market, fill);
                if (player instanceof ServerPlayer sp) MarketDepth.tellIfThin(sp, market, price, fill, cents);
                return true;
            }
            if (id >= 0 && id < base) return buy(player, serverLevel, entries.get(id), false);
            return false;
        }
        return false;
    }

    /** Tell the player why a purchase was refused. */
    private static void refuse(Player player, String message) {
        if (player instanceof ServerPlayer sp) ShopRefusalPayload.send(sp, message);
    }

    private boolean buy(Player player, ServerLevel level, ShopEntry entry, boolean bulk) {
        if (!ShopCatalog.isAvailable(entry)) return false;
        LocalDate today = MiningEra.currentDate(level);
        // Unreleased, prebuilt line replaced, not yet on the used market, or no longer sold new.
        if (!entry.isAvailableOn(today)) {
            refuse(player, !entry.releasedOn(today)
                    ? "Not on sale yet - it comes out on " + entry.releaseDate() + "."
                    : entry.category() == ShopCategory.PREBUILT
                    ? "This build has been replaced by a newer line-up."
                    : entry.category() == ShopCategory.USED
                    ? "Not on the used market until " + entry.releaseDate().plusYears(1) + "."
                    : "No longer sold new - look in the Used tab.");
            return false;
        }
        long price = ShopPricing.currentPriceUsdCents(entry, level);
        if (price <= 0) return false;

        Wallet wallet = Wallet.of(player);
        int qty = 1;
        if (bulk) {
            // Up to one full stack, limited by what the wallet can afford.
            int stack = Math.max(1, entry.createStack().getMaxStackSize());
            long affordable = wallet.getUsdCents() / price;
            qty = (int) Math.max(1, Math.min(stack, affordable));
        }
        long total = price * qty;

        if (!wallet.trySpendUsdCents(total)) {
            refuse(player, "Not enough money - this costs " + UsdFormat.format(total) + ".");
            return false;
        }

        ItemStack stack = entry.createStack();
        stack.setCount(qty);
        Warranty.stamp(stack,
                today, entry.category() == ShopCategory.USED);

        List<ItemStack> before = InventorySync.snapshot(player.getInventory());
        int bought = stack.getCount();
        if (!player.getInventory().add(stack)) {
            player.drop(stack, false);
        }
        if (player instanceof ServerPlayer sp) {
            InventorySync.sendChanged(sp, before);
            NetworkHandler.sendReceipt(sp, 0, entry.createStack().getItem(), bought, total);
        }
        return true;
    }

    @Override
    public boolean stillValid(Player player) {
        // A remote menu has no shop block to stay near.
        return remote || stillValid(access, player, ModBlocks.SHOP.get());
    }
}
