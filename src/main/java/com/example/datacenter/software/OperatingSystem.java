package com.example.datacenter.software;

import java.time.LocalDate;
import java.util.EnumSet;
import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * The systems a machine can run, each a real one with its real release date
 * and end of support. Every one is a trade: power, throughput, stability, a
 * developer fee or a monthly licence. Past its end of support a system
 * crashes three times as often.
 */
public enum OperatingSystem {
    // id, name, released, end of support, platforms, power, output, crashes a year, developer fee, licence cents a month
    DEBIAN("debian", "Debian GNU/Linux", date(1996, 6, 17), null,
            EnumSet.allOf(Platform.class), 1.00, 1.00, 0.0, 0.00, 0),
    WINDOWS_7("windows_7", "Windows 7", date(2009, 10, 22), date(2020, 1, 14),
            EnumSet.of(Platform.MINER, Platform.RACK), 1.00, 1.05, 2.0, 0.00, 800),
    WINDOWS_SERVER_2008_R2("windows_server_2008_r2", "Windows Server 2008 R2", date(2009, 10, 22), date(2020, 1, 14),
            EnumSet.of(Platform.RACK, Platform.HOSTING), 1.00, 1.05, 0.5, 0.00, 2000),
    RHEL_6("rhel_6", "Red Hat Enterprise Linux 6", date(2010, 11, 10), date(2020, 11, 30),
            EnumSet.of(Platform.RACK, Platform.HOSTING), 1.00, 1.10, 0.2, 0.00, 2500),
    BAMT("bamt", "BAMT", date(2011, 6, 1), date(2014, 6, 1),
            EnumSet.of(Platform.MINER), 0.95, 1.00, 4.0, 0.00, 0),
    CENTOS_6("centos_6", "CentOS 6", date(2011, 7, 10), date(2020, 11, 30),
            EnumSet.of(Platform.RACK, Platform.HOSTING), 1.00, 1.00, 0.5, 0.00, 0),
    ESXI_5("esxi_5", "VMware ESXi 5.0", date(2011, 8, 24), date(2016, 8, 24),
            EnumSet.of(Platform.HOSTING), 1.05, 1.25, 0.3, 0.00, 5000),
    WINDOWS_10("windows_10", "Windows 10", date(2015, 7, 29), date(2025, 10, 14),
            EnumSet.allOf(Platform.class), 1.00, 1.02, 1.5, 0.00, 800),
    ETHOS("ethos", "ethOS", date(2016, 1, 1), date(2021, 1, 1),
            EnumSet.of(Platform.MINER), 0.92, 1.03, 1.0, 0.00, 300),
    UBUNTU_16_04("ubuntu_16_04", "Ubuntu 16.04 LTS", date(2016, 4, 21), date(2021, 4, 30),
            EnumSet.allOf(Platform.class), 0.97, 1.00, 0.5, 0.00, 0),
    HIVE_OS("hive_os", "Hive OS", date(2017, 12, 1), null,
            EnumSet.of(Platform.MINER), 0.90, 1.05, 0.5, 0.00, 300),
    NICEHASH_OS("nicehash_os", "NiceHash OS", date(2018, 1, 1), null,
            EnumSet.of(Platform.MINER), 0.93, 1.08, 1.0, 0.02, 0);

    /** The machines a system runs on. */
    public enum Platform {
        /** Mining rigs. */
        MINER,
        /** Compute racks. */
        RACK,
        /** Hosting racks. */
        HOSTING
    }

    private static final double UNSUPPORTED_CRASH_FACTOR = 3.0;

    private final String id;
    private final String displayName;
    private final LocalDate release;
    @Nullable private final LocalDate endOfSupport;
    private final Set<Platform> platforms;
    private final double powerMultiplier;
    private final double outputMultiplier;
    private final double crashesPerYear;
    private final double developerFee;
    private final long licenceCentsPerMonth;

    OperatingSystem(String id, String displayName, LocalDate release, @Nullable LocalDate endOfSupport,
                    Set<Platform> platforms, double powerMultiplier, double outputMultiplier,
                    double crashesPerYear, double developerFee, long licenceCentsPerMonth) {
        this.id = id;
        this.displayName = displayName;
        this.release = release;
        this.endOfSupport = endOfSupport;
        this.platforms = platforms;
        this.powerMultiplier = powerMultiplier;
        this.outputMultiplier = outputMultiplier;
        this.crashesPerYear = crashesPerYear;
        this.developerFee = developerFee;
        this.licenceCentsPerMonth = licenceCentsPerMonth;
    }

    private static LocalDate date(int year, int month, int day) {
        return LocalDate.of(year, month, day);
    }

    /** The free system every machine starts with. */
    public static OperatingSystem defaultSystem() { return DEBIAN; }

    public boolean isDefault() { return this == DEBIAN; }

    public String id() { return id; }

    public String displayName() { return displayName; }

    public LocalDate release() { return release; }

    @Nullable
    public LocalDate endOfSupport() { return endOfSupport; }

    public boolean runsOn(Platform platform) { return platforms.contains(platform); }

    public boolean isReleased(LocalDate date) { return !date.isBefore(release); }

    public boolean isSupported(LocalDate date) { return endOfSupport == null || date.isBefore(endOfSupport); }

    /** Scales the power every processor draws. */
    public double powerMultiplier() { return powerMultiplier; }

    /** Scales the machine's throughput. */
    public double outputMultiplier() { return outputMultiplier; }

    /** Crashes a year of running; unsupported systems crash more. */
    public double crashRate(LocalDate date) {
        return isSupported(date) ? crashesPerYear : crashesPerYear * UNSUPPORTED_CRASH_FACTOR;
    }

    /** Share of the output the developer keeps (0..1). */
    public double developerFee() { return developerFee; }

    public long licenceCentsPerMonth() { return licenceCentsPerMonth; }

    public static OperatingSystem byOrdinal(int ordinal) {
        OperatingSystem[] values = values();
        return ordinal >= 0 && ordinal < values.length ? values[ordinal] : DEBIAN;
    }
}
