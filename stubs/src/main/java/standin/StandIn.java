// Stand-in host: loads the mod as Forge would. It scans the mod's classes, constructs the @Mod class with a
// loading context, registers client @Mod.EventBusSubscriber classes on the mod bus, fires registration, the
// creative-tab event, renderer registration and client setup, reads en_us lang files and loads
// data/<ns>/recipes/*.json through the registered serializers. Used by the example and the tests alike.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Bootstrap;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.eventbus.api.EventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class StandIn {
    private static StandIn instance;

    public final EventBus modBus = new EventBus();
    public final List<Object> mods = new ArrayList<>();
    public final List<Class<?>> jeiPlugins = new ArrayList<>();
    public final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> creativeTabs = new LinkedHashMap<>();
    public final RecipeManager recipes = new RecipeManager();
    public final List<String> recipeErrors = new ArrayList<>();
    private final Path root;

    private StandIn() throws Exception {
        Bootstrap.bootStrap();
        this.root = Path.of(StandIn.class.getClassLoader().getResource("META-INF/mods.toml").toURI()).getParent().getParent();
        List<Class<?>> classes = scanClasses();
        // These three mod ids are marked loaded unconditionally, whereas Forge's ModList lists
        // only the mods it actually found.
        for (String modId : List.of("minecraft", "forge", "jei")) {
            ModList.get().setLoaded(modId, true);
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                ModList.get().setLoaded(mod.value(), true);
                mods.add(type.getConstructor(FMLJavaModLoadingContext.class).newInstance(new FMLJavaModLoadingContext(modBus)));
            }
        }
        for (Class<?> type : classes) {
            Mod.EventBusSubscriber subscriber = type.getAnnotation(Mod.EventBusSubscriber.class);
            // Only client MOD-bus subscribers are registered; Forge also registers FORGE-bus
            // subscribers on MinecraftForge.EVENT_BUS, which this loader skips.
            if (subscriber != null && subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD
                    && Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) {
                modBus.register(type);
            }
            if (type.isAnnotationPresent(mezz.jei.api.JeiPlugin.class)) {
                jeiPlugins.add(type);
            }
        }
        // RegisterEvent is posted only for these seven registries, whereas Forge posts one for
        // every registry, so entries deferred to any other registry are never registered here.
        for (var registry : List.of(ForgeRegistries.BLOCKS, ForgeRegistries.FLUIDS, ForgeRegistries.ITEMS,
                ForgeRegistries.BLOCK_ENTITY_TYPES, ForgeRegistries.MENU_TYPES, ForgeRegistries.RECIPE_SERIALIZERS,
                ForgeRegistries.RECIPE_TYPES)) {
            modBus.post(new RegisterEvent(registry));
        }
        for (ResourceKey<CreativeModeTab> tab : CreativeModeTabs.allTabs()) {
            BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
            modBus.post(event);
            creativeTabs.put(tab, event.getEntries());
        }
        modBus.post(new EntityRenderersEvent.RegisterRenderers());
        FMLClientSetupEvent setup = new FMLClientSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        loadLanguages();
        loadRecipes();
    }

    /** Loads the mod once per process: its registries are static, as in the game. */
    public static synchronized StandIn load() {
        if (instance == null) {
            try {
                instance = new StandIn();
            } catch (Exception exception) {
                throw new IllegalStateException("Loading the mod failed", exception);
            }
        }
        return instance;
    }

    /** A new world with one player in it, joined as the client would; the JEI plugins run on joining. */
    public Game newGame() {
        return new Game(this);
    }

    private List<Class<?>> scanClasses() throws IOException, ClassNotFoundException {
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : files.filter(path -> path.toString().endsWith(".class")).sorted().toList()) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                classes.add(Class.forName(name.substring(0, name.length() - ".class".length()), false,
                        StandIn.class.getClassLoader()));
            }
        }
        return classes;
    }

    private void loadLanguages() throws IOException {
        Type mapType = new TypeToken<Map<String, String>>() { }.getType();
        for (Path file : resources("assets", "lang", "en_us.json")) {
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                Language.putAll(new Gson().fromJson(reader, mapType));
            }
        }
    }

    /** As the game does, a recipe that fails to parse is reported and left out. */
    private void loadRecipes() throws IOException {
        // Unlike the game, only files directly inside a recipes folder are read, no file is
        // skipped for a name starting with an underscore, and no forge:conditions are checked.
        for (Path file : resources("data", "recipes", null)) {
            String namespace = root.resolve("data").relativize(file).getName(0).toString();
            String path = file.getFileName().toString().replaceFirst("\\.json$", "");
            ResourceLocation id = new ResourceLocation(namespace, path);
            try (Reader reader = Files.newBufferedReader(file, StandardCharsets.UTF_8)) {
                recipes.add(parseRecipe(id, JsonParser.parseReader(reader).getAsJsonObject()));
            } catch (RuntimeException exception) {
                recipeErrors.add("Parsing error loading recipe " + id + ": " + exception.getMessage());
                System.err.println(recipeErrors.get(recipeErrors.size() - 1));
            }
        }
    }

    public static Recipe<?> parseRecipe(ResourceLocation id, JsonObject json) {
        ResourceLocation type = new ResourceLocation(GsonHelper.m_13906_(json, "type"));
        RecipeSerializer<?> serializer = ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
        if (serializer == null) {
            // Vanilla throws JsonSyntaxException here; both are RuntimeExceptions, so loadRecipes
            // records either one the same way.
            throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
        }
        return serializer.m_6729_(id, json);
    }

    /** Files <top>/<namespace>/<folder>/<name>, or every .json there when name is null. */
    private List<Path> resources(String top, String folder, String name) throws IOException {
        List<Path> found = new ArrayList<>();
        Path base = root.resolve(top);
        if (!Files.isDirectory(base)) {
            return found;
        }
        try (Stream<Path> namespaces = Files.list(base)) {
            for (Path namespace : namespaces.sorted().toList()) {
                Path dir = namespace.resolve(folder);
                if (!Files.isDirectory(dir)) {
                    continue;
                }
                try (Stream<Path> files = Files.list(dir)) {
                    files.filter(file -> name == null ? file.toString().endsWith(".json") : file.getFileName().toString().equals(name))
                            .sorted().forEach(found::add);
                }
            }
        }
        return found;
    }
}
