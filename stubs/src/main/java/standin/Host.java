// Stand-in for the game and NeoForge's loader, shared by the console host and the tests: builds
// the buses, constructs the @Mod class, registers the @EventBusSubscriber classes it finds,
// fires the load, registration and server events, and plays the one client and its op player
// in a small flat world.
package standin;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.suggestion.Suggestion;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

public class Host {
    public static final Vec3 SPAWN = new Vec3(0.5, 1, 0.5);
    public final IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
    public final MinecraftServer server = new MinecraftServer(0);
    public final Minecraft minecraft = Minecraft.getInstance();
    public final List<KeyMapping> keys = new ArrayList<>();
    public ModContainer container;
    public ServerPlayer player;
    public int mouseX, mouseY;

    /** Loads the mod found beside META-INF/neoforge.mods.toml, as the game's loader does. */
    public void load() throws Exception {
        URL modsToml = Host.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        Path root = Path.of(modsToml.toURI()).getParent().getParent();
        List<Class<?>> classes;
        try (Stream<Path> files = Files.walk(root)) {
            classes = files.filter(f -> f.toString().endsWith(".class")).map(f -> root.relativize(f).toString())
                    .map(name -> name.substring(0, name.length() - 6).replace(root.getFileSystem().getSeparator(), "."))
                    .map(Host::classFor).toList();
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod == null) continue;
            container = new ModContainer(mod.value(), modBus);
            type.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
        }
        for (Class<?> type : classes) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(Dist.CLIENT)) continue;
            (subscriber.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(type);
        }
        // Posts a single RegisterEvent that names no registry, whereas NeoForge posts it once for
        // each registry that takes entries.
        modBus.post(new RegisterEvent());
        // Every config, whatever its type, is read from the config folder here during mod loading,
        // whereas NeoForge loads server configs per world when the server starts.
        for (ModConfig config : container.getConfigs()) {
            config.getSpec().load(FMLPaths.CONFIGDIR.get().resolve(config.getFileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        keys.addAll(modBus.post(new RegisterKeyMappingsEvent()).getRegistered());
        keys.addAll(List.of(minecraft.options.keyJump, minecraft.options.keyShift));
        // Commands are registered once, at mod load, whereas the game fires RegisterCommandsEvent
        // each time the server builds its command set, including on a reload.
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher(), Commands.CommandSelection.INTEGRATED));
    }

    private static Class<?> classFor(String name) {
        try {
            return Class.forName(name, false, Host.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A flat grass world with a water pool, lava, powder snow, a ladder, a step and a roof. */
    public void buildWorld() {
        ServerLevel level = server.overworld();
        fill(level, 4, -2, -2, 7, 0, 2, Blocks.WATER);
        fill(level, -8, 0, 4, -6, 0, 6, Blocks.LAVA);
        fill(level, 4, 0, 4, 6, 0, 6, Blocks.POWDER_SNOW);
        fill(level, 0, 1, -4, 0, 4, -4, Blocks.LADDER);
        fill(level, -2, 1, 8, 2, 1, 8, Blocks.STONE);
        fill(level, -12, 4, -12, -8, 4, -8, Blocks.STONE);
        Entity cow = EntityType.COW.create(level);
        cow.moveTo(-3.5, 1, 0.5, 0, 0);
        level.addFreshEntity(cow);
    }

    public static String describeWorld() {
        return "spawn 0.5 1 0.5 | cow at -3.5 1 0.5 (look 90 13) | water pool x 4..7 z -2..2 | lava x -8..-6 z 4..6 | "
                + "powder snow x 4..6 z 4..6 | ladder at 0 1..4 -4 | one-block step at z 8 | roof over x -12..-8 z -12..-8";
    }

    private static void fill(ServerLevel level, int x1, int y1, int z1, int x2, int y2, int z2, Block block) {
        for (int x = x1; x <= x2; x++)
            for (int y = y1; y <= y2; y++)
                for (int z = z1; z <= z2; z++) level.setBlock(new BlockPos(x, y, z), block.defaultBlockState(), 3);
    }

    /**
     * Only ServerStartedEvent is posted, whereas NeoForge fires ServerAboutToStartEvent and
     * ServerStartingEvent before it.
     */
    public void startServer() { NeoForge.EVENT_BUS.post(new ServerStartedEvent(server)); }

    public void login() {
        player = new ServerPlayer(server, server.overworld(), "Dev", 4);
        player.moveTo(SPAWN.x, SPAWN.y, SPAWN.z, 0, 0);
        NetworkRegistry.connect(player);
        minecraft.level = new ClientLevel();
        minecraft.player = new LocalPlayer(minecraft.level, player);
        server.getPlayerList().placeNewPlayer(player);
    }

    public void logout() {
        if (player == null) return;
        minecraft.setScreen(null);
        server.getPlayerList().remove(player);
        NetworkRegistry.connect(null);
        minecraft.player = null;
        minecraft.level = null;
        player = null;
    }

    public void stop() {
        logout();
        // Only ServerStoppingEvent is posted, whereas NeoForge also fires ServerStoppedEvent once
        // the server has shut down.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
    }

    /** One game tick: the client's input first, then the server. */
    public void tick(int n) {
        for (int i = 0; i < n; i++) {
            // The client tick and the server tick run in lockstep on one thread here, whereas the
            // game runs its integrated server on a thread of its own.
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Pre());
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            server.tickServer();
        }
    }

    public void command(String command) { server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), command); }

    public List<String> complete(String partial) {
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();
        String input = partial.startsWith("/") ? partial.substring(1) : partial;
        return dispatcher.getCompletionSuggestions(dispatcher.parse(input, player.createCommandSourceStack())).join()
                .getList().stream().map(Suggestion::getText).toList();
    }

    /** Puts the first stack of that item in the main hand, or a new one as the creative menu gives. */
    public ItemStack hold(String itemId) {
        Item item = BuiltInRegistries.ITEM.getOptional(ResourceLocation.tryParse(itemId))
                .orElseThrow(() -> new IllegalArgumentException("Unknown item " + itemId));
        ItemStack stack = new ItemStack(item);
        for (int slot = 0; slot < player.getInventory().getContainerSize(); slot++) {
            if (player.getInventory().getItem(slot).is(item)) {
                stack = player.getInventory().getItem(slot);
                player.getInventory().setItem(slot, player.getMainHandItem());
                break;
            }
        }
        player.setItemInHand(InteractionHand.MAIN_HAND, stack);
        return stack;
    }

    /** Uses the item as a right click does, ticking while it is being used. */
    public void use(String itemId) {
        hold(itemId).use(player.level(), player, InteractionHand.MAIN_HAND);
        for (int i = 0; i < 200 && player.isUsingItem(); i++) tick(1);
    }

    /** Uses the item on the living entity the player looks at within 5 blocks. */
    public String useOn(String itemId) {
        ItemStack stack = hold(itemId);
        Vec3 eye = player.getEyePosition(), end = eye.add(player.getLookAngle().scale(5));
        EntityHitResult hit = ProjectileUtil.getEntityHitResult(player.level(), player, eye, end,
                player.getBoundingBox().expandTowards(player.getLookAngle().scale(5)).inflate(1), Entity::isPickable);
        if (hit == null || !(hit.getEntity() instanceof LivingEntity target)) return "nothing to use it on";
        return stack.interactLivingEntity(player, target, InteractionHand.MAIN_HAND).name();
    }

    /** Presses a key mapping, by its name or its name's last part, for one tick. */
    public void key(String name) {
        KeyMapping key = keys.stream().filter(k -> k.getName().equals(name) || k.getName().endsWith("." + name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No key " + name));
        KeyMapping.set(key.getKeyCode(), true);
        KeyMapping.click(key.getKeyCode());
        tick(1);
        KeyMapping.set(key.getKeyCode(), false);
    }

    public void sneak() {
        player.setShiftKeyDown(true);
        tick(1);
        player.setShiftKeyDown(false);
    }

    public void click(int x, int y) {
        mouseX = x;
        mouseY = y;
        if (minecraft.screen == null) return;
        minecraft.screen.mouseClicked(x, y, 0);
        if (minecraft.screen != null) minecraft.screen.mouseReleased(x, y, 0);
    }

    public void type(String text) {
        for (char c : text.toCharArray()) if (minecraft.screen != null) minecraft.screen.charTyped(c, 0);
    }

    public void scroll(double delta) { if (minecraft.screen != null) minecraft.screen.mouseScrolled(mouseX, mouseY, 0, delta); }

    public List<String> screen() { return minecraft.screen == null ? List.of("no screen open") : minecraft.drawScreen(mouseX, mouseY); }

    public String positions() {
        if (player == null) return "logged out";
        Entity vehicle = player.getVehicle();
        return "player at " + player.position() + (vehicle == null ? "" : " riding " + BuiltInRegistries.ENTITY_TYPE.getKey(vehicle.getType()) + " at " + vehicle.position() + (vehicle.onGround() ? " on ground" : ""));
    }
}
