package com.example.datacenter.incident;

/**
 * What can go wrong on its own. The machine incidents carry their real
 * yearly rate per running machine at 40 °C ({@code incidents.frequency} 1.0);
 * the site-wide ones are named by the config and rolled elsewhere.
 */
public enum IncidentType {
    /** A seized fan: the machine loses all its airflow. */
    FAN_SEIZURE("fan_seizure", 0.30),
    /** A tripped supply: one bay loses its first PSU. */
    PSU_TRIP("psu_trip", 0.15),
    /** A leak in a water-cooled machine's loop. */
    COOLANT_LEAK("coolant_leak", 0.10),
    /** The machine's software crashed; it reboots after a while. */
    SOFTWARE_CRASH("software_crash", 0.0),
    /** The utility feed dropped out (1.3 a year, the US SAIFI average). */
    GRID_OUTAGE("grid_outage", 1.3),
    /** A DDoS attack on the site (four a year). */
    DDOS("ddos", 4.0);

    private final String id;
    private final double perYear;

    IncidentType(String id, double perYear) {
        this.id = id;
        this.perYear = perYear;
    }

    public String id() { return id; }

    /** Real occurrences per year at the reference temperature. */
    public double perYear() { return perYear; }
}
