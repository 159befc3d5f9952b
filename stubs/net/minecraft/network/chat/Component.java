// Stand-in for Minecraft's Component: chat text (literal or translated from the lang file), its style and siblings; JSON via gson.
package net.minecraft.network.chat;

import com.google.gson.*;
import com.mojang.brigadier.Message;
import java.util.*;
import javax.annotation.Nullable;
import net.minecraft.core.HolderLookup;

public interface Component extends Message {
    Style getStyle();

    List<Component> getSiblings();

    String getContentsString();

    @Override
    default String getString() {
        StringBuilder out = new StringBuilder(getContentsString());
        for (Component sibling : getSiblings()) out.append(sibling.getString());
        return out.toString();
    }

    MutableComponent plainCopy();

    default MutableComponent copy() {
        MutableComponent copy = plainCopy().setStyle(getStyle());
        copy.getSiblings().addAll(getSiblings());
        return copy;
    }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent literal(String text) { return new MutableComponent(text, null, null, new Object[0]); }

    static MutableComponent translatable(String key) { return translatable(key, new Object[0]); }

    static MutableComponent translatable(String key, Object... args) { return new MutableComponent(null, key, null, args); }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback) {
        return translatableWithFallback(key, fallback, new Object[0]);
    }

    static MutableComponent translatableWithFallback(String key, @Nullable String fallback, Object... args) {
        return new MutableComponent(null, key, fallback, args);
    }

    class Serializer {

        /**
         * The registries argument is unused here.
         */
        public static String toJson(Component component, HolderLookup.Provider registries) {
            return serialize(component).toString();
        }

        private static JsonElement serialize(Component c) {
            JsonObject out = new JsonObject();
            MutableComponent m = c instanceof MutableComponent mc ? mc : c.copy();
            if (m.key == null) {
                out.addProperty("text", m.text);
            } else {
                out.addProperty("translate", m.key);
                if (m.fallback != null) out.addProperty("fallback", m.fallback);
                if (m.args.length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object arg : m.args) {
                        if (arg instanceof Component a) with.add(serialize(a));
                        else if (arg instanceof Number n) with.add(n);
                        else if (arg instanceof Boolean b) with.add(b);
                        else with.add(String.valueOf(arg));
                    }
                    out.add("with", with);
                }
            }
            Style s = c.getStyle();
            if (s.color != null) out.addProperty("color", s.color.serialize());
            if (s.bold != null) out.addProperty("bold", s.bold);
            if (s.italic != null) out.addProperty("italic", s.italic);
            if (s.underlined != null) out.addProperty("underlined", s.underlined);
            if (s.strikethrough != null) out.addProperty("strikethrough", s.strikethrough);
            // Only color and the five format flags are written here; Minecraft also writes style
            // parts such as font, insertion, click and hover events.
            if (s.obfuscated != null) out.addProperty("obfuscated", s.obfuscated);
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.getSiblings()) extra.add(serialize(sibling));
                out.add("extra", extra);
            }
            return out;
        }

    }
}
