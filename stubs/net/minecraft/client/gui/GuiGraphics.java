// Stand-in for Minecraft's GuiGraphics.
package net.minecraft.client.gui;

import java.util.*;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Text(String text, int x, int y, int color) {}
    public record Rect(int x1, int y1, int x2, int y2, int color) {}
    public record Item(ItemStack stack, int x, int y) {}

    private final PoseStack pose = new PoseStack();
    public final List<Text> texts = new ArrayList<>();
    public final List<Rect> rects = new ArrayList<>();
    public final List<Item> items = new ArrayList<>();
    public final List<List<String>> tooltips = new ArrayList<>();

    public PoseStack pose() { return pose; }

    public int drawString(Font font, String text, int x, int y, int color, boolean dropShadow) {
        texts.add(new Text(text, pose.x(x), pose.y(y), color));
        return x + font.width(text) + (dropShadow ? 1 : 0);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean dropShadow) { return drawString(font, text.getString(), x, y, color, dropShadow); }
    public void drawCenteredString(Font font, Component text, int x, int y, int color) { drawString(font, text.getString(), x - font.width(text) / 2, y, color, true); }
    public void fill(int x1, int y1, int x2, int y2, int color) { rects.add(new Rect(pose.x(x1), pose.y(y1), pose.x(x2), pose.y(y2), color)); }
    public void renderItem(ItemStack stack, int x, int y) { items.add(new Item(stack, pose.x(x), pose.y(y))); }
    public void renderTooltip(Font font, Component text, int mouseX, int mouseY) { tooltips.add(List.of(text.getString())); }
    public void renderTooltip(Font font, ItemStack stack, int mouseX, int mouseY) { renderTooltip(font, stack.getHoverName(), mouseX, mouseY); }
    public void renderComponentTooltip(Font font, List<Component> lines, int mouseX, int mouseY) { tooltips.add(lines.stream().map(Component::getString).toList()); }

    public String allText() { return String.join("\n", texts.stream().map(Text::text).toList()); }
}
