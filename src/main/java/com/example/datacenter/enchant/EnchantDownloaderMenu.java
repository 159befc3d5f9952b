package com.example.datacenter.enchant;

import com.example.datacenter.machine.MachineMenu;
import com.example.datacenter.registry.ModMenuTypes;

import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.world.entity.player.Inventory;

/** The downloader's menu: its one item slot, the job's progress (synced by the plain menu) and the player's inventory. */
public class EnchantDownloaderMenu extends MachineMenu {

    private final EnchantDownloaderBlockEntity blockEntity;

    public EnchantDownloaderMenu(int containerId, Inventory playerInventory, EnchantDownloaderBlockEntity blockEntity) {
        super(ModMenuTypes.ENCHANT_DOWNLOADER.get(), containerId, playerInventory, blockEntity.getBlockPos(), blockEntity);
        this.blockEntity = blockEntity;
    }

    /** Client constructor: reads the block pos. */
    public EnchantDownloaderMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory,
                (EnchantDownloaderBlockEntity) playerInventory.player.level().getBlockEntity(data.readBlockPos()));
    }

    @Override
    public EnchantDownloaderBlockEntity getBlockEntity() {
        return blockEntity;
    }
}
