// Stand-in for Minecraft's Advancement: its criteria, its display name and whether completing it is announced.
package net.minecraft.advancements;

import java.util.*;

import net.minecraft.network.chat.Component;

public record Advancement(List<String> criteria, Optional<Component> name, boolean announceChat) {
}
