/*
 * Declares the mod's tunable settings as one NeoForge ModConfigSpec. Each public static field asks
 * a single shared builder to register a dotted key with its default, its allowed range or type,
 * and the help text written into the config file, and keeps the returned handle so game code can
 * read the current value later. Java runs static initialisers in textual order, so every define
 * reaches the builder before SPEC is built at the end. Keys that share a first segment, such as
 * "economy" or "grid", are grouped into one section of the file. Nothing here reads or acts on a
 * value; the class only declares them and leaves their use to the code that holds the handles.
 */
package com.example.datacenter;

import net.neoforged.neoforge.common.ModConfigSpec;

/**
 * Fictional-world and economy knobs.
 *
 * <p>The calendar matters beyond cosmetics: the Shop only sells hardware whose
 * real launch date the in-world date has reached, and real price and difficulty
 * data run on the same clock. Changing {@code fictionalDaysPerMcDay} on an
 * existing world moves every derived figure in it.
 */
public final class Config {
    /**
     * Shared, mutable builder that every field below draws from, in declaration order. A
     * comment(...) call is held by the builder until the next define consumes it, so each comment
     * must stay in the same chain as the define it describes. If a chain were split, or a field
     * inserted between a comment and its define, the help text would land on the wrong key in the
     * generated file. Keeping the builder private confines all key registration to this class, and
     * SPEC at the bottom is built from whatever it holds at that moment.
     */
    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    /**
     * Registered first, so the calendar section heads the generated file. It is an int from 1 to
     * 365 with 12 as the default. Worked example at the default: 30 Minecraft days give 30 × 12 =
     * 360 fictional days, roughly one in-world year, so a fictional decade passes in about 300
     * Minecraft days. At the maximum of 365, each Minecraft day is a whole year, and a decade
     * takes ten Minecraft days. The same figure is what the frequency settings further down
     * implicitly run on, since their rates are quoted per fictional year.
     */
    public static final ModConfigSpec.IntValue FICTIONAL_DAYS_PER_MC_DAY = BUILDER
            .comment(
                    "How many days the in-world calendar advances per Minecraft day.",
                    "This drives everything dated: which hardware the Shop will sell, which coins",
                    "exist yet, and how fast real historical prices and mining difficulty move.",
                    "",
                    "WARNING: changing this on a world that is already in progress moves its date",
                    "retroactively, because the date is computed from elapsed Minecraft days rather",
                    "than stored. Halving this value halves the current in-world date, which can",
                    "un-release hardware a player already owns and reprice their whole inventory.",
                    "Safe to set before the first world; think twice afterwards.")
            .defineInRange("calendar.fictionalDaysPerMcDay", 12, 1, 365);

    /** How hard a large sale pushes down the price its own order is filled at; 0 switches it off. */
    public static final ModConfigSpec.DoubleValue MARKET_DEPTH_IMPACT = BUILDER
            .comment(
                    "How hard a large sale pushes down its own price.",
                    "",
                    "The day's historical price is what a small order gets. A large one is measured",
                    "against that day's real traded volume: at strength 1.0 an order the size of a",
                    "whole day's trading is filled at half the price, a tenth of a day's volume at",
                    "about 91%, a hundredth at 99%. The world's price never moves - only what your",
                    "own order is filled at, while it is being filled.",
                    "",
                    "This is what stops a hundred thousand Bitcoin mined in 2011 being sold into a",
                    "market that really turned over a few thousand dollars a day. Set to 0 to switch",
                    "it off and fill every order at the historical price, as before.")
            .defineInRange("market.depthImpact", 1.0D, 0.0D, 100.0D);

    /** Fraction of value lost per year after the real release date. */
    public static final ModConfigSpec.DoubleValue ANNUAL_DEPRECIATION = BUILDER
            .comment(
                    "How much of its value hardware loses per year after its real release date.",
                    "Prices are real launch MSRPs; 0.30 = 30% a year, the real second-hand shape.")
            .defineInRange("economy.annualDepreciation", 0.30D, 0.0D, 0.95D);

