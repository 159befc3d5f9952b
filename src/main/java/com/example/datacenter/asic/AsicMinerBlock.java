package com.example.datacenter.asic;

import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;

/** An ASIC or FPGA miner; one block per model, each carrying its {@link AsicSpec}. */
public class AsicMinerBlock extends MachineBlock {

    /** Set while both side faces touch a block, so the model drops its side vents. */
    public static final BooleanProperty WALLED = BooleanProperty.create("walled");

    private final AsicSpec spec;

    public AsicMinerBlock(Properties properties, AsicSpec spec) {
        super(properties, ModBlockEntities.ASIC_MINER, AsicMinerBlockEntity::tick, null);
        this.spec = spec;
        registerDefaultState(defaultBlockState().setValue(WALLED, false));
    }

    public AsicSpec getSpec() {
        return spec;
    }

    /** Whether something stands left and right of a miner facing {@code facing}. */
    public static boolean isWalledIn(Level level, BlockPos pos, Direction facing) {
        return !level.getBlockState(pos.relative(facing.getClockWise())).isAir()
                && !level.getBlockState(pos.relative(facing.getCounterClockWise())).isAir();
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        super.createBlockStateDefinition(builder);
        builder.add(WALLED);
    }
}
