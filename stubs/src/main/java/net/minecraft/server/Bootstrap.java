// Stand-in for Minecraft 1.20.1 (Bootstrap): registers the stand-in's vanilla blocks, fluids and items under
// minecraft:<field name in lower case>, and their English names (and the inventory title).
package net.minecraft.server;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    public static synchronized void bootStrap() {
        if (done) {
            return;
        }
        done = true;
        Map<String, String> names = new HashMap<>();
        registerFields(Blocks.class, Block.class, ForgeRegistries.BLOCKS, "block", names);
        registerFields(Fluids.class, Fluid.class, ForgeRegistries.FLUIDS, "fluid_type", names);
        registerFields(Items.class, Item.class, ForgeRegistries.ITEMS, "item", names);
        names.put("container.inventory", "Inventory");
        Language.putAll(names);
    }

    private static <V> void registerFields(Class<?> holder, Class<V> type, IForgeRegistry<V> registry, String kind,
                                           Map<String, String> names) {
        for (Field field : holder.getFields()) {
            if (!Modifier.isStatic(field.getModifiers()) || !type.isAssignableFrom(field.getType())) {
                continue;
            }
            // Ids come from the field names here, with this one name mapped by hand.
            String path = field.getName().equals("f_76191_") ? "empty" : field.getName().toLowerCase(Locale.ROOT);
            try {
                registry.register(new ResourceLocation("minecraft", path), type.cast(field.get(null)));
            } catch (IllegalAccessException exception) {
                throw new IllegalStateException(exception);
            }
            // The English name is built from the path here; Minecraft reads its names from its
            // language file instead.
            names.put(kind + ".minecraft." + path, englishName(path));
        }
    }

    private static String englishName(String path) {
        StringBuilder name = new StringBuilder();
        for (String word : path.split("_")) {
            name.append(name.length() == 0 ? "" : " ").append(Character.toUpperCase(word.charAt(0))).append(word.substring(1));
        }
        return name.toString();
    }
}