    /** How long after release a component is still sold new. */
    public static final ModConfigSpec.IntValue NEW_STOCK_YEARS = BUILDER
            .comment(
                    "How many years after its real release a component is still sold new.",
                    "After that only the used listing remains, as in reality.")
            .defineInRange("economy.newStockYears", 3, 1, 30);

    /** The floor used stock falls to, as a fraction of launch price: scrap value. */
    public static final ModConfigSpec.DoubleValue USED_FLOOR = BUILDER
            .comment("Scrap value: the lowest fraction of launch price a used part ever falls to.")
            .defineInRange("economy.usedFloor", 0.02D, 0.0D, 1.0D);

    /** What the Shop pays for hardware sold back, relative to what it would charge. */
    public static final ModConfigSpec.DoubleValue SELL_BACK_FACTOR = BUILDER
            .comment(
                    "Fraction of today's buy price paid when selling hardware back to the Shop,",
                    "before the item's own remaining condition is applied. 0.8 is 80%.",
                    "A payout is additionally capped at the item's un-inflated catalog price, so",
                    "raising this above 1.0 will not turn hoarding into a profit.")
            .defineInRange("economy.sellBackFactor", 0.80D, 0.0D, 1.0D);

    /** Dollars of wood sales that halve the distance between the Log Buyer's prices and their floor. */
    public static final ModConfigSpec.DoubleValue TIMBER_HALF_LIFE_USD = BUILDER
            .comment(
                    "The Log Buyer's demand: every dollar of wood sold (at opening prices) pushes its prices",
                    "down, permanently, towards the floor below. This is how many dollars of sales halve",
                    "the distance to that floor. 2000 means the falling part pays about $2,600 in total and",
                    "the floor is reached after roughly 3,000 logs.")
            .defineInRange("economy.timberHalfLifeUsd", 2000.0D, 1.0D, 1_000_000.0D);

    /** Demand never brings a log below this fraction of its opening price. */
    public static final ModConfigSpec.DoubleValue TIMBER_DEMAND_FLOOR = BUILDER
            .comment(
                    "Where the Log Buyer's demand settles, as a fraction of its opening prices.",
                    "0.10 leaves a $5 log at 50 cents for the rest of the world's life.")
            .defineInRange("economy.timberDemandFloor", 0.10D, 0.0D, 1.0D);

    /** The pool's cut, in percent. Slush took two; modern pools still take about that. */
    public static final ModConfigSpec.DoubleValue POOL_FEE_PERCENT = BUILDER
            .comment(
                    "Mining pool fee in percent, taken off every pool payout. 2 is what Slush's Pool",
                    "charged in 2010 and what the big pools charge today. Solo mining pays no fee.")
            .defineInRange("economy.poolFeePercent", 2.0D, 0.0D, 50.0D);

    /** Buy and sell prices move together: this is why there is only one knob. */
    public static final ModConfigSpec.DoubleValue PRICE_MULTIPLIER = BUILDER
            .comment(
                    "Scales every price in the Shop - what you pay to buy and, through the same",
                    "figure, what you are paid to sell back, so the two never drift apart.",
                    "1.0 is the real launch price of the real hardware. Lower it for a faster game;",
                    "note that lowering prices and raising incomes multiply together, so moving both",
                    "by 3 is a factor of 9, not 6.")
            .defineInRange("economy.priceMultiplier", 1.0D, 0.001D, 100.0D);

    /** Scales what mining pays out, without touching hashrate. */
    public static final ModConfigSpec.DoubleValue MINING_INCOME_MULTIPLIER = BUILDER
            .comment(
                    "Scales what mining pays out, every coin and every machine alike - the Mining",
                    "Rig, the ASIC miners and the Mining Container. 1.0 is the real share of the real",
                    "network at the real block reward. Hashrate itself is untouched, so the Mining",
                    "Records ladder still asks for the same real hashrate (see endgame.milestoneScale",
                    "for that side).")
            .defineInRange("economy.miningIncomeMultiplier", 1.0D, 0.0D, 1000.0D);

