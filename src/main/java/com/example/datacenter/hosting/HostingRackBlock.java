package com.example.datacenter.hosting;

import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.rack.RackBlockEntity;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModMenuTypes;

/** The Hosting Rack: five bays of servers rented out to customers. */
public class HostingRackBlock extends MachineBlock {

    public HostingRackBlock(Properties properties) {
        super(properties, ModBlockEntities.HOSTING_RACK, RackBlockEntity::tick, MachineBlock.plain(ModMenuTypes.HOSTING_RACK));
    }
}
