// Stand-in for Minecraft's ByteTag: one byte value.
package net.minecraft.nbt;

public class ByteTag extends NumericTag {
    private final byte data;

    private ByteTag(byte data) { this.data = data; }

    /**
     * A new tag is made on each call, unlike Minecraft, which returns one shared tag for each of
     * the two values.
     */
    public static ByteTag valueOf(boolean data) { return new ByteTag((byte) (data ? 1 : 0)); }

    @Override public byte getId() { return TAG_BYTE; }

    @Override public Number getAsNumber() { return data; }
}
