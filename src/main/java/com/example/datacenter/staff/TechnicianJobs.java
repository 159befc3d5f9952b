package com.example.datacenter.staff;

import com.example.datacenter.certification.ThermalMachine;
import com.example.datacenter.component.ComponentCondition;
import com.example.datacenter.component.Overclock;
import com.example.datacenter.component.ProcessorItem;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.mining.MiningAlgorithm;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.mining.MiningRigBlockEntity;
import com.example.datacenter.rack.BladeCabinet;
import com.example.datacenter.rack.RoomFanBlockEntity;
import com.example.datacenter.server.ServerItem;

import java.time.LocalDate;
import java.util.Optional;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.neoforged.neoforge.items.IItemHandlerModifiable;

/**
 * The jobs a technician does at the block he was sent to: clearing
 * incidents, replacing parts and boards, racking servers, setting the
 * overclock dial, retasking mining rigs, trimming room fans and blowing
 * out dust. Each job beyond the incidents is gated on the matching
 * {@link TechnicianSkill}. Wages and the shelf are paid/serviced by the
 * workstation's own tick.
 */
public final class TechnicianJobs {
    private TechnicianJobs() {
    }

    // ---- hasWork: cheap reads only ----

    /** True when the technician has something to do at {@code pos}; checks
     *  the jobs in the same order {@link #perform} does them. */
    public static boolean hasWork(ServerLevel level, TechnicianEntity tech, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return false;
        IncidentManager im = IncidentManager.get(level);
        if (im.isOpen(level, pos, IncidentType.FAN_SEIZURE)) return true;
        // A negative index means no bay is tripped.
        if (im.trippedBay(level, pos) >= 0) return true;
        if (tech.has(TechnicianSkill.COOLANT) && im.isOpen(level, pos, IncidentType.COOLANT_LEAK)) return true;
        if (be instanceof BladeCabinet cab && canReplaceSomething(level, tech, cab)) return true;
        if (be instanceof BladeCabinet cab && BoardSwap.canSwap(level, tech, cab)) return true;
        if (tech.has(TechnicianSkill.RACKING) && be instanceof BladeCabinet cab
                && emptyBay(cab) >= 0 && findServer(tech) >= 0) return true;
        if (tech.has(TechnicianSkill.OVERCLOCKING) && be instanceof BladeCabinet cab
                && safeStep(level, cab) != cab.getOverclockStep()) return true;
        if (tech.has(TechnicianSkill.RETASKING) && be instanceof MiningRigBlockEntity rig
                && bestAlgorithm(level, rig) != null) return true;
        if (tech.has(TechnicianSkill.COOLING) && be instanceof RoomFanBlockEntity fan
                && wantedFanLevel(fan) != fan.getOverclockLevel()) return true;
        // Dust at DUST_THRESHOLD percent or more is due; below that, cleaning waits.
        return tech.has(TechnicianSkill.CLEANING) && be instanceof ThermalMachine tm
                && tm.getThermal().getDustPercent() >= DUST_THRESHOLD;
    }

    // ---- Replacement: diagnose the fault itself, swap in a surplus part ----

    /** True when there is a part to replace AND the tech can get one:
     *  buying needs PURCHASING, otherwise the part must be on the
     *  workstation's shelf. */
    private static boolean canReplaceSomething(ServerLevel level, TechnicianEntity tech, BladeCabinet cab) {
        PartReplacement.Target t = pickTarget(tech, cab);
        if (t == null) return false;
        // A dead part may always be bought; an upgrade or pre-emptive
        // swap needs the stock-taking gate.
        boolean canBuy = ComponentCondition.isDefective(t.dead()) || tech.has(TechnicianSkill.STOCKTAKING);
        // Both buying and the shelf need a workstation, so without one nothing is replaceable.
        if (tech.workstationEntity() == null) return false;
        if (canBuy && tech.has(TechnicianSkill.PURCHASING)) return true;
        return PartSourcing.findOnShelf(TechnicianStores.of(tech),
                t.board(), t.role(), t.dead()) >= 0;
    }

