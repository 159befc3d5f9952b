// Stand-in for Minecraft's PlayerAdvancements: one player's advancement progress; completing one may be announced in chat.
package net.minecraft.server;

import java.util.*;

import net.minecraft.advancements.*;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

public class PlayerAdvancements {
    private final ServerPlayer player;
    private final Map<AdvancementHolder, AdvancementProgress> progress = new HashMap<>();

    public PlayerAdvancements(ServerPlayer player) { this.player = player; }

    public AdvancementProgress getOrStartProgress(AdvancementHolder advancement) {
        return progress.computeIfAbsent(advancement, a -> new AdvancementProgress(a.value().criteria()));
    }

    public boolean award(AdvancementHolder advancement, String criterion) {
        AdvancementProgress p = getOrStartProgress(advancement);
        boolean wasDone = p.isDone();
        if (!p.grantProgress(criterion)) return false;
        // Unlike the library: no rewards, no check of the announceAdvancements game rule, and the
        // task message even for goals or challenges.
        if (!wasDone && p.isDone() && advancement.value().announceChat()) {
            Component name = advancement.value().name().orElse(Component.literal(advancement.id().toString()));
            player.server.getPlayerList().broadcastSystemMessage(Component.translatableWithFallback(
                "chat.type.advancement.task", "%s has made the advancement %s", player.getDisplayName(), name), false);
        }
        return true;
    }
}
