package com.example.datacenter.staff;

import com.example.datacenter.rack.RoomFinder;
import com.example.datacenter.registry.ModEntities;

import java.util.Collection;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.MenuProvider;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.pathfinder.PathComputationType;

/**
 * The on-site technician, bound to a workstation.
 *
 * Learned skills are kept server-side in an {@link EnumSet}; only their count is synced
 * to clients through a data accessor.
 */
public class TechnicianEntity extends PathfinderMob {

    private static final EntityDataAccessor<Integer> DATA_SKILL_COUNT =
        SynchedEntityData.defineId(TechnicianEntity.class, EntityDataSerializers.INT);

    /**
     * Synced flag that is set while a job is being worked on and cleared when the job ends.
     */
    private static final EntityDataAccessor<Boolean> DATA_WORKING =
        SynchedEntityData.defineId(TechnicianEntity.class, EntityDataSerializers.BOOLEAN);

    /** Ticks of work before a job closes. */
    public static final int WORK_TICKS = 60;
    /** Ticks between scans for a job. */
    private static final int SCAN_INTERVAL = 40;
    public static final double LEASH_RANGE = 24.0;

    /**
     * The EnumSet iterates in enum order, which is also the order skills are saved in.
     */
    private final Set<TechnicianSkill> skills = EnumSet.noneOf(TechnicianSkill.class);

    @Nullable
    private BlockPos workstation;

    /**
     * The machine being worked on and the cell to stand on while working it; both null when idle.
     * Server-side only — the client learns about work through {@link #DATA_WORKING}.
     */
    @Nullable private BlockPos jobMachine;
    @Nullable private BlockPos jobStand;
    /** Ticks spent on the current job. */
    private int workProgress;
    /** Earliest game time for the next machine scan. */
    private long nextScanTick;
    /** Machines given up on, each with the game time after which they may be tried again. */
    private final Map<BlockPos, Long> futile = new HashMap<>();
    /** How long a machine that was given up on is left alone. */
    private static final long FUTILE_TICKS = 60 * 20L;
    /**
     * 24000 ticks is one full Minecraft day.
     */
    static final long NO_PART_TICKS = 24000L;
    private static final int REACH_UP = 2;
    /** Growth of the stacked skill premiums per learned skill. */
    private static final double WAGE_PROGRESSION = 0.25;

    public TechnicianEntity(EntityType<? extends TechnicianEntity> type, Level level) {
        super(type, level);
        setPersistenceRequired(); // never despawn
    }

    public static net.minecraft.world.entity.ai.attributes.AttributeSupplier.Builder createAttributes() {
        return PathfinderMob.createMobAttributes()
            .add(Attributes.MAX_HEALTH, 20.0)
            .add(Attributes.MOVEMENT_SPEED, 0.5)
            .add(Attributes.FOLLOW_RANGE, 32.0);
    }

    @Override
    protected void registerGoals() {
        // Floating has the highest priority, so staying afloat wins over work.
        goalSelector.addGoal(0, new FloatGoal(this));
        // Work is taken ahead of wandering and looking around.
        goalSelector.addGoal(1, new TechnicianWorkGoal(this));
        // Idle wandering; the work goal has the higher priority.
        goalSelector.addGoal(5, new TechnicianRoamGoal(this, 0.4));
        goalSelector.addGoal(6, new LookAtPlayerGoal(this, Player.class, 6.0f));
        goalSelector.addGoal(7, new RandomLookAroundGoal(this));
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
        super.defineSynchedData(builder);
        builder.define(DATA_SKILL_COUNT, 0);
        builder.define(DATA_WORKING, false);
    }

    // ---------------------------------------------------------------- skills

    public Set<TechnicianSkill> getSkills() {
        // This is the live set. Adding to it directly leaves the synced count stale, because only
        // learn and loading refresh it.
        return skills;
    }

    public boolean has(TechnicianSkill skill) {
        return skills.contains(skill);
    }

    /** Grants a skill and mirrors the count to clients. */
    public boolean learn(TechnicianSkill skill) {
        // A skill that is already known changes nothing and sends no sync.
        if (!skills.add(skill)) {
            return false;
        }
        entityData.set(DATA_SKILL_COUNT, skills.size());
        return true;
    }

    public int getSkillCount() {
        return entityData.get(DATA_SKILL_COUNT);
    }

    public boolean isWorking() {
        return entityData.get(DATA_WORKING);
    }

