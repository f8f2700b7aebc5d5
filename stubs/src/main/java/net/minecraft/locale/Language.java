// Stand-in for Minecraft 1.20.1 (net.minecraft.locale.Language): the en_us table the host loads from
// assets/<namespace>/lang/en_us.json; a missing key reads as itself.
package net.minecraft.locale;

import java.util.HashMap;
import java.util.Map;

public final class Language {
    private static final Map<String, String> TABLE = new HashMap<>();

    private Language() {
    }

    public static void putAll(Map<String, String> entries) {
        TABLE.putAll(entries);
    }

    public static String getOrDefault(String key) {
        return TABLE.getOrDefault(key, key);
    }
}
