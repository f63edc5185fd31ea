/**
 * Stand-in for the game that loads DoxBackpack: Forge's mod loading (mods.toml, @Mod, event
 * subscribers, registry and setup events, config files) and an integrated single-player world
 * with players, ticks, pickups, block use, death, login and logout, and one client.
 */
package standin;

import com.sybenia.doxparthealth.health.PartHealthManager;
import com.tacz.guns.item.TaczItems;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.player.EntityItemPickupEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public final class Host {
    private static Host instance;

    public final Path gameDir;
    public final ServerLevel level = new ServerLevel();
    private final Level clientLevel = new Level(true);
    private final List<ModLoadingContext> mods = new ArrayList<>();
    private final Map<UUID, ServerPlayer> online = new LinkedHashMap<>();
    private final Map<UUID, ServerPlayer> offline = new HashMap<>();

    private Host(Path gameDir) { this.gameDir = gameDir; }

    public static Host get() { return instance; }

    /** Loads every mod found in a META-INF/mods.toml on the class path, as Forge does; once per JVM. */
    public static Host start(Path gameDir) {
        if (instance != null) return instance;
        instance = new Host(gameDir);
        try {
            for (URL url : Collections.list(Host.class.getClassLoader().getResources("META-INF/mods.toml")))
                instance.loadModsIn(url);
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        if (ModList.get().isLoaded("tacz")) TaczItems.ATTACHMENT.getMaxStackSize(); // registers TACZ's items
        for (ModLoadingContext m : instance.mods) {
            m.modBus.post(new RegisterEvent(ForgeRegistries.ITEMS));
            m.modBus.post(new RegisterEvent(Registries.f_279569_));
        }
        instance.reloadConfigs();
        for (ModLoadingContext m : instance.mods) {
            FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
            m.modBus.post(setup);
            setup.runWork();
        }
        return instance;
    }

    private void loadModsIn(URL modsToml) throws IOException, URISyntaxException {
        Path root = Paths.get(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                String name = root.relativize(f).toString().replace('/', '.').replace('\\', '.');
                try {
                    classes.add(Class.forName(name.substring(0, name.length() - 6), false, Host.class.getClassLoader()));
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        for (String modId : ModList.modIds(modsToml)) {
            Class<?> modClass = classes.stream()
                    .filter(c -> c.isAnnotationPresent(Mod.class) && c.getAnnotation(Mod.class).value().equals(modId))
                    .findFirst().orElseThrow(() -> new IllegalStateException("no @Mod class for " + modId));
            ModLoadingContext ctx = new ModLoadingContext(modId, IEventBus.create());
            ModLoadingContext.set(ctx);
            try {
                modClass.getConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("constructing " + modClass.getName(), e);
            }
            for (Class<?> c : classes) {
                Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
                if (s == null || !s.modid().equals(modId) || !Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
                (s.bus() == Mod.EventBusSubscriber.Bus.FORGE ? MinecraftForge.EVENT_BUS : ctx.modBus).register(c);
            }
            mods.add(ctx);
        }
    }

    /** Reads config/MODID-TYPE.toml into each registered spec (defaults where the file or a key is missing). */
    public void reloadConfigs() {
        for (ModLoadingContext m : mods)
            for (ModConfig c : m.configs) c.getSpec().load(gameDir.resolve("config").resolve(c.getFileName()));
    }

    public void writeConfig(String fileName, String text) {
        try {
            Files.createDirectories(gameDir.resolve("config"));
            Files.writeString(gameDir.resolve("config").resolve(fileName), text, StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        reloadConfigs();
    }

    public ServerPlayer player(UUID id) { return online.get(id); }

    /** Logs a player in (the same name is the same UUID, with what it had at logout); client: the one at the keyboard. */
    public ServerPlayer login(String name, boolean client) {
        UUID id = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        ServerPlayer p = offline.containsKey(id) ? offline.remove(id) : new ServerPlayer(level, id, name);
        online.put(id, p);
        if (client) {
            Minecraft.m_91087_().f_91080_ = null;
            Minecraft.m_91087_().f_91074_ = new LocalPlayer(clientLevel, id);
        }
        if (ModList.get().isLoaded("doxparthealth")) PartHealthManager.track(p);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(p));
        return p;
    }

    public void logout(ServerPlayer p) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(p));
        online.remove(p.m_20148_());
        offline.put(p.m_20148_(), p);
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ != null && mc.f_91074_.m_20148_().equals(p.m_20148_())) {
            mc.f_91080_ = null;
            mc.f_91074_ = null;
        }
    }

    /** Game ticks: each online player's tick between PlayerTickEvent START and END. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++)
            for (ServerPlayer p : new ArrayList<>(online.values())) {
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, p));
                p.f_19797_++;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, p));
            }
    }

    /** The player walks over an item: unless a listener cancels, the vanilla inventory takes what fits. */
    public void walkOver(ServerPlayer p, ItemEntity item) {
        if (item.isRemoved() || MinecraftForge.EVENT_BUS.post(new EntityItemPickupEvent(p, item))) return;
        if (p.m_150109_().add(item.m_32055_())) item.m_146870_();
    }

    /** A right click on a block; true when a listener took it over from the vanilla use. */
    public boolean rightClick(ServerPlayer p, BlockPos pos) {
        return MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(p, pos));
    }

    /** Death: listeners first, then the vanilla inventory drops unless keepInventory is on. */
    public void kill(ServerPlayer p) {
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(p))) return;
        if (!level.m_46469_().m_46207_(net.minecraft.world.level.GameRules.f_46133_)) p.m_150109_().dropAll();
    }

    /** A layout coordinate of a screen (its private field), to aim clicks the way a player aims the mouse. */
    public static int layout(Object screen, String field) {
        try {
            java.lang.reflect.Field f = screen.getClass().getDeclaredField(field);
            f.setAccessible(true);
            return f.getInt(screen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(field, e);
        }
    }
}
