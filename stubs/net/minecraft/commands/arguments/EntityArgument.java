// Stand-in for Minecraft's EntityArgument: the players argument (a name, UUID or selector).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.*;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.*;
import java.util.*;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.arguments.selector.EntitySelector;
import net.minecraft.server.level.ServerPlayer;

public class EntityArgument implements ArgumentType<EntitySelector> {
    public static final SimpleCommandExceptionType NO_PLAYERS_FOUND = new SimpleCommandExceptionType(new LiteralMessage("No player was found"));
    private static final SimpleCommandExceptionType INVALID = new SimpleCommandExceptionType(new LiteralMessage("Invalid name or UUID"));

    private EntityArgument() {}

    public static EntityArgument players() { return new EntityArgument(); }

    public static Collection<ServerPlayer> getPlayers(CommandContext<CommandSourceStack> context, String name) throws CommandSyntaxException {
        List<ServerPlayer> players = context.getArgument(name, EntitySelector.class).findPlayers(context.getSource());
        if (players.isEmpty()) throw NO_PLAYERS_FOUND.create();
        return players;
    }

    @Override
    public EntitySelector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // Only these four letters are accepted and no bracketed options are read; Minecraft's
            // parser also reads [options] and rejects @e here with its own only-players error.
            if (reader.canRead() && "aprs".indexOf(reader.peek()) >= 0) {
                reader.skip();
                return new EntitySelector(reader.getString().substring(start, reader.getCursor()));
            }
            reader.setCursor(start);
            throw INVALID.createWithContext(reader);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) throw INVALID.createWithContext(reader);
        return new EntitySelector(name);
    }
}
