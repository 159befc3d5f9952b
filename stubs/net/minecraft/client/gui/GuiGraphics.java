// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.util.*;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}

    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();

    public PoseStack pose() { return pose; }

    /**
     * Text is only stored in texts and not rendered as in Minecraft's GuiGraphics, and the fill,
     * item and tooltip calls below draw nothing.
     */
    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Text(text, pose.x(x), pose.y(y), color));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.getString(), x, y, color, dropShadow); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawString(font, text.getString(), x - font.width(text) / 2, y, color, true); }
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void renderItem(ItemStack stack, int x, int y) {}
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) {}
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) {}
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) {}

    public String allText() { return String.join("\n", texts.stream().map(Text::text).toList()); }
}
