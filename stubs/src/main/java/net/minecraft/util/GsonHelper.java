// Stand-in for Minecraft 1.20.1 (net.minecraft.util.GsonHelper): typed JSON member reads over gson.
package net.minecraft.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSyntaxException;

public final class GsonHelper {
    private GsonHelper() {
    }

    public static String m_13906_(JsonObject json, String key) {
        JsonElement element = required(json, key, "a string");
        if (element.isJsonPrimitive()) {
            return element.getAsString();
        }
        throw wrongType(key, "a string", element);
    }

    public static String m_13851_(JsonObject json, String key, String fallback) {
        return json.has(key) ? m_13906_(json, key) : fallback;
    }

    public static int m_13927_(JsonObject json, String key) {
        JsonElement element = required(json, key, "an int");
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsInt();
        }
        throw wrongType(key, "an int", element);
    }

    public static int m_13824_(JsonObject json, String key, int fallback) {
        return json.has(key) ? m_13927_(json, key) : fallback;
    }

    public static boolean m_13855_(JsonObject json, String key, boolean fallback) {
        if (!json.has(key)) {
            return fallback;
        }
        JsonElement element = json.get(key);
        // A string such as "true" throws here; Minecraft takes any JSON primitive and reads it as
        // a boolean.
        if (element instanceof JsonPrimitive primitive && primitive.isBoolean()) {
            return primitive.getAsBoolean();
        }
        throw wrongType(key, "a boolean", element);
    }

    public static JsonObject m_13930_(JsonObject json, String key) {
        JsonElement element = required(json, key, "a JsonObject");
        if (element.isJsonObject()) {
            return element.getAsJsonObject();
        }
        throw wrongType(key, "a JsonObject", element);
    }

    private static JsonElement required(JsonObject json, String key, String expected) {
        if (!json.has(key)) {
            throw new JsonSyntaxException("Missing " + key + ", expected to find " + expected);
        }
        return json.get(key);
    }

    private static JsonSyntaxException wrongType(String key, String expected, JsonElement element) {
        // The message shows the element itself; Minecraft names its type instead.
        return new JsonSyntaxException("Expected " + key + " to be " + expected + ", was " + element);
    }
}
