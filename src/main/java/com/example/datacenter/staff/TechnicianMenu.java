/*
 * A menu over one technician that lets a player pay for his training. The server constructor
 * registers chunked data slots that sync his skill set as a bit mask and his wage as a long into
 * client-only fields, which clientHas and getClientWageCents read. The client constructor looks
 * him up by entity id and then runs the same registration, so both sides build the same slot
 * order. A button click picks a skill by ordinal, and only on the server does train charge the
 * owner's wallet and teach the skill.
 */
package com.example.datacenter.staff;

import com.example.datacenter.registry.ModMenuTypes;
import com.example.datacenter.util.ChunkedContainerData;
import com.example.datacenter.util.UsdFormat;
import com.example.datacenter.wallet.Wallet;

import java.util.Objects;

import net.minecraft.ChatFormatting;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.item.ItemStack;

/**
 * The technician's training sheet: his skills and wage. Button {@code i} trains
 * the skill with ordinal {@code i}; the course is paid from the workstation
 * owner's wallet and raises his wage for as long as he works.
 */
public class TechnicianMenu extends AbstractContainerMenu {

    private final TechnicianEntity technician;
    /**
     * These two are filled by the data slot setters on the client side.
     */
    private int clientSkillMask;
    private long clientWageCents;

    public TechnicianMenu(int containerId, Inventory playerInventory, TechnicianEntity technician) {
        super(ModMenuTypes.TECHNICIAN.get(), containerId);
        this.technician = technician;
        // Skills are server-side only, so they are synced here as a bit mask.
        this.addDataSlots(ChunkedContainerData.builder()
                .addInt(() -> skillMask(technician), v -> clientSkillMask = v)
                .addLong(technician::wageCents, v -> clientWageCents = v)
                .build());
    }

    /** Client constructor: read the technician's entity id off the buffer. */
    public TechnicianMenu(int containerId, Inventory playerInventory, RegistryFriendlyByteBuf data) {
        this(containerId, playerInventory, resolveTechnician(playerInventory, data.readVarInt()));
    }

    private static TechnicianEntity resolveTechnician(Inventory playerInventory, int entityId) {
        if (playerInventory.player.level().getEntity(entityId) instanceof TechnicianEntity technician) {
            return technician;
        }
        // The id must name a loaded TechnicianEntity in the client's level, or opening the menu
        // fails with this exception.
        throw new IllegalStateException("No technician with entity id " + entityId);
    }

    private static int skillMask(TechnicianEntity technician) {
        int mask = 0;
        for (TechnicianSkill skill : technician.getSkills()) {
            // Bit i stands for the skill with ordinal i, so Purchasing (0) plus Diagnosis (2)
            // gives 1 | 4 = 5; the 12 skills fit in the int that addInt syncs.
            mask |= 1 << skill.ordinal();
        }
        return mask;
    }

    /** Whether he has {@code skill}, as synced to the client. */
    public boolean clientHas(TechnicianSkill skill) {
        return (clientSkillMask & (1 << skill.ordinal())) != 0;
    }

    /** His daily wage in cents, as synced to the client. */
    public long getClientWageCents() {
        return clientWageCents;
    }

    @Override
    public boolean clickMenuButton(Player player, int id) {
        TechnicianSkill[] skills = TechnicianSkill.values();
        // Ids out of range are refused on both sides. Any valid id returns true, even though the
        // training itself runs only on the server.
        if (id < 0 || id >= skills.length) {
            return false;
        }
        if (player.level() instanceof ServerLevel level) {
            train(level, player, skills[id]);
        }
        return true;
    }

    private void train(ServerLevel level, Player player, TechnicianSkill skill) {
        // A second click on a skill he already has costs nothing.
        if (technician.has(skill)) return;
        WorkstationBlockEntity station = technician.workstationEntity();
        Wallet wallet = station == null ? null : station.getOwner().wallet(level);
        // The flag passed to trainingCostFor is true only when another technician within 48
        // blocks, at a station with the same owner id, already has the skill. Without a station
        // the flag is false.
        long cost = technician.trainingCostFor(skill, station != null && !level.getEntitiesOfClass(TechnicianEntity.class,
                technician.getBoundingBox().inflate(48.0), t -> t.has(skill) && t.workstationEntity() != null
                && Objects.equals(t.workstationEntity().getOwner().id(), station.getOwner().id())).isEmpty());
        // Nothing is learned unless the wallet paid the full cost. A technician without a station
        // has no wallet and is always refused.
        if (wallet == null || !wallet.trySpendUsdCents(cost)) {
            player.displayClientMessage(Component.translatableWithFallback("staff.datacenter.training.no_money",
                    "The owner's wallet cannot pay the %s course (%s).", skill.displayName(), UsdFormat.format(cost))
                    .withStyle(ChatFormatting.RED), false);
            return;
        }
        // The wage in the message below is read after learn, so it already includes this skill's
        // premium.
        technician.learn(skill);
        player.displayClientMessage(Component.translatableWithFallback("staff.datacenter.training.learned",
                "%s has learned %s for %s. His wage is now %s a day.", technician.getName(), skill.displayName(),
                UsdFormat.format(cost), UsdFormat.format(technician.wageCents()))
                .withStyle(ChatFormatting.GREEN), false);
    }

    @Override
    public ItemStack quickMoveStack(Player player, int index) {
        // The menu has no slots, so shift-clicking moves nothing.
        return ItemStack.EMPTY;
    }

    @Override
    public boolean stillValid(Player player) {
        // The menu closes once he dies or the player is 8 or more blocks from his block position.
        return technician.isAlive() && player.blockPosition().closerThan(technician.blockPosition(), 8);
    }
}
