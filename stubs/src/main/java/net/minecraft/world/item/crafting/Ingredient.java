// Stand-in for Minecraft 1.20.1 (Ingredient): a list of accepted items; JSON in the item form
// ({"item": id} or an array of those), network form as a count and stacks.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.item.ItemStack;

public final class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of());

    private final List<ItemStack> items;

    private Ingredient(List<ItemStack> items) {
        this.items = List.copyOf(items);
    }

    public static Ingredient m_43927_(ItemStack... stacks) {
        List<ItemStack> items = new ArrayList<>();
        for (ItemStack stack : stacks) {
            if (!stack.m_41619_()) {
                items.add(stack.m_41777_());
            }
        }
        return items.isEmpty() ? f_43901_ : new Ingredient(items);
    }

    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) {
            throw new JsonSyntaxException("Item cannot be null");
        }
        List<ItemStack> items = new ArrayList<>();
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) {
                throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            }
            for (JsonElement element : array) {
                items.add(itemFromJson(element));
            }
        } else {
            items.add(itemFromJson(json));
        }
        return new Ingredient(items);
    }

    private static ItemStack itemFromJson(JsonElement element) {
        if (!element.isJsonObject()) {
            throw new JsonSyntaxException("Expected item to be an object, was " + element);
        }
        // Rejects {"tag": id} entries, which Minecraft accepts and expands to every item in that
        // tag.
        if (!element.getAsJsonObject().has("item")) {
            throw new JsonSyntaxException("Expected an item; the stand-in reads no tags: " + element);
        }
        return new ItemStack(ShapedRecipe.itemFromJson(element.getAsJsonObject()));
    }

    public boolean m_43947_() {
        return items.isEmpty();
    }

    /**
     * Returns fresh copies, where Minecraft's getItems hands back its own cached array.
     */
    public ItemStack[] m_43908_() {
        ItemStack[] copies = new ItemStack[items.size()];
        for (int index = 0; index < copies.length; index++) {
            copies[index] = items.get(index).m_41777_();
        }
        return copies;
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) {
            return false;
        }
        if (items.isEmpty()) {
            return stack.m_41619_();
        }
        for (ItemStack item : items) {
            if (item.m_41720_() == stack.m_41720_()) {
                return true;
            }
        }
        return false;
    }

    public void m_43923_(FriendlyByteBuf buffer) {
        buffer.m_130130_(items.size());
        for (ItemStack item : items) {
            buffer.m_130055_(item);
        }
    }

    public static Ingredient m_43940_(FriendlyByteBuf buffer) {
        int size = buffer.m_130242_();
        List<ItemStack> items = new ArrayList<>();
        for (int index = 0; index < size; index++) {
            items.add(buffer.m_130267_());
        }
        return m_43927_(items.toArray(ItemStack[]::new));
    }
}
