/*
 * A block that links its neighbours and carries a fixed bandwidth. Placement sets all six side
 * flags from the neighbours, and updateShape recomputes only the side whose neighbour changed. A
 * side is joined when the neighbour is another cable or a MachineBlock. The bandwidth lives only
 * in the block instance, not in its state. ComputeNetwork reads it through getBandwidth and keeps
 * the smallest value along a run.
 */
package com.example.datacenter.cable;

import com.example.datacenter.machine.MachineBlock;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/**
 * A data cable. It carries compute between racks and the machines that consume it, at no more
 * than its real bandwidth; the six side states only show where it joins something.
 */
public class CableBlock extends Block {

    /** J-Y(St)Y telephone pair driven by G.fast: 1 Gbit/s, 6.25 MB per tick. */
    public static final long YSTY_BYTES_PER_TICK = 6_250_000L;

    /**
     * Map.of gives no fixed order, so every loop over this map treats the six properties alike and
     * never relies on their order.
     */
    private static final Map<Direction, BooleanProperty> SIDES = Map.of(
            Direction.NORTH, BooleanProperty.create("north"), Direction.SOUTH, BooleanProperty.create("south"),
            Direction.EAST, BooleanProperty.create("east"), Direction.WEST, BooleanProperty.create("west"),
            Direction.UP, BooleanProperty.create("up"), Direction.DOWN, BooleanProperty.create("down"));

    private final long bandwidth;

    public CableBlock(Properties properties, long bandwidthBytesPerTick) {
        super(properties);
        this.bandwidth = bandwidthBytesPerTick;
        // Every side starts false. Placement then sets the real joins, so a cable placed alone
        // shows no arms.
        BlockState state = stateDefinition.any();
        for (BooleanProperty side : SIDES.values()) state = state.setValue(side, false);
        registerDefaultState(state);
    }

    /** Bytes of compute per tick this cable carries. */
    public long getBandwidth() {
        return bandwidth;
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        for (BooleanProperty side : SIDES.values()) builder.add(side);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        BlockState state = defaultBlockState();
        for (Direction d : Direction.values()) {
            BlockPos next = context.getClickedPos().relative(d);
            state = state.setValue(SIDES.get(d), joins(context.getLevel(), next));
        }
        return state;
    }

    @Override
    protected BlockState updateShape(BlockState state, Direction direction, BlockState neighborState, LevelAccessor level,
                                     BlockPos pos, BlockPos neighborPos) {
        // Only the face toward the changed neighbour is recomputed. The other five flags keep
        // their values.
        return state.setValue(SIDES.get(direction), joins(level, neighborPos));
    }

    private static boolean joins(LevelAccessor level, BlockPos pos) {
        Block block = level.getBlockState(pos).getBlock();
        // Any MachineBlock counts as a join, whether or not it uses compute.
        return block instanceof CableBlock || block instanceof MachineBlock;
    }
}
