package com.example.datacenter.synthesizer;

import com.example.datacenter.machine.MachineMenu;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** The synthesizer's menu: one take-only output slot per job, the synced job data and the player's inventory. */
public class SynthesizerMenu extends MachineMenu {

    private final SynthesizerBlockEntity blockEntity;

    public SynthesizerMenu(int containerId, Inventory playerInventory, SynthesizerBlockEntity blockEntity) {
        super(ModMenuTypes.SYNTHESIZER.get(), containerId, playerInventory, blockEntity.getBlockPos(), blockEntity);
        this.blockEntity = blockEntity;
        addDataSlots(blockEntity.getDataAccess());
    }

    /** Client constructor: reads the block pos. */
    public SynthesizerMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory, (SynthesizerBlockEntity) playerInventory.player.level().getBlockEntity(data.readBlockPos()));
    }

    @Override
    public SynthesizerBlockEntity getBlockEntity() {
        return blockEntity;
    }
}
