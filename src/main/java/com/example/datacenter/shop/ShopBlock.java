/*
 * Shop block that opens the shop menu for the player on the server, bound to this block's
 * position.
 */
package com.example.datacenter.shop;

import com.example.datacenter.machine.MachineBlock;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.level.block.entity.BlockEntity;

/** The Shop: opens the shop menu bound to this block. */
public class ShopBlock extends MachineBlock {

    public ShopBlock(Properties properties) {
        super(properties, null, null, (id, inventory, pos, be) -> new ShopMenu(id, inventory, pos));
    }

    @Override
    protected void openMenu(ServerPlayer player, BlockPos pos, @Nullable BlockEntity be) {
        // The menu is built from the block's pos, not the provider's own position argument.
        player.openMenu(new SimpleMenuProvider((id, inventory, p) -> new ShopMenu(id, inventory, pos), getName()), buf -> {
            // The client reads these two values in this order to build its menu.
            buf.writeBlockPos(pos);
            buf.writeBoolean(false);
        });
    }
}
