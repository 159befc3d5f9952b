// Stand-in for Minecraft's Display entities: the text display keeps its JSON text and look as saved in NBT.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.level.Level;

public abstract class Display extends Entity {
    private String billboard = "fixed";

    public Display(EntityType<?> type, Level level) { super(type, level); }

    /**
     * No synced data is defined here, while Minecraft's Display syncs billboard, text and style to
     * clients; this stub keeps them as plain fields, the text as unparsed JSON.
     */
    @Override protected void defineSynchedData(SynchedEntityData.Builder builder) {}

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        if (tag.contains("billboard")) billboard = tag.getString("billboard");
    }

    @Override protected void addAdditionalSaveData(CompoundTag tag) { tag.putString("billboard", billboard); }

    public static class TextDisplay extends Display {
        private String text = "\"\"";
        private String alignment = "center";
        private int lineWidth = 200;
        private int background = 0x40000000;

        public TextDisplay(EntityType<?> type, Level level) { super(type, level); }

        public String getTextJson() { return text; }

        @Override
        protected void readAdditionalSaveData(CompoundTag tag) {
            super.readAdditionalSaveData(tag);
            if (tag.contains("text")) text = tag.getString("text");
            if (tag.contains("alignment")) alignment = tag.getString("alignment");
            if (tag.contains("line_width")) lineWidth = tag.getInt("line_width");
            if (tag.contains("background")) background = tag.getInt("background");
        }

        @Override
        protected void addAdditionalSaveData(CompoundTag tag) {
            super.addAdditionalSaveData(tag);
            tag.putString("text", text);
            tag.putString("alignment", alignment);
            tag.putInt("line_width", lineWidth);
            tag.putInt("background", background);
        }
    }
}
