package com.example.datacenter.staff;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Takes a job, walks to the cell in front of its machine and works it there.
 * Gives up on a machine beyond {@link TechnicianEntity#LEASH_RANGE} of the
 * workstation, or one he cannot reach.
 */
public class TechnicianWorkGoal extends Goal {

    private static final double SPEED = 0.6;
    /** Squared distance to the stand's centre at which he works. */
    private static final double REACH_SQR = 1.5 * 1.5;
    /** Ticks he may walk towards one job before giving up. */
    private static final int MAX_WALK_TICKS = 20 * 30;

    private final TechnicianEntity technician;
    private int walkTicks;

    public TechnicianWorkGoal(TechnicianEntity technician) {
        this.technician = technician;
        setFlags(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK));
    }

    @Override
    public boolean canUse() {
        return technician.hasJob() || technician.findJob();
    }

    @Override
    public boolean canContinueToUse() {
        return technician.hasJob();
    }

    @Override
    public boolean requiresUpdateEveryTick() {
        return true;
    }

    @Override
    public void start() {
        walkTicks = 0;
        BlockPos machine = technician.getJobMachine();
        BlockPos workstation = technician.getWorkstation();
        if (machine == null || workstation == null
                || !machine.closerThan(workstation, TechnicianEntity.LEASH_RANGE)
                || !walkToStand()) {
            abandon();
        }
    }

    @Override
    public void tick() {
        BlockPos stand = technician.getJobStand();
        if (stand == null) return;
        if (technician.distanceToSqr(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5) <= REACH_SQR) {
            technician.getNavigation().stop();
            technician.tickWork();
            return;
        }
        if (++walkTicks > MAX_WALK_TICKS || (technician.getNavigation().isDone() && !walkToStand())) {
            abandon();
        }
    }

    @Override
    public void stop() {
        technician.getNavigation().stop();
        if (technician.hasJob()) technician.clearJob();
    }

    private boolean walkToStand() {
        BlockPos stand = technician.getJobStand();
        return stand != null
                && technician.getNavigation().moveTo(stand.getX() + 0.5, stand.getY(), stand.getZ() + 0.5, SPEED);
    }

    /** Gives up on the job's machine, saying so, and drops the job. */
    private void abandon() {
        BlockPos machine = technician.getJobMachine();
        if (machine != null) technician.giveUp(machine, true);
        technician.clearJob();
    }
}