    /** Picks the part to replace: a {@link PartReplacement#findDefective
     *  defective} one always, a doomed one only for DIAGNOSIS techs. */
    private static PartReplacement.Target pickTarget(TechnicianEntity tech, BladeCabinet cab) {
        PartReplacement.Target t = PartReplacement.findDefective(cab);
        if (t != null) return t;
        if (tech.has(TechnicianSkill.DIAGNOSIS)) {
            t = PartReplacement.findDoomed(cab);
            if (t != null) return t;
        }
        // A clean board can still earn a better part from the stores
        // (UPGRADING techs with a workstation only).
        WorkstationBlockEntity ws = tech.workstationEntity();
        // An upgrade is only looked for once there is no defective part and no doomed one this
        // tech can act on.
        if (tech.has(TechnicianSkill.UPGRADING) && ws != null) {
            return PartReplacement.findUpgradable(cab, TechnicianStores.of(tech));
        }
        return null;
    }

    /** Read the fault from the cabinet again (the situation may have
     *  changed since hasWork), execute, and announce the outcome.
     *  Returns NONE only when nothing happened. */
    private static PartReplacement.Outcome replacePart(ServerLevel level, TechnicianEntity tech, BlockPos pos, BladeCabinet cab) {
        WorkstationBlockEntity ws = tech.workstationEntity();
        if (ws == null) return PartReplacement.Outcome.NONE;
        PartReplacement.Target t = pickTarget(tech, cab);
        if (t == null) return PartReplacement.Outcome.NONE;
        // A part already dead is a repair and may be bought without
        // STOCKTAKING; anything else is an upgrade/pre-emptive swap.
        ItemStack fitted = ItemStack.EMPTY;
        boolean repairing = ComponentCondition.isDefective(t.dead());
        boolean canBuy = repairing || tech.has(TechnicianSkill.STOCKTAKING);
        PartReplacement.Outcome out = PartReplacement.repair(level, tech, pos, cab, ws, t,
                canBuy);
        if (out == PartReplacement.Outcome.NONE) return out;
        // Name the module now fitted in that role.
        ItemStack serverStack =
                cab.getInventory().getStackInSlot(t.bay());
        if (!serverStack.isEmpty()) {
            ItemContainerContents pc =
                    serverStack.getOrDefault(DataComponents.CONTAINER,
                            ItemContainerContents.EMPTY);
            // Guards against a role index past the board's slots. fitted stays EMPTY then, and
            // also when the bay is empty.
            if (t.role() < pc.getSlots()) fitted = pc.getStackInSlot(t.role());
        }
        Component msg = PartReplacement.message(out, tech,
                level.getBlockState(pos).getBlock().getName(), fitted);
        if (msg != null) {
            tell(level, pos, msg.copy()
                    .withStyle(ChatFormatting.GRAY));
        }
        // No part to fit: stop coming back here for a while.
        if (out == PartReplacement.Outcome.NO_PART) {
            // NO_PART makes the tech skip this position for NO_PART_TICKS instead of retrying on
            // every visit.
            tech.giveUp(pos, false, TechnicianEntity.NO_PART_TICKS);
        }
        return out;
    }

    /** Board swap: replaces a whole board from the workstation's stores
     *  and announces the board fitted. Returns true if one was fitted. */
    private static boolean swapBoard(ServerLevel level, TechnicianEntity tech, BlockPos pos, BladeCabinet cab) {
        WorkstationBlockEntity ws = tech.workstationEntity();
        if (ws == null) return false;
        Optional<ItemStack> fitted = BoardSwap.swap(level, tech, pos, cab, ws);
        fitted.ifPresent(got -> tell(level, pos,
                Component.translatable("staff.datacenter.did.replaced_board",
                                tech.getName(), got.getHoverName(), level.getBlockState(pos).getBlock().getName())
                        .withStyle(ChatFormatting.GRAY)));
        return fitted.isPresent();
    }

    // ---- Racking: fill the first empty bay with a server from the stores. ----

    private static int emptyBay(BladeCabinet cab) {
        // The search covers only the first getBayCount slots, in index order, so the lowest empty
        // bay is filled.
        for (int i = 0; i < cab.getBayCount(); i++) {
            if (cab.getInventory().getStackInSlot(i).isEmpty()) return i;
        }
        return -1;
    }

    private static int findServer(TechnicianEntity tech) {
        WorkstationBlockEntity ws = tech.workstationEntity();
        if (ws == null) return -1;
        IItemHandlerModifiable store = TechnicianStores.of(tech);
        for (int i = 0; i < store.getSlots(); i++) {
            if (store.getStackInSlot(i).getItem() instanceof ServerItem) return i;
        }
        return -1;
    }

