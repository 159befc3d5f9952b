package com.example.datacenter.shop;

import java.time.LocalDate;
import java.util.List;

/** Real hardware shortages, announced in the news as they begin and end. */
public final class Scarcity {

    /**
     * One shortage.
     *
     * @param id    stable id, part of the news ids
     * @param start the day it began
     * @param end   the day supply was back to normal
     */
    public record Shortage(String id, LocalDate start, LocalDate end) {
        public String startNewsKey() {
            return "news.shortage." + id + ".start";
        }

        public String endNewsKey() {
            return "news.shortage." + id + ".end";
        }
    }

    public static final List<Shortage> SHORTAGES = List.of(
            // The Thailand floods shut the hard-drive factories.
            new Shortage("hdd_floods", LocalDate.of(2011, 10, 10), LocalDate.of(2012, 12, 1)),
            // Ethereum miners buy up every mid-range graphics card.
            new Shortage("gpu_2017", LocalDate.of(2017, 6, 1), LocalDate.of(2018, 4, 1)),
            // The pandemic chip shortage, and GPUs sold out at launch.
            new Shortage("chips_2020", LocalDate.of(2020, 9, 17), LocalDate.of(2022, 6, 1)),
            // Chia farmers empty the shelves of large drives.
            new Shortage("hdd_chia", LocalDate.of(2021, 4, 15), LocalDate.of(2021, 7, 1))
    );

    private Scarcity() {}
}
