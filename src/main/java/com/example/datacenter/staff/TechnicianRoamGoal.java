package com.example.datacenter.staff;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Idle wandering while there is no job: now and then a short walk to a spot near
 * the workstation, well inside {@link TechnicianEntity#LEASH_RANGE}.
 */
public class TechnicianRoamGoal extends Goal {

    /** Horizontal reach of a stroll around the workstation. */
    private static final int ROAM = 8;
    /** One stroll in this many ticks, on average. */
    private static final int INTERVAL = 120;

    private final TechnicianEntity technician;
    private final double speedModifier;
    private double targetX, targetY, targetZ;

    public TechnicianRoamGoal(TechnicianEntity technician, double speedModifier) {
        this.technician = technician;
        this.speedModifier = speedModifier;
        setFlags(EnumSet.of(Goal.Flag.MOVE));
    }

    @Override
    public boolean canUse() {
        if (technician.hasJob() || technician.getWorkstation() == null) return false;
        if (technician.getRandom().nextInt(INTERVAL) != 0) return false;
        BlockPos home = technician.getWorkstation();
        targetX = home.getX() + 0.5 + technician.getRandom().nextInt(2 * ROAM + 1) - ROAM;
        targetY = home.getY();
        targetZ = home.getZ() + 0.5 + technician.getRandom().nextInt(2 * ROAM + 1) - ROAM;
        return true;
    }

    @Override
    public void start() {
        technician.getNavigation().moveTo(targetX, targetY, targetZ, speedModifier);
    }

    @Override
    public boolean canContinueToUse() {
        return !technician.hasJob() && !technician.getNavigation().isDone();
    }

    @Override
    public void stop() {
        technician.getNavigation().stop();
    }
}
