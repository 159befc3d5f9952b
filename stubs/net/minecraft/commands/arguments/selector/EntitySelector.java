// Stand-in for Minecraft's EntitySelector: a player name or UUID, or @a / @p / @r / @s, resolved against the online players.
package net.minecraft.commands.arguments.selector;

import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.phys.Vec3;

public class EntitySelector {
    private final String text;

    public EntitySelector(String text) { this.text = text; }

    public List<ServerPlayer> findPlayers(CommandSourceStack source) throws CommandSyntaxException {
        List<ServerPlayer> online = new ArrayList<>(source.getServer().getPlayerList().getPlayers());
        Vec3 at = source.getPosition();
        switch (text) {
            case "@a":
                return online;
            case "@s":
                return source.getPlayer() == null ? List.of() : List.of(source.getPlayer());
            case "@p":
                return online.stream().min(Comparator.comparingDouble(p -> p.distanceToSqr(at.x, at.y, at.z)))
                        .map(List::of).orElse(List.of());
            case "@r":
                return online.isEmpty() ? List.of() : List.of(online.get(source.getLevel().getRandom().nextInt(online.size())));
            // The text is matched as written, unlike Minecraft, which parses it into a selector;
            // here any other @ form such as @e, or arguments in brackets such as @a[limit=1],
            // match no player.
            default:
                return online.stream()
                        .filter(p -> p.getGameProfile().getName().equalsIgnoreCase(text) || p.getUUID().toString().equalsIgnoreCase(text))
                        .toList();
        }
    }
}
