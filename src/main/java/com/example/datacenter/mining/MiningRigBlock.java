package com.example.datacenter.mining;

import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.registry.ModBlockEntities;

/** The Mining Rig: five bays of servers that mine. Its block entity opens its own menu. */
public class MiningRigBlock extends MachineBlock {

    public MiningRigBlock(Properties properties) {
        super(properties, ModBlockEntities.MINING_RIG, MiningRigBlockEntity::tick, null);
    }
}
