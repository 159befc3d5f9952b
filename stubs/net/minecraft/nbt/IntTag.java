// Stand-in for Minecraft's IntTag: one int value.
package net.minecraft.nbt;

public class IntTag extends NumericTag {
    private final int data;

    private IntTag(int data) { this.data = data; }

    /**
     * Always makes a new tag here, whereas Minecraft's valueOf returns cached tags for values from
     * -128 to 1024.
     */
    public static IntTag valueOf(int data) { return new IntTag(data); }

    @Override public byte getId() { return TAG_INT; }

    @Override public Number getAsNumber() { return data; }
}
