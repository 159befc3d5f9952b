/*
 * Buys timber outright on the server, with no power and no stored state in the block. Clicking
 * with a held item looks up its opening price from its registry path. For timber,
 * `TimberDemand.buy` prices the whole stack with falling prices, the stack is emptied and the
 * cents go to the player's wallet, with an action-bar receipt. Clicking empty-handed sends a board
 * showing today's prices, each opening price scaled by the demand's price factor, and the total
 * timber bought so far.
 */
package com.example.datacenter.grid;

import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.ItemInteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Log Buyer pays cash for timber, no power needed: logs, sticks and saplings, the whole held
 * stack at once, at prices that fall with every sale (see {@link TimberDemand}).
 */
public class LogBuyerBlock extends MachineBlock {

    /** Opening prices: five dollars a log; a log makes eight sticks. */
    private static final long LOG_CENTS = 500, STICK_CENTS = 62, SAPLING_CENTS = 100;

    public LogBuyerBlock(Properties properties) {
        // The three nulls leave out what `HostingRackBlock` passes in the same positions: a block
        // entity type, a ticker and a menu.
        super(properties, null, null, null);
    }

    /** What one item of the stack opens at, in cents; 0 when it is not timber. */
    private static long openingCents(ItemStack stack) {
        String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
        // Only the path is checked, so these suffixes match logs, wood, stems and hyphae from any
        // namespace, stripped variants included.
        if (path.endsWith("_log") || path.endsWith("_wood") || path.endsWith("_stem") || path.endsWith("_hyphae")) return LOG_CENTS;
        if (path.endsWith("_sapling") || path.endsWith("_propagule")) return SAPLING_CENTS;
        // 62 cents is 500 / 8 rounded down, one eighth of a log's opening price.
        return path.equals("stick") ? STICK_CENTS : 0;
    }

    @Override
    protected ItemInteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos, Player player,
                                              InteractionHand hand, BlockHitResult hit) {
        long opening = openingCents(stack);
        // Non-timber items fall through to the default interaction, which is how an empty-handed
        // click reaches the price board below.
        if (opening <= 0) return ItemInteractionResult.PASS_TO_DEFAULT_BLOCK_INTERACTION;
        if (level instanceof ServerLevel serverLevel) {
            int count = stack.getCount();
            // `buy` prices the items one by one, each after the previous sale has lowered the
            // factor, so a stack of 64 pays less than 64 times the price shown on the board.
            long paid = TimberDemand.get(serverLevel).buy(opening, count);
            stack.shrink(count);
            Wallet.of(player).addUsdCents(paid);
            player.displayClientMessage(Component.translatableWithFallback("log_buyer.datacenter.sold",
                    "Sold %s for %s.", count, UsdFormat.format(paid)).withStyle(ChatFormatting.GREEN), true);
        }
        // Reports success on both sides; only the server changes the stack, the wallet and the
        // demand.
        return ItemInteractionResult.sidedSuccess(level.isClientSide);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel serverLevel) {
            TimberDemand demand = TimberDemand.get(serverLevel);
            // `getSoldUsd` is in dollars, so it is multiplied by 100 to give the cents `UsdFormat`
            // takes; each scaled price is rounded to whole cents.
            player.sendSystemMessage(Component.translatableWithFallback("log_buyer.datacenter.board",
                    "Log Buyer: %s a log, %s a stick, %s a sapling today. Timber bought so far: %s.",
                    UsdFormat.format(Math.round(LOG_CENTS * demand.priceFactor())),
                    UsdFormat.format(Math.round(STICK_CENTS * demand.priceFactor())),
                    UsdFormat.format(Math.round(SAPLING_CENTS * demand.priceFactor())),
                    UsdFormat.format(Math.round(demand.getSoldUsd() * 100))));
        }
        return InteractionResult.sidedSuccess(level.isClientSide);
    }
}
