package com.example.datacenter.incident;

import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.machine.MachineMenu;
import com.example.datacenter.registry.ModBlockEntities;
import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.util.ChunkedContainerData;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

/** The Alarm Panel: syncs the first eight open faults of its level to its screen. */
public class AlarmPanelBlockEntity extends MachineBlockEntity {

    /** Per fault: its pos, then 1 if it is newer than the panel's previous opening, else -1. */
    private final long[] client = new long[16];
    private final ChunkedContainerData dataAccess;
    private long openedAt = -1, openedBefore = -1;

    public AlarmPanelBlockEntity(BlockPos pos, BlockState state) {
        super(ModBlockEntities.ALARM_PANEL.get(), pos, state, 0);
        ChunkedContainerData.Builder data = ChunkedContainerData.builder();
        for (int i = 0; i < 16; i++) {
            int slot = i;
            data.addLong(() -> field(slot), v -> client[slot] = v);
        }
        dataAccess = data.build();
    }

    @Override public ChunkedContainerData getDataAccess() { return dataAccess; }
    public long[] getClientFaults() { return client; }

    private long field(int i) {
        var all = IncidentManager.get((ServerLevel) level).all();
        if (i / 2 >= all.size()) return 0;
        var incident = all.get(i / 2);
        return i % 2 == 0 ? incident.pos().asLong() : incident.openedAt() > openedBefore ? 1 : -1;
    }

    /** Opening the panel is looking at every fault open now. */
    public static MachineMenu open(int id, Inventory inventory, BlockPos pos, BlockEntity be) {
        AlarmPanelBlockEntity panel = (AlarmPanelBlockEntity) be;
        panel.openedBefore = panel.openedAt;
        panel.openedAt = be.getLevel().getGameTime();
        return new MachineMenu(ModMenuTypes.ALARM_PANEL.get(), id, inventory, pos, be);
    }
}
