package com.example.datacenter.rack;

import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModMenuTypes;

/** The Rack: five server bays turning power into compute. */
public class RackBlock extends MachineBlock {

    public RackBlock(Properties properties) {
        super(properties, ModBlockEntities.RACK, RackBlockEntity::tick, MachineBlock.plain(ModMenuTypes.RACK));
    }
}