    // ----------------------------------------------------------- workstation

    @Nullable
    public BlockPos getWorkstation() {
        return workstation;
    }

    @Nullable
    public WorkstationBlockEntity workstationEntity() {
        // This always returns null on the client, and also when the bound block no longer holds a
        // workstation.
        if (workstation != null && level() instanceof ServerLevel server
            && server.getBlockEntity(workstation) instanceof WorkstationBlockEntity be) {
            return be;
        }
        return null;
    }

    public void setWorkstation(@Nullable BlockPos pos) {
        // The position is made immutable so a mutable position passed in cannot move the binding
        // later.
        this.workstation = pos == null ? null : pos.immutable();
    }

    // ---------------------------------------------------------------- wages

    /**
     * This technician's wage: a base wage, plus the summed skill premiums scaled by
     * {@link #WAGE_PROGRESSION} for every learned skill.
     */
    public long wageCents() {
        return wageForSkillSet(skills.size(), skillWeightCents(skills));
    }

    /** Wage this worker would have after learning {@code skill}. Already-known skills are a no-op. */
    public long wageIfLearned(TechnicianSkill skill) {
        if (has(skill)) {
            return wageCents();
        }
        // The learned skill raises both the count and the weight, so the result includes the
        // higher multiplier on the existing premiums as well as the new premium.
        return wageForSkillSet(skills.size() + 1, skillWeightCents(skills) + skill.wageIncreaseCents());
    }

    /** Delta versus {@link #wageCents()} for teaching {@code skill}. Duplicate skills return 0 increase. */
    public long wageIncreaseIfLearned(TechnicianSkill skill) {
        // This never goes below zero, and a known skill gives exactly 0 because wageIfLearned then
        // returns the current wage.
        return Math.max(0L, wageIfLearned(skill) - wageCents());
    }

    private static long wageForSkillSet(int skillCount, long weightCents) {
        // With no skills the wage is just the base wage and the multiplier is skipped.
        if (skillCount <= 0) return WorkstationBlockEntity.BASE_WAGE_CENTS;
        // Worked example: premiums of 100 and 200 cents give a weight of 300, and two skills scale
        // it by 1 + 0.25 × 2 = 1.5, so the wage is the base plus 450 cents. Every new skill raises
        // the multiplier on all earlier premiums too.
        return WorkstationBlockEntity.BASE_WAGE_CENTS + Math.round(weightCents * (1.0 + WAGE_PROGRESSION * skillCount));
    }

    private static long skillWeightCents(Collection<TechnicianSkill> set) {
        long weight = 0L;
        for (TechnicianSkill skill : set) {
            weight += skill.wageIncreaseCents();
        }
        return weight;
    }

    /**
     * The skill's full training cost, or 60% of it (at least 1) with an on-site teacher.
     */
    public long trainingCostFor(TechnicianSkill skill, boolean teacherOnSite) {
        long cost = skill.trainingCostCents();
        // With a teacher the cost is never below 1 cent. For example, 1000 becomes 600, while 1
        // rounds to 1 and 0 is raised to 1.
        return teacherOnSite ? Math.max(1L, Math.round(cost * 0.6)) : cost;
    }

    // ------------------------------------------------------------ maintenance

    @Nullable BlockPos getJobStand() { return jobStand; }
    boolean hasJob() { return jobMachine != null && jobStand != null; }
    @Nullable BlockPos getJobMachine() { return jobMachine; }

    /** Gives up on a machine and skips it for {@link #FUTILE_TICKS}. */
    void giveUp(BlockPos machine, boolean loud) {
        giveUp(machine, loud, FUTILE_TICKS);
    }

    /**
     * Gives up on a machine. {@code ticks} is how long it is skipped; when {@code loud},
     * the technician says it is stuck.
     */
    void giveUp(BlockPos machine, boolean loud, long ticks) {
        // On the client this does nothing, and the futile map is only kept on the server.
        if (!(level() instanceof ServerLevel server)) return;
        long now = server.getGameTime();
        // Expired entries are dropped here so the map does not keep growing with stale positions.
        futile.entrySet().removeIf(e -> e.getValue() <= now);
        // The position is made immutable because it is a hash key. Merging with max means a
        // shorter skip never cuts short a longer one already in place.
        futile.merge(machine.immutable(), now + ticks, Math::max);
        if (loud) TechnicianJobs.sayStuck(server, this, machine);
    }

