package com.example.datacenter.synthesizer;

import com.example.datacenter.machine.MachineBlock;
import com.example.datacenter.registry.ModBlockEntities;

/** A synthesizer of one tier; its block entity opens the synthesizer menu. */
public class SynthesizerBlock extends MachineBlock {

    private final SynthesizerTier tier;

    public SynthesizerBlock(Properties properties, SynthesizerTier tier) {
        super(properties, ModBlockEntities.SYNTHESIZER, SynthesizerBlockEntity::tick, null);
        this.tier = tier;
    }

    public SynthesizerTier getTier() {
        return tier;
    }
}