    /** Whether your own machines dilute the network your mining competes against. */
    public static final ModConfigSpec.BooleanValue PLAYERS_COUNT_TOWARD_NETWORK = BUILDER
            .comment(
                    "Whether every machine on the server counts toward the network a miner competes",
                    "against. On: the denominator is the weighted real network plus the hashrate of",
                    "everyone on the server, so players dilute each other and their own machines.",
                    "Off restores the pre-1.7.0 behaviour, where each machine raced only the history",
                    "books - on a server that paid ten rigs ten times the whole chain's emission.")
            .define("mining.playersCountTowardNetwork", true);

    /** How hard the real history is compressed, per chain and from its own first day. */
    public static final ModConfigSpec.DoubleValue HISTORY_COMPRESSION = BUILDER
            .comment(
                    "How hard the real historical network is held back as it grows, as an exponent.",
                    "Each chain is measured from its own first day, where the real figure is used",
                    "untouched; from there the network counts as anchor * (real/anchor)^p.",
                    "",
                    "1.0 is the real history, to the hash - late game nothing a player builds matters,",
                    "because a thousand modern ASICs are 0.03% of the real 2026 Bitcoin network.",
                    "0.85 (default) keeps the early years exactly as they were and leaves a hundred",
                    "era-appropriate ASICs about 4% of the chain from 2016 on.",
                    "0.80 roughly doubles a late-game farm's share again.",
                    "",
                    "It is a power rather than a decay on purpose: the result can never shrink as the",
                    "calendar advances, so mining later is never easier than mining earlier.")
            .defineInRange("mining.historyCompression", 0.85D, 0.5D, 1.0D);

    /** Whether a coin's hard cap is enforced against what this world has paid out. */
    public static final ModConfigSpec.BooleanValue ENFORCE_SUPPLY_CAP = BUILDER
            .comment(
                    "Whether a coin's hard cap is enforced against what this world has actually paid",
                    "out: 21 million BTC, 84 million LTC, 28.7 billion KAS, 18.4 million XMR. With it",
                    "on, mining stops paying that coin once the world has emitted its cap, however",
                    "many miners are running. ETH, DOGE and XCH have no cap, as in reality.")
            .define("mining.enforceSupplyCap", true);

    /**
     * Hosting Rack income scale, a double from 0 to 100 with 1.0 as the default, kept under the
     * same "economy" section as the Shop knobs. Its cap of 100 matches the price and grid
     * multipliers, while mining income may go as high as 1000. The note on PRICE_MULTIPLIER
     * applies here too, because income and prices compound. For example, hosting income at 3.0
     * combined with prices at about 0.333 makes hosting hardware pay for itself roughly 3 × 3 = 9
     * times faster than at the defaults, not 6.
     */
    public static final ModConfigSpec.DoubleValue HOSTING_INCOME_MULTIPLIER = BUILDER
            .comment(
                    "Scales what a Hosting Rack earns. 1.0 is the default balance.",
                    "The one income source with no real-world dataset behind it, so it is the",
                    "sensible knob for a server that wants a faster or slower economy.")
            .defineInRange("economy.hostingIncomeMultiplier", 1.0D, 0.0D, 100.0D);

    /** Scales the endgame ladders. */
    public static final ModConfigSpec.DoubleValue MILESTONE_SCALE = BUILDER
            .comment(
                    "How much of a real machine's (or network's) performance the Hall of Fame and the",
                    "Mining Records ask for. 1.0 = the real thing: Frontier is ~13,000 flagship GPUs,",
                    "the 2024 Bitcoin network needs ~900,000 hydro ASICs and ten gigawatts. That is the",
                    "default on purpose - this is an expert mod and energy is meant to be the wall.",
                    "Lower it for a shorter game: 0.05 puts Frontier at ~670 GPUs, eleven racks.")
            .defineInRange("endgame.milestoneScale", 1.0D, 0.001D, 1.0D);

    /** Whether machines pass spare power to the block below them. */
    public static final ModConfigSpec.BooleanValue PASS_ENERGY_DOWN = BUILDER
            .comment(
                    "Racks, rigs, hosting racks and ASIC miners hand the power they do not need",
                    "to the block directly below them, so a stack can be fed by one cable at the top.",
                    "Each machine keeps a quarter of its own buffer before passing anything on.")
            .define("machines.passEnergyDown", true);