    void tickWork() {
        if (!(level() instanceof ServerLevel server) || jobMachine == null) return;
        entityData.set(DATA_WORKING, true);
        getLookControl().setLookAt(jobMachine.getX() + 0.5, jobMachine.getY() + 0.5, jobMachine.getZ() + 0.5);
        // The pre-increment closes the job on the 60th call. The sound plays at 20 and 40, since
        // 60 goes straight to completion.
        if (++workProgress < WORK_TICKS) {
            if (workProgress % 20 == 0) {
                server.playSound(null, blockPosition(), SoundEvents.ANVIL_USE, SoundSource.NEUTRAL, 0.25f, 1.7f);
            }
            return;
        }
        BlockPos machine = jobMachine;
        if (!TechnicianJobs.perform(server, this, machine)) {
            giveUp(machine, true);
        }
        // The job is cleared whether perform succeeded or not, so the synced working flag always
        // drops when a job ends.
        clearJob();
    }

    void clearJob() {
        jobMachine = null;
        jobStand = null;
        workProgress = 0;
        entityData.set(DATA_WORKING, false);
    }

    /**
     * Looks for a machine with work around the workstation and takes the first one found.
     * Scans at most once every {@link #SCAN_INTERVAL} ticks, and only while the workstation is paid.
     */
    boolean findJob() {
        if (!(level() instanceof ServerLevel server) || workstation == null) return false;
        long now = server.getGameTime();
        if (now < nextScanTick) return false;
        // The next scan time is pushed back before the station check, so an unbound-looking or
        // unpaid station is also only checked every 40 ticks.
        nextScanTick = now + SCAN_INTERVAL;
        if (!(server.getBlockEntity(workstation) instanceof WorkstationBlockEntity station) || station.isUnpaid()) return false;

        // The room is looked up from the cell above the workstation.
        RoomFinder.Result room = RoomFinder.find(server, workstation.above());
        // Outside a sealed room, scan a box around the workstation instead.
        Iterable<BlockPos> cells = room.kind() == RoomFinder.Kind.SEALED && !room.cells().isEmpty()
            ? room.cells()
            : BlockPos.betweenClosed(workstation.offset(-8, -3, -8), workstation.offset(8, 3, 8));

        // Machines given up on are skipped until their time runs out.
        futile.entrySet().removeIf(e -> e.getValue() <= now);
        // Machines other technicians are already working towards are skipped.
        Set<BlockPos> taken = colleaguesJobs(server);
        for (BlockPos cell : cells) {
            for (Direction dir : Direction.Plane.HORIZONTAL) {
                // Each scanned cell is a possible front cell, and the machine is its horizontal
                // neighbour.
                BlockPos machinePos = cell.relative(dir);
                if (futile.containsKey(machinePos)) continue;
                if (taken.contains(machinePos)) continue;
                if (!TechnicianJobs.hasWork(server, this, machinePos)) continue;
                // The cell must be the machine's own front.
                BlockState state = server.getBlockState(machinePos);
                if (!state.hasProperty(HorizontalDirectionalBlock.FACING)) continue;
                // The machine's FACING must point back at this cell, so only a machine whose front
                // is this cell is taken.
                if (!machinePos.relative(state.getValue(HorizontalDirectionalBlock.FACING)).equals(cell)) continue;
                BlockPos stand = standingCell(server, cell);
                if (stand == null) continue;
                // The first match in scan order wins, and there is no ranking between machines.
                this.jobMachine = machinePos.immutable();
                this.jobStand = stand;
                this.workProgress = 0;
                return true;
            }
        }
        return false;
    }

    /** The machines other technicians within 48 blocks are working towards, for {@link #findJob()} to skip. */
    private Set<BlockPos> colleaguesJobs(ServerLevel server) {
        Set<BlockPos> taken = new HashSet<>();
        for (TechnicianEntity other : server.getEntitiesOfClass(TechnicianEntity.class,
                getBoundingBox().inflate(48.0))) {
            // Any technician holding a job machine counts, including one still walking to its
            // stand.
            if (other != this && other.getJobMachine() != null) taken.add(other.getJobMachine());
        }
        return taken;
    }

    /**
     * The cell to work from: the cell in front of the machine, or up to two cells below it,
     * whichever is the first one that can be stood on.
     */
    @Nullable
    private static BlockPos standingCell(ServerLevel server, BlockPos front) {
        // The candidates are the front cell and then the one and two cells below it, in that
        // order.
        for (int drop = 0; drop <= REACH_UP; drop++) {
            BlockPos candidate = front.below(drop);
            if (canStand(server, candidate)) return candidate.immutable();
        }
        return null;
    }

