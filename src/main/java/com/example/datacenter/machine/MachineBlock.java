/*
 * Defines the shared block behind the mod's machines, set up per instance with an optional block
 * entity type, ticker and menu factory. Placement turns the block toward the placer and claims it
 * for them through OwnedMachine. A right-click on the server opens either the block entity's own
 * MenuProvider or the factory's menu, writing the block pos so the client menu can find the block
 * entity. When the block is replaced by a different block, the slots found by itemsOf, plus a
 * mining rig's fan bay, drop into the world before the block entity goes away.
 */
package com.example.datacenter.machine;

import com.example.datacenter.rack.BladeCabinet;
import com.example.datacenter.staff.WorkstationBlockEntity;
import com.example.datacenter.synthesizer.SynthesizerBlockEntity;
import com.example.datacenter.wallet.OwnedMachine;

import java.util.function.Supplier;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.SimpleMenuProvider;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.neoforged.neoforge.items.IItemHandler;

/**
 * The one block class behind every machine: it faces the player who placed it, makes him the
 * owner, ticks its block entity, opens its menu with the block pos as extra data and drops its
 * contents when broken.
 */
public class MachineBlock extends Block implements EntityBlock {

    /**
     * Reuses the vanilla horizontal facing property, so only the four horizontal directions are
     * possible.
     */
    public static final DirectionProperty FACING = HorizontalDirectionalBlock.FACING;

    /** Builds the menu a machine opens when its block entity is not a menu provider itself. */
    @FunctionalInterface
    public interface MenuFactory {
        AbstractContainerMenu create(int containerId, Inventory inventory, BlockPos pos, @Nullable BlockEntity be);
    }

    /**
     * Held as a supplier, so the type is read only when a block entity is created or a ticker is
     * asked for; null means the block has no block entity.
     */
    @Nullable private final Supplier<? extends BlockEntityType<?>> type;
    @Nullable private final BlockEntityTicker<?> ticker;
    /**
     * Null means only a block entity that is itself a MenuProvider can open a menu.
     */
    @Nullable private final MenuFactory menu;

    /**
     * The shared type parameter E ties the ticker to the block entity class the type creates,
     * which is what lets getTicker cast it back later.
     */
    public <E extends BlockEntity> MachineBlock(Properties properties, @Nullable Supplier<BlockEntityType<E>> type,
                                                @Nullable BlockEntityTicker<? super E> ticker, @Nullable MenuFactory menu) {
        super(properties);
        this.type = type;
        this.ticker = ticker;
        this.menu = menu;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    /** A machine with no block entity that opens a plain menu. */
    public MachineBlock(Properties properties, Supplier<? extends MenuType<?>> menuType) {
        // With no block entity type, be is always null here, so the plain menu holds only the
        // player's inventory.
        this(properties, null, null, plain(menuType));
    }

    /** The plain menu: the block entity's slots, if any, and the player's inventory. */
    public static MenuFactory plain(Supplier<? extends MenuType<?>> menuType) {
        return (id, inventory, pos, be) -> new MachineMenu(menuType.get(), id, inventory, pos, be);
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // The front faces back toward the placer: a player looking north places a block facing
        // south.
        return defaultBlockState().setValue(FACING, context.getHorizontalDirection().getOpposite());
    }

    @Nullable
    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return type == null ? null : type.get().create(pos, state);
    }

    @Nullable
    @Override
    @SuppressWarnings("unchecked")
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> blockEntityType) {
        // Handed out on both client and server, so each ticker must check the side itself; any
        // other entity type, or a missing type or ticker, gets null and does not tick.
        return type != null && ticker != null && blockEntityType == type.get() ? (BlockEntityTicker<T>) ticker : null;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // The placer can be null when no entity placed the block, and then no owner is claimed.
        if (placer != null) OwnedMachine.claim(level, pos, placer);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hit) {
        // The client only reports success; the server decides whether a menu opens.
        if (level.isClientSide) return InteractionResult.SUCCESS;
        BlockEntity be = level.getBlockEntity(pos);
        // PASS lets other interaction handling go ahead when there is nothing to open.
        if (!(be instanceof MenuProvider) && menu == null) return InteractionResult.PASS;
        if (player instanceof ServerPlayer sp) openMenu(sp, pos, be);
        // Consumes the click even when the player is not a ServerPlayer and no menu opens.
        return InteractionResult.CONSUME;
    }

    /** Opens the block entity's own menu, else the factory's, with the pos as extra data. */
    protected void openMenu(ServerPlayer player, BlockPos pos, @Nullable BlockEntity be) {
        // The factory branch needs menu to be non-null; useWithoutItem only calls this when the
        // block entity is a MenuProvider or a factory exists, and any other caller must keep to
        // that rule.
        MenuProvider provider = be instanceof MenuProvider own ? own
                : new SimpleMenuProvider((id, inventory, p) -> menu.create(id, inventory, pos, be), getName());
        // The pos written here is what MachineMenu's client constructor reads back with
        // readBlockPos.
        player.openMenu(provider, buf -> buf.writeBlockPos(pos));
    }

    @Override
    protected void onRemove(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Only a change to a different block drops items, so a state change such as a new facing
        // keeps the contents.
        if (!state.is(newState.getBlock())) {
            BlockEntity be = level.getBlockEntity(pos);
            drop(level, pos, itemsOf(be));
            // The fan bay is a separate handler that itemsOf does not return, so it is dropped on
            // its own.
            if (be instanceof com.example.datacenter.mining.MiningRigBlockEntity rig) drop(level, pos, rig.getFanBay());
        }
        // Runs last so the block entity is still readable for the drops above.
        super.onRemove(state, level, pos, newState, movedByPiston);
    }

    private static void drop(Level level, BlockPos pos, @Nullable IItemHandler items) {
        if (items == null) return;
        for (int i = 0; i < items.getSlots(); i++) {
            // Drops a copy of each slot's stack at the block's corner position.
            Containers.dropItemStack(level, pos.getX(), pos.getY(), pos.getZ(), items.getStackInSlot(i).copy());
        }
    }

    /** The item slots a machine's block entity holds, or null. */
    @Nullable
    public static IItemHandler itemsOf(@Nullable BlockEntity be) {
        // Checked in this order; the result drives both the drops in onRemove and the slot rows
        // MachineMenu builds, so a block entity type not listed here has no slots in the plain
        // menu and drops nothing.
        if (be instanceof MachineBlockEntity machine) return machine.getItems();
        if (be instanceof BladeCabinet cabinet) return cabinet.getInventory();
        if (be instanceof SynthesizerBlockEntity synthesizer) return synthesizer.getInventory();
        if (be instanceof WorkstationBlockEntity workstation) return workstation.getShelf();
        return null;
    }
}