    /** Per-machine state lines, once a second for every running machine. */
    public static final ModConfigSpec.BooleanValue MACHINE_DEBUG_LOG = BUILDER
            .comment(
                    "Every Rack, Mining Rig, Hosting Rack, ASIC miner and Synthesizer writes its state to the",
                    "log once a second - temperature, power, compute, hashrate. For finding a bug in one",
                    "machine, not for running a server: on the public server it was 99.6% of the log, 32 MB",
                    "in two hours, and buried every real message. Off unless you are debugging.")
            .define("debug.machineLog", false);

    /** The whole heat system, per machine, per tick. */
    public static final ModConfigSpec.BooleanValue HEAT_ENABLED = BUILDER
            .comment(
                    "The whole thermal model: machine temperature, throttling, thermal crashes, room",
                    "heating, air conditioning, water cooling and the heat side of wear.",
                    "Turn it off and every machine runs at a fixed comfortable temperature forever -",
                    "cooling hardware still places and still draws power, it simply has nothing left",
                    "to do, and the Certification Terminal's temperature and airflow criteria always",
                    "pass. Also measurably cheaper to tick, since the room lookups stop happening.",
                    "This is the single biggest lever for a lighter game; it removes a whole layer.")
            .define("machines.heatEnabled", true);

    /** Dust is a maintenance layer of its own, separate from heat. */
    public static final ModConfigSpec.BooleanValue DUST_ENABLED = BUILDER
            .comment(
                    "Dust: machines accumulating it over time, losing cooling capacity and wearing",
                    "faster, and needing an Air Duster or a Dust Filter. Off means no machine ever",
                    "collects any. The filter criterion of a Tier II certification then always passes.")
            .define("machines.dustEnabled", true);

    /** Scales the Grid Connection's electricity price. */
    public static final ModConfigSpec.DoubleValue GRID_PRICE_MULTIPLIER = BUILDER
            .comment(
                    "Scales the Grid Connection's electricity price. 1.0 is the real US industrial",
                    "rate for the in-world date (about 7 cents/kWh in 2009, 8.5 in 2025).",
                    "A German industrial customer pays roughly 2.0-2.5 times that.")
            .defineInRange("grid.priceMultiplier", 1.0D, 0.0D, 100.0D);

    /**
     * Site-wide interconnect limit, an int in kW from 0 to 100,000,000 with 10,000 as the default.
     * Unlike GRID_CONNECTION_KW below, it is one budget for the whole world, and every Grid
     * Connection draws from that same pool. With the conversion stated below, 1 kW = 1,000 FE/t,
     * the default of 10,000 kW is 10,000,000 FE/t across all connections together. Because the
     * per-connection limit defaults to 0, this is the only grid cap in force unless a server sets
     * both. Here too, 0 means no limit rather than an empty allowance, so a reader has to test for
     * 0 before comparing a draw against the value or dividing by it.
     */
    public static final ModConfigSpec.IntValue GRID_SITE_CAPACITY_KW = BUILDER
            .comment(
                    "The whole world's grid interconnect in kW, shared by every Grid Connection.",
                    "10,000 (10 MW) is a serious commercial site; the exaflop machines need 20 MW to",
                    "over 1 GW and must generate their own. 0 = unlimited.")
            .defineInRange("grid.siteCapacityKw", 10_000, 0, 100_000_000);

    /** Contracted capacity per connection, for a server that wants sites to buy several. */
    public static final ModConfigSpec.IntValue GRID_CONNECTION_KW = BUILDER
            .comment(
                    "Contracted capacity of one Grid Connection in kW (1 kW = 1,000 FE/t).",
                    "0 (the default) is unlimited: the grid delivers whatever is drawn and bills it.",
                    "Set a figure for a server that wants sites to buy several hookups.")
            .defineInRange("grid.connectionKw", 0, 0, 1_000_000);

