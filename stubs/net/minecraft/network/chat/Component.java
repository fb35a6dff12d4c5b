// Stand-in for Minecraft's Component, translated through assets/<namespace>/lang/en_us.json.
package net.minecraft.network.chat;

import java.io.*;
import java.util.*;

import com.google.gson.Gson;

import net.minecraft.ChatFormatting;

public class Component {
    private static final Map<String, Map<?, ?>> LANGUAGES = new HashMap<>();
    private final String text;
    private final Object[] args;
    private Integer color;

    private Component(String text, Object[] args) {
        this.text = text;
        this.args = args;
    }

    public static Component literal(String text) { return new Component(text, null); }
    public static Component empty() { return literal(""); }
    public static Component translatable(String key, Object... args) { return new Component(key, args); }

    public Component withStyle(ChatFormatting format) {
        color = format.getColor();
        return this;
    }

    public Integer getColor() { return color; }

    // The key's second part names the lang file; a missing key shows as the key.
    public String getString() {
        String[] parts = text.split("\\.");
        // Only en_us is read, cached per namespace even when absent; Minecraft merges the selected
        // language across every namespace.
        Object pattern = args == null || parts.length < 2 ? null : LANGUAGES.computeIfAbsent(parts[1], namespace -> {
            InputStream in = Component.class.getResourceAsStream("/assets/" + namespace + "/lang/en_us.json");
            return in == null ? Map.of() : new Gson().fromJson(new InputStreamReader(in), Map.class);
        }).get(text);
        return pattern == null ? text : String.format(Locale.ROOT, (String) pattern, args);
    }

    @Override
    public String toString() { return getString(); }
}