    private static boolean fillBay(ServerLevel level, TechnicianEntity tech, BladeCabinet cab) {
        int bay = emptyBay(cab);
        int offer = findServer(tech);
        // Both the bay and the server are searched again, since the cabinet or the stores may have
        // changed since hasWork.
        if (bay < 0 || offer < 0) return false;
        IItemHandlerModifiable store = TechnicianStores.of(tech);
        // Only one server is taken. An empty result aborts before the bay is touched, so nothing
        // is lost.
        ItemStack server = store.extractItem(offer, 1, false);
        if (server.isEmpty()) return false;
        cab.getInventory().setStackInSlot(bay, server);
        if (cab instanceof BlockEntity be) be.setChanged();
        return true;
    }

    // ---- Overclocking: set the dial to the highest step every processor
    // tolerates, as judged by Overclock#isSafe. ----

    private static int safeStep(ServerLevel level, BladeCabinet cab) {
        int best = 0;
        // The loop stops at the first unsafe step. Steps above that step are never tried, so if
        // steps 1 and 2 pass and 3 fails, the result is 2 even if 4 would pass.
        for (int step = 1; step <= Overclock.MAX_STEP; step++) {
            if (!allPartsSafe(level, cab, Overclock.fraction(step))) break;
            best = step;
        }
        return best;
    }

    private static boolean allPartsSafe(ServerLevel level, BladeCabinet cab, float fraction) {
        boolean any = false;
        for (int bay = 0; bay < cab.getBayCount(); bay++) {
            ItemStack stack = cab.getInventory().getStackInSlot(bay);
            if (stack.isEmpty()) continue;
            ItemContainerContents pc = stack.getOrDefault(DataComponents.CONTAINER,
                    ItemContainerContents.EMPTY);
            for (int i = 0; i < pc.getSlots(); i++) {
                ItemStack part = pc.getStackInSlot(i);
                if (!(part.getItem() instanceof ProcessorItem)) continue;
                any = true;
                // One unsafe processor in any bay vetoes the step for the whole cabinet.
                if (!Overclock.isSafe(fraction, Overclock.level(level, part))) return false;
            }
        }
        // No chips at all means no steps earned — an empty cabinet stays at 0.
        return any;
    }

    private static boolean setDial(ServerLevel level, BladeCabinet cab) {
        int next = safeStep(level, cab);
        // Returning false when the dial is already right lets perform fall through to the later
        // jobs.
        if (next == cab.getOverclockStep()) return false;
        cab.setOverclockStep(next);
        if (cab instanceof BlockEntity be) be.setChanged();
        return true;
    }

    // ---- Retasking: switch a rig to the algorithm that pays it most. ----
    // Each algorithm is valued at the USD per hour this rig's hashrate
    // under it would earn today. Only a strictly positive best counts,
    // and it must beat the current algorithm by more than 5%.

    private static MiningAlgorithm bestAlgorithm(ServerLevel level, MiningRigBlockEntity rig) {
        LocalDate today = MiningEra.currentDate(level);
        MiningAlgorithm best = null;
        // Starting at 0 makes only a strictly positive score a candidate. On a tie the earlier
        // entry in values() is kept.
        double bestScore = 0;
        for (MiningAlgorithm algo : MiningAlgorithm.values()) {
            double score = AlgorithmProfit.usdPerHour(today, algo, rig.hashrateFor(algo));
            if (score > bestScore) {
                bestScore = score;
                best = algo;
            }
        }
        if (best == null || best == rig.getAlgorithm()) return null;
        double currentScore = AlgorithmProfit.usdPerHour(today, rig.getAlgorithm(),
                rig.hashrateFor(rig.getAlgorithm()));
        // The current algorithm must be beaten by more than 5%: at 10.00 USD/h the best must
        // exceed 10.50. A current score of zero or below loses to any positive best.
        return bestScore > currentScore * 1.05 ? best : null;
    }

    private static boolean retask(ServerLevel level, MiningRigBlockEntity rig) {
        MiningAlgorithm best = bestAlgorithm(level, rig);
        if (best == null) return false;
        rig.setAlgorithm(best);
        return true;
    }

    /** One fan level up when the intake room is above 27 °C, one down
     *  when it is more than 5 °C below that, clamped to 0..max. Unchanged
     *  while there is no intake reading yet. */
    private static int wantedFanLevel(RoomFanBlockEntity fan) {
        float t = fan.getIntakeRoomTempC();
        int lvl = fan.getOverclockLevel();
        if (Float.isNaN(t)) return lvl;
        float hot = 27f;
        // One step per visit. At 28 °C, level 2 goes to 3. At 21.9 °C it goes to 1. Anywhere from
        // 22 to 27 °C it stays put.
        return Math.max(0, Math.min(RoomFanBlockEntity.getMaxOverclockLevel(),
                t > hot ? lvl + 1 : t < hot - 5f ? lvl - 1 : lvl));
    }

