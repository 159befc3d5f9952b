package com.example.datacenter.software;

import com.example.datacenter.Config;
import com.example.datacenter.incident.IncidentManager;
import com.example.datacenter.incident.IncidentType;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.wallet.MachineOwner;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;

/**
 * Switching a machine's system from its screen: the menu button
 * {@link #NEXT_BUTTON} installs the next available choice.
 */
public final class SoftwareSwitch {
    /** Menu button id: install the next system in {@link #choices}. Clear of every other menu id. */
    public static final int NEXT_BUTTON = 1000;

    private SoftwareSwitch() {}

    /**
     * The systems this machine can switch to today: the default plus every
     * system for its platform that is released and still supported.
     */
    public static List<OperatingSystem> choices(Level level, BlockPos pos, MachineSoftware software) {
        List<OperatingSystem> out = new ArrayList<>();
        // The default is always the first choice, even with software switched off.
        out.add(OperatingSystem.defaultSystem());
        if (!Config.SOFTWARE_ENABLED.get()) return out;
        LocalDate today = MiningEra.currentDate(level);
        for (OperatingSystem os : OperatingSystem.values()) {
            if (!os.isDefault() && os.runsOn(software.platform()) && os.isReleased(today) && os.isSupported(today)) {
                out.add(os);
            }
        }
        return out;
    }

    /** Handles {@link #NEXT_BUTTON}; false for any other id. */
    public static boolean handleButton(ServerLevel level, BlockPos pos, MachineSoftware software,
                                       MachineOwner owner, Player player, int buttonId) {
        if (buttonId != NEXT_BUTTON) return false;
        List<OperatingSystem> choices = choices(level, pos, software);
        // -1 when the installed system is no longer offered; step 1 then lands on index 0, the
        // default.
        int current = choices.indexOf(software.os());
        // The next system the owner can pay for; the free default always can be.
        for (int step = 1; step <= choices.size(); step++) {
            OperatingSystem next = choices.get((current + step) % choices.size());
            // Wrapped back to the installed system: nothing else could be paid for, so nothing
            // changes.
            if (next == software.os()) break;
            if (!software.install(level, next, owner)) {
                player.displayClientMessage(Component.translatable("software.datacenter.cannot_afford",
                                next.displayName(), String.format("$%.2f", next.licenceCentsPerMonth() / 100.0))
                        .withStyle(ChatFormatting.RED), false);
                // A refused install leaves the current system in place and tries the next choice.
                continue;
            }
            // A fresh install also ends a crash.
            IncidentManager.get(level).resolve(level, IncidentType.SOFTWARE_CRASH, pos, -1);
            BlockEntity be = level.getBlockEntity(pos);
            if (be != null) be.setChanged();
            player.displayClientMessage(Component.translatable("software.datacenter.installing", next.displayName()), true);
            break;
        }
        // True even when nothing was installed, because the button id was handled.
        return true;
    }
}