    private static boolean canStand(ServerLevel server, BlockPos pos) {
        // The cell and the one above must be passable for a two-block body, and the cell below
        // must not be, so there is footing.
        return server.getBlockState(pos).isPathfindable(PathComputationType.LAND)
            && server.getBlockState(pos.above()).isPathfindable(PathComputationType.LAND)
            && !server.getBlockState(pos.below()).isPathfindable(PathComputationType.LAND);
    }

    // ------------------------------------------------------------ interaction

    @Override
    protected InteractionResult mobInteract(Player player, InteractionHand hand) {
        // The client reports success so the hand swings, and only the server opens the menu.
        if (level().isClientSide) return InteractionResult.SUCCESS;
        if (player instanceof ServerPlayer serverPlayer) {
            // The entity id written to the buffer lets the client-side menu find this technician.
            serverPlayer.openMenu(new TechnicianMenuProvider(this),
                (RegistryFriendlyByteBuf buf) -> buf.writeVarInt(this.getId()));
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void tick() {
        super.tick();
        if (level().isClientSide) return;
        // Every 100 ticks the technician is removed if it is unbound, its station is gone, or the
        // station names another technician. discard does not go through die, so the station is not
        // told.
        if (this.tickCount % 100 == 0 && (workstation == null
            || !(level().getBlockEntity(workstation) instanceof WorkstationBlockEntity station)
            || !this.getUUID().equals(station.getTechnicianId()))) {
            this.discard();
        }
    }

    @Override
    public void die(net.minecraft.world.damagesource.DamageSource cause) {
        super.die(cause);
        // The station is only notified if it still exists at the bound position.
        if (level() instanceof ServerLevel server && workstation != null
            && server.getBlockEntity(workstation) instanceof WorkstationBlockEntity station) {
            station.onTechnicianLost();
        }
    }

    /**
     * Always the translated technician name.
     */
    @Override
    public net.minecraft.network.chat.Component getName() {
        return net.minecraft.network.chat.Component.translatable("entity.datacenter.technician");
    }

    // ----------------------------------------------------------------- NBT

    @Override
    public void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        ListTag list = new ListTag();
        for (TechnicianSkill s : skills) {
            list.add(StringTag.valueOf(s.id()));
        }
        tag.put("skills", list);
        // If the key is absent the technician loads unbound, and tick then discards it.
        if (workstation != null) {
            tag.putLong("workstation", workstation.asLong());
        }
    }

    @Override
    public void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        // The set is cleared first so that loading replaces the skills rather than merging with
        // them.
        skills.clear();
        ListTag list = tag.getList("skills", Tag.TAG_STRING);
        for (int i = 0; i < list.size(); i++) {
            TechnicianSkill skill = TechnicianSkill.byId(list.getString(i));
            // Ids that no longer map to a skill are dropped silently.
            if (skill != null) skills.add(skill);
        }
        // Synced data is not saved, so the count must be restored from the loaded skills.
        entityData.set(DATA_SKILL_COUNT, skills.size());
        // Job state is not saved, so a reloaded technician starts idle with its working flag at
        // the default of false.
        this.workstation = tag.contains("workstation") ? BlockPos.of(tag.getLong("workstation")) : null;
    }

    /** Creates a technician bound to {@code workstation}, positioned at {@code spawnAt}; the caller adds it to the level. */
    public static TechnicianEntity create(ServerLevel level, BlockPos workstation, BlockPos spawnAt) {
        TechnicianEntity technician = new TechnicianEntity(ModEntities.TECHNICIAN.get(), level);
        technician.setWorkstation(workstation);
        // The 0.5 offsets centre the technician on the block, and the yaw is random.
        technician.moveTo(spawnAt.getX() + 0.5, spawnAt.getY(), spawnAt.getZ() + 0.5,
            level.random.nextFloat() * 360f, 0f);
        return technician;
    }

    private record TechnicianMenuProvider(TechnicianEntity technician) implements MenuProvider {
        @Override
        public net.minecraft.network.chat.Component getDisplayName() {
            return technician.getName();
        }

        @Override
        public AbstractContainerMenu createMenu(int id, Inventory inv, Player player) {
            return new TechnicianMenu(id, inv, technician);
        }
    }
}
