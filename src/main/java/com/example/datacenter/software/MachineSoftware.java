package com.example.datacenter.software;

import com.example.datacenter.Config;
import com.example.datacenter.mining.MiningEra;
import com.example.datacenter.wallet.MachineOwner;
import com.example.datacenter.wallet.OwnerMessages;
import com.example.datacenter.wallet.Wallet;

import java.time.LocalDate;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;

/**
 * The system one machine runs, its reinstall countdown and its licence.
 * While a system installs the machine produces nothing. A licence is billed
 * to the owner each fictional month; an unpaid one falls back to the free
 * default. With {@code software.enabled} off every machine runs the default
 * with no effects.
 */
public class MachineSoftware {
    /** A reinstall takes a minute. */
    public static final int REINSTALL_TICKS = 1200;

    private final OperatingSystem.Platform platform;
    private OperatingSystem os = OperatingSystem.defaultSystem();
    private int reinstallTicks;
    /** Fictional month (year * 12 + month) the licence was last paid for. */
    private int billedMonth;

    public MachineSoftware(OperatingSystem.Platform platform) {
        this.platform = platform;
    }

    public OperatingSystem.Platform platform() { return platform; }

    /** The system in effect: the installed one, or the default while software is off. */
    public OperatingSystem os() {
        return Config.SOFTWARE_ENABLED.get() ? os : OperatingSystem.defaultSystem();
    }

    public int reinstallTicks() { return Config.SOFTWARE_ENABLED.get() ? reinstallTicks : 0; }

    /** Runs the reinstall countdown and bills the licence once a fictional month. */
    public void tick(ServerLevel level, MachineOwner owner, BlockPos pos) {
        if (!Config.SOFTWARE_ENABLED.get()) return;
        if (reinstallTicks > 0) reinstallTicks--;
        if (os.licenceCentsPerMonth() <= 0) return;
        int month = monthOf(MiningEra.currentDate(level));
        if (month == billedMonth) return;
        billedMonth = month;
        if (charge(level, owner, os.licenceCentsPerMonth())) return;
        OwnerMessages.aboutMachine(level, pos, Component.translatable("software.datacenter.licence_lapsed",
                        os.displayName(), level.getBlockState(pos).getBlock().getName(),
                        pos.getX(), pos.getY(), pos.getZ())
                .withStyle(ChatFormatting.RED));
        os = OperatingSystem.defaultSystem();
        reinstallTicks = REINSTALL_TICKS;
    }

    /**
     * Installs {@code next}, paying its first month. False (nothing changes)
     * when the owner cannot pay.
     */
    public boolean install(ServerLevel level, OperatingSystem next, MachineOwner owner) {
        if (next.licenceCentsPerMonth() > 0 && !charge(level, owner, next.licenceCentsPerMonth())) return false;
        os = next;
        reinstallTicks = REINSTALL_TICKS;
        billedMonth = monthOf(MiningEra.currentDate(level));
        return true;
    }

    private static boolean charge(ServerLevel level, MachineOwner owner, long cents) {
        Wallet wallet = owner.wallet(level);
        return wallet != null && wallet.trySpendUsdCents(cents);
    }

    private static int monthOf(LocalDate date) {
        return date.getYear() * 12 + date.getMonthValue();
    }

    //region Effects

    public double powerMultiplier() {
        return os().powerMultiplier();
    }

    /** Nothing while reinstalling; a system not yet released on {@code date} runs as the default. */
    public double outputMultiplier(LocalDate date) {
        if (reinstallTicks() > 0) return 0.0;
        OperatingSystem system = os();
        return system.isReleased(date) ? system.outputMultiplier() : 1.0;
    }

    /** Software crashes a year. */
    public double crashRate(LocalDate date) {
        OperatingSystem system = os();
        return system.isReleased(date) ? system.crashRate(date) : 0.0;
    }

    /** Share of the output that is paid out after the developer fee. */
    public double payoutFraction() {
        return 1.0 - os().developerFee();
    }

    //endregion

    //region Sync: OS ordinal, reinstall countdown and choice count in one int

    public int packForSync(int choiceCount) {
        return (os().ordinal() & 0xFF)
                | (Math.min(reinstallTicks(), 0xFFFF) << 8)
                | (Math.min(choiceCount, 0x7F) << 24);
    }

    public static OperatingSystem unpackOs(int packed) {
        return OperatingSystem.byOrdinal(packed & 0xFF);
    }

    public static int unpackReinstallTicks(int packed) {
        return (packed >>> 8) & 0xFFFF;
    }

    public static int unpackChoiceCount(int packed) {
        return (packed >>> 24) & 0x7F;
    }

    //endregion

    public void save(CompoundTag tag) {
        tag.putString("software", os.id());
        tag.putInt("softwareReinstall", reinstallTicks);
        tag.putInt("softwareBilled", billedMonth);
    }

    public void load(CompoundTag tag) {
        os = OperatingSystem.defaultSystem();
        String id = tag.getString("software");
        for (OperatingSystem system : OperatingSystem.values()) {
            if (system.id().equals(id)) os = system;
        }
        reinstallTicks = tag.getInt("softwareReinstall");
        billedMonth = tag.getInt("softwareBilled");
    }
}
