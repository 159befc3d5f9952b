package com.example.datacenter.staff;

import com.example.datacenter.machine.MachineBlockEntity;
import com.example.datacenter.registry.ModBlockEntities;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandlerModifiable;
import net.neoforged.neoforge.items.ItemStackHandler;
import net.neoforged.neoforge.items.wrapper.CombinedInvWrapper;

/**
 * A technician's stores: the workstation's shelf, followed by every Parts Cabinet
 * within {@link #RANGE} blocks of it, as one item handler. Each inventory marks its
 * own block entity dirty when it changes.
 */
public final class TechnicianStores {

    /** Horizontal reach to a Parts Cabinet; vertically it is {@link #RANGE_UP}. */
    private static final int RANGE = 8;
    private static final int RANGE_UP = 3;

    private TechnicianStores() {}

    /** The stores of the technician's workstation; empty while he has none. */
    public static IItemHandlerModifiable of(TechnicianEntity technician) {
        WorkstationBlockEntity station = technician.workstationEntity();
        if (station == null || !(technician.level() instanceof ServerLevel level)) {
            return new ItemStackHandler(0);
        }
        return of(level, station.getBlockPos(), station);
    }

    public static IItemHandlerModifiable of(ServerLevel level, BlockPos workstationPos, WorkstationBlockEntity station) {
        List<IItemHandlerModifiable> parts = new ArrayList<>();
        parts.add(station.getShelf());
        // Only the few chunks in reach are searched, through their block entity maps.
        for (int cx = (workstationPos.getX() - RANGE) >> 4; cx <= (workstationPos.getX() + RANGE) >> 4; cx++) {
            for (int cz = (workstationPos.getZ() - RANGE) >> 4; cz <= (workstationPos.getZ() + RANGE) >> 4; cz++) {
                if (!level.hasChunk(cx, cz)) continue;
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    BlockPos p = be.getBlockPos();
                    if (be.getType() != ModBlockEntities.PARTS_CABINET.get()
                            || !(be instanceof MachineBlockEntity cabinet)
                            || Math.abs(p.getX() - workstationPos.getX()) > RANGE
                            || Math.abs(p.getZ() - workstationPos.getZ()) > RANGE
                            || Math.abs(p.getY() - workstationPos.getY()) > RANGE_UP) {
                        continue;
                    }
                    parts.add(cabinet.getItems());
                }
            }
        }
        return new CombinedInvWrapper(parts.toArray(new IItemHandlerModifiable[0]));
    }
}
