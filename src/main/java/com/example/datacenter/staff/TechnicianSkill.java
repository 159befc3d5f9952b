package com.example.datacenter.staff;

import java.util.Locale;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;

/**
 * What a technician can be trained to do beyond clearing incidents. Each skill
 * adds a daily wage premium (stacked in {@link TechnicianEntity#wageCents()}) and
 * costs a one-off training fee.
 */
public enum TechnicianSkill {
    /** Buys parts and boards with the owner's wallet. */
    PURCHASING("Purchasing", 150, 20_000),
    /** May also buy for parts that have not died yet. */
    STOCKTAKING("Stocktaking", 50, 7_500),
    /** Also replaces doomed parts before they die. */
    DIAGNOSIS("Diagnosis", 100, 15_000),
    /** Swaps worn parts for strictly better spares. */
    UPGRADING("Upgrading", 100, 15_000),
    /** Rebuilds parts on the shelf with Thermal Paste at a Salvage Bench. */
    REFURBISHING("Refurbishing", 100, 15_000),
    /** Sells defective and worn-out parts back to the Shop. */
    SELLING("Selling", 50, 7_500),
    /** Clears coolant leaks. */
    COOLANT("Coolant", 100, 15_000),
    /** Racks servers from the stores into empty bays. */
    RACKING("Racking", 50, 7_500),
    /** Sets the highest safe overclock. */
    OVERCLOCKING("Overclocking", 200, 30_000),
    /** Switches rigs to the most profitable algorithm. */
    RETASKING("Retasking", 150, 25_000),
    /** Trims Room Fans to the room temperature. */
    COOLING("Cooling", 50, 7_500),
    /** Blows the dust out of machines. */
    CLEANING("Cleaning", 50, 5_000);

    private final String englishName;
    private final long wageIncreaseCents;
    private final long trainingCostCents;

    TechnicianSkill(String englishName, long wageIncreaseCents, long trainingCostCents) {
        this.englishName = englishName;
        this.wageIncreaseCents = wageIncreaseCents;
        this.trainingCostCents = trainingCostCents;
    }

    /** The id saved with the technician. */
    public String id() {
        return name().toLowerCase(Locale.ROOT);
    }

    @Nullable
    public static TechnicianSkill byId(String id) {
        for (TechnicianSkill skill : values()) {
            if (skill.id().equals(id)) return skill;
        }
        return null;
    }

    /** Daily wage premium, in cents. */
    public long wageIncreaseCents() {
        return wageIncreaseCents;
    }

    public long trainingCostCents() {
        return trainingCostCents;
    }

    public Component displayName() {
        return Component.translatableWithFallback("skill.datacenter." + id(), englishName);
    }
}