    /** Whether self-supplied power commands a premium in the hosting market. */
    public static final ModConfigSpec.BooleanValue GREEN_PREMIUM_ENABLED = BUILDER
            .comment(
                    "Customers pay a premium for a site that runs on its own generation rather than",
                    "the utility grid - up to 8% on hosting income at a fully self-supplied site.",
                    "The mod cannot see what a foreign mod's generator burns, so this measures",
                    "self-supply against utility supply rather than carbon; see power.SitePower.")
            .define("economy.greenPremium", true);

    /** Whether rents and prices follow the time of day. */
    public static final ModConfigSpec.BooleanValue LOAD_CURVE_ENABLED = BUILDER
            .comment(
                    "Hosting demand and the electricity tariff both follow the time of day: rent",
                    "swings +/-15% and the price per kWh +/-25%, both peaking at 18:00 and troughing",
                    "at 06:00, as real interactive load and real time-of-use pricing do. The hours",
                    "you earn most are the hours you pay most. See hosting.LoadCurve.")
            .define("economy.loadCurve", true);

    /** Evaporative cooling, and the water bill it runs up. */
    public static final ModConfigSpec.BooleanValue EVAPORATIVE_COOLING_ENABLED = BUILDER
            .comment(
                    "Lets a Heat Exchanger run wet: far more heat rejected for the same fans, paid",
                    "for in evaporated water at the industry's real ~1.8 litres per kWh. Turn it off",
                    "and every exchanger stays a dry cooler. See cooling.Evaporative.")
            .define("machines.evaporativeCooling", true);

    /** Operating systems: per-machine software choices with real dates and real trades. */
    public static final ModConfigSpec.BooleanValue SOFTWARE_ENABLED = BUILDER
            .comment(
                    "The software layer: researching operating systems at a Software Lab and choosing",
                    "one per Rack, Hosting Rack and Mining Rig. Each is a real system with its real",
                    "release date, and each is a trade - throughput, power, stability, hosting income,",
                    "a developer fee or a monthly licence. Turned off, every machine runs the free",
                    "default with no effects, no licences and no software crashes; the Software Lab",
                    "still places and opens, it simply has nothing to do.")
            .define("software.enabled", true);

    /** The policy layer: states that change the rules under a player's feet. */
    public static final ModConfigSpec.BooleanValue POLITICS_ENABLED = BUILDER
            .comment(
                    "Politics: the state of the renewable subsidy, a carbon levy on grid power, a",
                    "moratorium on new grid connections, mining regulation, water restrictions and a",
                    "local-hosting mandate. Each is a state that changes at random times and never",
                    "twice to the same thing running - see politics.Politics.")
            .define("politics.enabled", true);

    /**
     * Policy-change rate, a double from 0 to 100 with 1.0 as the default. Worked from its own
     * comment: at 2.0, each area changes about once per fictional year. At the default calendar
     * rate of 12 days per Minecraft day, that is roughly every 30 Minecraft days, and about every
     * 60 Minecraft days at 1.0. Since 0 behaves like POLITICS_ENABLED set to false, politics can
     * be switched off in two ways. A check that looks at only one of the two settings would still
     * run policy changes under the other.
     */
    public static final ModConfigSpec.DoubleValue POLITICS_FREQUENCY = BUILDER
            .comment(
                    "Scales how often policy changes. 1.0 means about one change every two",
                    "fictional years per area; 2.0 doubles that, 0 is the same as turning it off.")
            .defineInRange("politics.frequency", 1.0D, 0.0D, 100.0D);

    /** Incidents: random trouble against a running site. */
    public static final ModConfigSpec.BooleanValue INCIDENTS_ENABLED = BUILDER
            .comment(
                    "Things going wrong on their own: grid outages, DDoS attacks, seized fans,",
                    "coolant leaks and tripped power supplies. An incident costs uptime, income and",
                    "hosting reputation until it is dealt with, and never damages a component.",
                    "Turn it off for a purely constructive game.")
            .define("incidents.enabled", true);

