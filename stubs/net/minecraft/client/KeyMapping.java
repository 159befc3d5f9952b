// Stand-in for Minecraft's KeyMapping.
package net.minecraft.client;

import java.util.*;

public class KeyMapping {
    public static final List<KeyMapping> ALL = new ArrayList<>();
    private final int key;
    private int clicks;

    /**
     * Unlike Minecraft's constructor, this one never adds the mapping to ALL.
     */
    public KeyMapping(String name, int keyCode, String category) { key = keyCode; }

    public static void click(int keyCode) { for (KeyMapping k : ALL) if (k.key == keyCode) k.clicks++; }

    public boolean consumeClick() { return clicks > 0 && clicks-- > 0; }
}
