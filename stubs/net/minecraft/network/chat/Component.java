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
        private Serializer() {}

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
            if (s.obfuscated != null) out.addProperty("obfuscated", s.obfuscated);
            if (!c.getSiblings().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sibling : c.getSiblings()) extra.add(serialize(sibling));
                out.add("extra", extra);
            }
            return out;
        }

        private static MutableComponent deserialize(JsonElement json) {
            if (json.isJsonPrimitive()) return Component.literal(json.getAsString());
            if (json.isJsonArray()) {
                MutableComponent all = Component.empty();
                for (JsonElement e : json.getAsJsonArray()) all.append(deserialize(e));
                return all;
            }
            JsonObject o = json.getAsJsonObject();
            MutableComponent out;
            if (o.has("translate")) {
                JsonArray with = o.has("with") ? o.getAsJsonArray("with") : new JsonArray();
                Object[] args = new Object[with.size()];
                for (int i = 0; i < args.length; i++) {
                    JsonElement e = with.get(i);
                    if (e instanceof JsonPrimitive p && p.isNumber()) args[i] = p.getAsNumber();
                    else if (e instanceof JsonPrimitive p && p.isBoolean()) args[i] = p.getAsBoolean();
                    else if (e instanceof JsonPrimitive p) args[i] = p.getAsString();
                    else args[i] = deserialize(e);
                }
                String fallback = o.has("fallback") ? o.get("fallback").getAsString() : null;
                out = Component.translatableWithFallback(o.get("translate").getAsString(), fallback, args);
            } else {
                out = Component.literal(o.has("text") ? o.get("text").getAsString() : "");
            }
            Style s = Style.EMPTY;
            for (Map.Entry<String, JsonElement> e : o.entrySet()) {
                switch (e.getKey()) {
                    case "color" -> s = s.withColor(TextColor.parseColor(e.getValue().getAsString()));
                    case "bold" -> s = s.withBold(e.getValue().getAsBoolean());
                    case "italic" -> s = s.withItalic(e.getValue().getAsBoolean());
                    case "underlined" -> s = s.withUnderlined(e.getValue().getAsBoolean());
                    case "strikethrough" -> s = s.withStrikethrough(e.getValue().getAsBoolean());
                    case "obfuscated" -> s = s.withObfuscated(e.getValue().getAsBoolean());
                    default -> { }
                }
            }
            out.setStyle(s);
            if (o.has("extra")) {
                for (JsonElement e : o.getAsJsonArray("extra")) out.append(deserialize(e));
            }
            return out;
        }
    }
}