    private static boolean trimFan(RoomFanBlockEntity fan) {
        int next = wantedFanLevel(fan);
        if (next == fan.getOverclockLevel()) return false;
        fan.setOverclockLevel(next);
        fan.setChanged();
        return true;
    }

    // ---- Performing a job ----

    private static final float DUST_THRESHOLD = 25f;

    private static void tell(ServerLevel level, BlockPos pos, Component msg) {
        for (ServerPlayer p : level.players()) {
            // Players within 24 blocks get the message on the action bar (the true flag), not in
            // chat.
            if (p.blockPosition().closerThan(pos, 24)) p.displayClientMessage(msg, true);
        }
    }

    /** Does the job at {@code pos} and tells nearby players about it.
     *  Returns false when there was nothing to do, or when a part
     *  replacement was attempted but did not repair. */
    public static boolean perform(ServerLevel level, TechnicianEntity tech, BlockPos pos) {
        BlockEntity be = level.getBlockEntity(pos);
        if (be == null) return false;
        IncidentManager im = IncidentManager.get(level);
        String did = null;
        // Outcome of a part replacement, if one was attempted.
        PartReplacement.Outcome swapOut = PartReplacement.Outcome.NONE;

        // Same priority as hasWork: a seized fan first, then a tripped
        // bay PSU, then an open coolant leak, then the cabinet work.
        if (im.isOpen(level, pos, IncidentType.FAN_SEIZURE)) {
            // -1 is passed for incidents not tied to a bay; a PSU trip is resolved by its bay
            // index.
            im.resolve(level, IncidentType.FAN_SEIZURE, pos, -1);
            did = "fan_seizure";
        } else {
            int bay = im.trippedBay(level, pos);
            if (bay >= 0) {
                im.resolve(level, IncidentType.PSU_TRIP, pos, bay);
                did = "psu_trip";
            } else if (tech.has(TechnicianSkill.COOLANT)
                    && im.isOpen(level, pos, IncidentType.COOLANT_LEAK)) {
                im.resolve(level, IncidentType.COOLANT_LEAK, pos, -1);
                did = "coolant_leak";
            } else if (be instanceof BladeCabinet cab && swapBoard(level, tech, pos, cab)) {
                // Whole board replaced; swapBoard already announced it.
                return true;
            } else if (be instanceof BladeCabinet cab
                    && (swapOut = replacePart(level, tech, pos, cab)) != PartReplacement.Outcome.NONE) {
                // A replacement attempt settles the visit; replacePart
                // already announced it.
                return swapOut.repaired();
            } else if (tech.has(TechnicianSkill.RACKING)
                    && be instanceof BladeCabinet cab && fillBay(level, tech, cab)) {
                did = "racked";
            } else if (tech.has(TechnicianSkill.OVERCLOCKING)
                    && be instanceof BladeCabinet cab && setDial(level, cab)) {
                did = "overclocked";
            } else if (tech.has(TechnicianSkill.RETASKING)
                    && be instanceof MiningRigBlockEntity rig && retask(level, rig)) {
                did = "retasked";
            } else if (tech.has(TechnicianSkill.COOLING)
                    && be instanceof RoomFanBlockEntity fan && trimFan(fan)) {
                did = "cooling";
            } else {
                if (tech.has(TechnicianSkill.CLEANING)
                        && be instanceof ThermalMachine tm
                        && tm.getThermal().getDustPercent() >= DUST_THRESHOLD
                        && tm.getThermal().blowDust()) {
                    // Marks the block dirty only when blowDust reports that dust was removed;
                    // otherwise the visit counts as no job.
                    be.setChanged();
                    did = "cleaning";
                }
            }
        }
        // When no job ran, no message is sent and the visit reports nothing done.
        if (did == null) return false;
        tell(level, pos, Component.translatable("staff.datacenter.did." + did,
                        tech.getName(), level.getBlockState(pos).getBlock().getName())
                .withStyle(ChatFormatting.GRAY));
        return true;
    }

    /** Announce to nearby players that a technician gave up on the job
     *  at {@code pos}. */
    public static void sayStuck(ServerLevel level, TechnicianEntity tech, BlockPos pos) {
        tell(level, pos, Component.translatable("staff.datacenter.gave_up",
                        tech.getName(), level.getBlockState(pos).getBlock().getName())
                .withStyle(ChatFormatting.GRAY));
    }
}