    /**
     * Incident rate scale, a double from 0 to 20 with 1.0 as the default. As with politics, 0 and
     * incidents.enabled = false both turn incidents off. Worked from the figures in its comment:
     * at 2.0 a site sees 2.6 utility interruptions and eight DDoS attacks a year. A seized fan,
     * 30% a year at 40 C, doubles to 60% at 50 C and 120% at 60 C, which is more than one expected
     * seizure per machine per fictional year. At the maximum of 20, even a machine at 40 C expects
     * 0.3 × 20 = 6 seized fans a year.
     */
    public static final ModConfigSpec.DoubleValue INCIDENT_FREQUENCY = BUILDER
            .comment(
                    "Scales how often incidents happen. 1.0 is the real rate: 1.3 utility",
                    "interruptions a year (the US SAIFI average), four DDoS attacks, and per running",
                    "machine roughly 30% a year for a seized fan (real fan MTBF at 40 C), 15% for a",
                    "tripped supply and 10% for a coolant leak - all of them doubling for every 10 K",
                    "the machine runs hotter. A site of ten machines sees something every couple of",
                    "hours. 0 disables incidents entirely, as does incidents.enabled = false.")
            .defineInRange("incidents.frequency", 1.0D, 0.0D, 20.0D);

    /** Whether a new island gets the starter kit. */
    public static final ModConfigSpec.BooleanValue GIVE_STARTER_KIT = BUILDER
            .comment(
                    "Give each player a Rack, Mining Rig, Hosting Rack, two assembled Servers,",
                    "cabling and a solar panel when they create their island - see",
                    "startup.starterKitCommand for which command that is.",
                    "On a SkyBlock world this is load-bearing rather than generous: without a",
                    "working Mining Rig there is no legitimate path to the first dollar, and the",
                    "whole Shop economy is unreachable. Turn it off for a normal world, or when",
                    "the pack hands out its own starting gear.")
            .define("startup.giveStarterKit", true);

    /**
     * The command whose use hands the kit over, matched against the whole command
     * line. Empty means the kit is never handed out by itself.
     */
    public static final ModConfigSpec.ConfigValue<String> STARTER_KIT_COMMAND = BUILDER
            .comment(
                    "The command whose use hands the starter kit over. Until 1.7.8 the kit arrived",
                    "on a player's first login, which is right in a SkyBlock pack but wrong anywhere",
                    "else: an instance with no island system at all handed every newcomer a large",
                    "pile of free hardware nobody had asked for. Now the kit belongs to the moment a",
                    "player actually starts: the creation of their island.",
                    "Matched against the whole command line, so \"island create\" also matches",
                    "\"/island create Home\". A leading slash and capitals do not matter.",
                    "Default is \"island create\", the SkyWorlds mod's command - with that mod",
                    "installed the kit waits for the island to really stand, not just for the",
                    "command to be typed. A pack driving its islands with Skyblock Builder would set",
                    "\"sky create\" instead, and no mod dependency of any kind is needed for that -",
                    "any command of any mod works.",
                    "Empty means the kit is never handed out by itself. An operator can always hand",
                    "it over with /datacenter starterkit [player].")
            .define("startup.starterKitCommand", "island create");

    /** Whether the Arcade's cables and panels are for sale. */
    public static final ModConfigSpec.BooleanValue ARCADE_CATALOG = BUILDER
            .comment(
                    "Sell the Arcade catalog in the Shop: every Solar Flux panel tier including the",
                    "top three, and every Mekanism transport tier - cables, pipes, tubes, transporters",
                    "and conductors, basic through ultimate. Off by default, because a bought solar",
                    "field of the top tier beats building a reactor at all, which is the wrong shape",
                    "for the expert game and exactly right for a lighter one.",
                    "The entries exist either way; this only decides whether they can be seen and bought.")
            .define("shop.arcadeCatalog", false);

    /**
     * Built last because static fields initialise from top to bottom. By this point every define
     * above has reached the builder, and a field declared after this line would not be part of the
     * spec. The spec is package-private, so it has to be handed to the mod container for
     * registration from code in this package. Until that registration happens and the file is
     * loaded, the handles above are not backed by any values from disk.
     */
    static final ModConfigSpec SPEC = BUILDER.build();

    /**
     * The class only carries static setting handles and the spec, so it is never instantiated. The
     * private constructor stops instances being made, and because the class is final it cannot be
     * subclassed either.
     */
    private Config() {}
}
