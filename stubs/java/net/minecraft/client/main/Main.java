// Stand-in for Minecraft's client (host program): the launcher. Loads the mod through fabric.mod.json like Fabric,
// then reads commands from standard input, plays the game's part and prints what the game would show.
package net.minecraft.client.main;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.terraformersmc.modmenu.api.ModMenuApi;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import dev.emi.emi.api.EmiApi;
import mezz.jei.api.IModPlugin;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElement;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.DeltaTracker;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Checkbox;
import net.minecraft.client.gui.components.CycleButton;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.MultiLineEditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.world.Container;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.component.BundleContents;
import net.minecraft.world.item.component.ItemContainerContents;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.EnderChestBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.HitResult;
import org.lwjgl.glfw.GLFW;

/**
 * Stands in for Minecraft's launcher, which parses launch options and runs the game window, with a
 * text driver. It creates the mod's entrypoints from fabric.mod.json, then reads one command per
 * line from standard input. It plays the game's part on the shared Minecraft object, runs client
 * ticks after each command and prints what changed. World, screen and menu state live in the
 * worlds map, the current world and the Minecraft object, so commands such as look, open and click
 * depend on earlier ones.
 */
public final class Main {
    private static final int GUI_WIDTH = 480;
    private static final int GUI_HEIGHT = 270;

    /** A joined world: kept by name, so leaving and joining again finds it as it was. */
    private record World(Level level, LocalPlayer player, Map<BlockPos, SimpleContainer> containers) {
    }

    /** A bad command or argument: printed as "Error: ..." and the host goes on. */
    private static final class CommandError extends RuntimeException {
        CommandError(String message) {
            super(message);
        }
    }

    private final Path gameDir;
    private final Set<String> mods;
    private final Minecraft mc;
    private final Map<String, World> worlds = new HashMap<>();
    private World world;
    private ModMenuApi modMenu;
    private JeiRuntime jei;
    private List<IModPlugin> jeiPlugins = List.of();

    private Main(Path gameDir, Set<String> mods) {
        this.gameDir = gameDir;
        this.mods = mods;
        FabricLoader.getInstance().setup(gameDir, mods);
        this.mc = Minecraft.start(gameDir);
    }

    public static void main(String[] args) throws Exception {
        // Minecraft's launcher defaults its game directory to the working directory; this one
        // defaults to run.
        Path gameDir = Path.of("run");
        Set<String> mods = new LinkedHashSet<>();
        for (int i = 0; i < args.length; i++) {
            // Any other argument, or a flag with no value after it, prints the usage and exits
            // with status 2, whereas Minecraft's launcher lets options it does not know pass.
            if (i + 1 >= args.length || !(args[i].equals("--gameDir") || args[i].equals("--mods"))) {
                System.err.println("Usage: Main [--gameDir DIR] [--mods jei,emi,roughlyenoughitems,modmenu]");
                System.exit(2);
            }
            String value = args[++i];
            if (args[i - 1].equals("--gameDir")) {
                gameDir = Path.of(value);
            } else {
                for (String mod : value.split(",")) {
                    if (!mod.isBlank()) mods.add(mod.strip().toLowerCase(Locale.ROOT));
                }
            }
        }
        boot(gameDir, mods).readCommands();
    }

    /** Starts the host and loads the mod, as main does before reading commands (tests start it this way too). */
    public static Main boot(Path gameDir, Set<String> mods) throws Exception {
        Main main = new Main(gameDir, mods);
        main.loadMod();
        return main;
    }

    // Loading

    private void loadMod() throws Exception {
        JsonObject json;
        try (InputStream in = Main.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            if (in == null) throw new IllegalStateException("fabric.mod.json not found on the classpath");
            json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        }
        JsonObject entrypoints = json.getAsJsonObject("entrypoints");
        for (ModInitializer init : entrypoints(entrypoints, "main", ModInitializer.class)) {
            init.onInitialize();
        }
        for (ClientModInitializer init : entrypoints(entrypoints, "client", ClientModInitializer.class)) {
            init.onInitializeClient();
        }
        if (mods.contains("modmenu")) {
            List<ModMenuApi> found = entrypoints(entrypoints, "modmenu", ModMenuApi.class);
            modMenu = found.isEmpty() ? null : found.get(0);
        }
        if (mods.contains("jei")) {
            jei = new JeiRuntime();
            jeiPlugins = entrypoints(entrypoints, "jei_mod_plugin", IModPlugin.class);
        }
        System.out.println("Loaded " + json.get("name").getAsString() + " " + json.get("version").getAsString()
                + " (game dir " + gameDir + ", mods: " + (mods.isEmpty() ? "none" : String.join(", ", mods)) + ")");
    }

    /** Creates the classes an entrypoint list names, as Fabric does. */
    private static <T> List<T> entrypoints(JsonObject entrypoints, String key, Class<T> type) throws ReflectiveOperationException {
        List<T> created = new ArrayList<>();
        if (entrypoints == null || !entrypoints.has(key)) return created;
        for (JsonElement name : entrypoints.getAsJsonArray(key)) {
            // Each entry must be a plain string naming a class with a no-argument constructor.
            // Fabric also accepts entries that are objects with an adapter and a value, and names
            // that point to a field or method after ::.
            created.add(type.cast(Class.forName(name.getAsString()).getDeclaredConstructor().newInstance()));
        }
        return created;
    }

    // Command loop

    private void readCommands() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.strip();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.equals("quit")) break;
            command(line);
        }
    }

    /** Runs one command line, then the client ticks that follow it. */
    public void command(String line) throws Exception {
        System.out.println("> " + line);
        Screen before = mc.screen;
        int ticks = 1;
        try {
            ticks = run(line);
        } catch (CommandError e) {
            System.out.println("Error: " + e.getMessage());
        } catch (RuntimeException e) {
            System.out.println("Error: " + e);
            e.printStackTrace();
        }
        // The ticks run back to back with no time between them, where the game runs twenty client
        // ticks a second.
        for (int i = 0; i < ticks; i++) {
            tick();
        }
        reportScreenChange(before);
    }

    private void tick() {
        try {
            // Only the end-of-tick event fires here; in the game each client tick also fires the
            // start-of-tick event first and runs the game's own update in between.
            ClientTickEvents.fireEndTick(mc);
        } catch (RuntimeException e) {
            System.out.println("Error: client tick failed: " + e);
            e.printStackTrace();
        }
    }

    /** Prints the screen that is now shown when it changed, and keeps the player's open menu in step. */
    private void reportScreenChange(Screen before) {
        closeMenu(false);
        if (mc.screen == before) return;
        System.out.println(mc.screen == null ? "Screen closed" : "Screen opened: " + mc.screen.getTitle().getString());
    }

    /** Once the container screen is gone (or always), the player's open menu goes back to the inventory, carried stack included. */
    private void closeMenu(boolean always) {
        LocalPlayer player = mc.player;
        if (player == null || player.containerMenu == player.inventoryMenu) return;
        if (always || !(mc.screen instanceof AbstractContainerScreen<?> screen && screen.getMenu() == player.containerMenu)) {
            // The carried stack stays on the cursor here; in the game, closing a container menu
            // puts the carried stack back into the inventory or drops it.
            player.inventoryMenu.setCarried(player.containerMenu.getCarried());
            player.containerMenu = player.inventoryMenu;
        }
    }

    /** Runs one command; returns how many client ticks follow it. */
    private int run(String line) throws Exception {
        String[] a = line.split("\\s+");
        switch (a[0]) {
            case "join" -> join(a, line);
            case "leave" -> leave();
            case "give" -> give(a);
            case "take" -> take(a);
            case "carry" -> carry(a);
            case "xp" -> {
                requireWorld().player().experienceLevel = number(arg(a, 1), 0);
                System.out.println("XP level " + world.player().experienceLevel);
            }
            case "place" -> place(a);
            case "put" -> put(a);
            case "look" -> look(a);
            case "open" -> open();
            case "inventory" -> {
                LocalPlayer player = requireWorld().player();
                mc.setScreenAndShow(new ContainerScreen(player.inventoryMenu, player.getInventory(), Component.literal("Inventory")));
            }
            case "close" -> mc.setScreenAndShow(null);
            case "key" -> key(a);
            case "screen" -> printScreen(a);
            case "click" -> click(a);
            case "type" -> type(a, line);
            case "hover" -> hover(a);
            case "hud" -> hud();
            case "clipboard" -> clipboard(line);
            case "jei", "emi" -> viewerHover(a);
            case "modmenu" -> {
                if (modMenu == null) throw new CommandError("Mod Menu is not loaded (start with --mods modmenu)");
                mc.setScreenAndShow(modMenu.getModConfigScreenFactory().create(mc.screen));
            }
            case "options" -> options(a);
            case "tick" -> {
                int ticks = a.length > 1 ? number(a[1], 1) : 1;
                System.out.println("Ticking " + ticks + " time(s)");
                return ticks;
            }
            case "wait" -> {
                double seconds = decimal(arg(a, 1));
                if (seconds < 0) throw new CommandError("seconds must not be negative");
                Thread.sleep((long) (seconds * 1000));
                System.out.println("Waited " + seconds + " s");
            }
            default -> throw new CommandError("unknown command '" + a[0] + "' (commands: join, leave, give, take, carry, xp,"
                    + " place, put, look, open, inventory, close, key, screen, click, type, hover, hud, clipboard, jei, emi,"
                    + " modmenu, options, tick, wait, quit)");
        }
        return 1;
    }

    // World

    private void join(String[] a, String line) {
        String kind = arg(a, 1);
        String name = rest(line, 2);
        if (name.isEmpty()) throw new CommandError("usage: join singleplayer NAME | join server ADDRESS | join realm NAME");
        switch (kind) {
            case "singleplayer" -> mc.setServer(new IntegratedServer(gameDir.resolve("saves").resolve(name)), null, null);
            case "server" -> {
                int colon = name.lastIndexOf(':');
                String host = colon > 0 ? name.substring(0, colon) : name;
                int port = colon > 0 ? number(name.substring(colon + 1), 1) : 25565;
                mc.setServer(null, new ServerData("Minecraft Server", name, false),
                        new ClientPacketListener(new Connection(InetSocketAddress.createUnresolved(host, port))));
            }
            case "realm" -> mc.setServer(null, new ServerData(name, "", true), null);
            default -> throw new CommandError("usage: join singleplayer NAME | join server ADDRESS | join realm NAME");
        }
        if (world != null) jeiPlugins.forEach(IModPlugin::onRuntimeUnavailable);
        mc.setScreenAndShow(null);
        closeMenu(true);
        world = worlds.computeIfAbsent(kind + ":" + name, k -> new World(new Level(), new LocalPlayer(), new HashMap<>()));
        mc.level = world.level();
        mc.player = world.player();
        mc.hitResult = null;
        jeiPlugins.forEach(plugin -> plugin.onRuntimeAvailable(jei));
        System.out.println("Joined " + kind + " " + name);
    }

    private void leave() {
        requireWorld();
        jeiPlugins.forEach(IModPlugin::onRuntimeUnavailable);
        mc.setScreenAndShow(null);
        closeMenu(true);
        mc.player = null;
        mc.level = null;
        mc.hitResult = null;
        mc.setServer(null, null, null);
        world = null;
        System.out.println("Left the world");
    }

    private void give(String[] a) {
        LocalPlayer player = requireWorld().player();
        ItemStack stack = stack(arg(a, 1), arg(a, 2));
        if (a.length > 3) {
            if (a.length != 6 || !a[3].equals("holding")) throw new CommandError("usage: give ITEM COUNT [holding ITEM COUNT]");
            List<ItemStack> inner = stacks(stack(a[4], a[5]));
            String path = BuiltInRegistries.ITEM.getKey(stack.getItem()).getPath();
            if (path.endsWith("shulker_box")) {
                if (inner.size() > 27) throw new CommandError("a shulker box holds at most 27 stacks");
                stack.set(DataComponents.CONTAINER, ItemContainerContents.fromItems(inner));
            } else if (path.endsWith("bundle")) {
                // No capacity check is made for a bundle here; in the game a bundle holds at most
                // one full stack's worth of items.
                stack.set(DataComponents.BUNDLE_CONTENTS, new BundleContents(inner));
            } else {
                throw new CommandError(describe(stack) + " cannot hold items (use a shulker box or a bundle)");
            }
            if (stack.getCount() != 1) throw new CommandError("give exactly 1 of an item that holds items");
        }
        String given = describe(stack);
        player.getInventory().add(stack);
        System.out.println("Gave " + given + (stack.isEmpty() ? "" : " (inventory full, " + stack.getCount() + " not given)"));
    }

    private void take(String[] a) {
        LocalPlayer player = requireWorld().player();
        ItemStack wanted = stack(arg(a, 1), arg(a, 2));
        int removed = player.getInventory().removeItems(wanted.getItem(), wanted.getCount());
        System.out.println("Took " + removed + " " + wanted.getHoverName().getString());
    }

    private void carry(String[] a) {
        LocalPlayer player = requireWorld().player();
        ItemStack stack = arg(a, 1).equals("none") ? ItemStack.EMPTY : stack(arg(a, 1), arg(a, 2));
        player.containerMenu.setCarried(stack);
        System.out.println(stack.isEmpty() ? "Carrying nothing" : "Carrying " + describe(stack));
    }

    private void place(String[] a) {
        World w = requireWorld();
        BlockPos pos = pos(a, 1);
        Direction facing = Direction.NORTH;
        ChestType type = ChestType.SINGLE;
        for (int i = 5; i < a.length; i++) {
            String word = a[i].toUpperCase(Locale.ROOT);
            try {
                if (word.equals("SINGLE") || word.equals("LEFT") || word.equals("RIGHT")) type = ChestType.valueOf(word);
                else facing = Direction.valueOf(word);
            } catch (IllegalArgumentException e) {
                throw new CommandError("'" + a[i] + "' is neither a facing (north, south, east, west) nor single, left or right");
            }
        }
        if (Identifier.tryParse(arg(a, 4)) == null) throw new CommandError("bad block id '" + a[4] + "'");
        BlockState state = BlockState.of(a[4], facing, type);
        w.level().setBlock(pos, state);
        w.containers().remove(pos);
        System.out.println("Placed " + state + " at " + pos);
    }

    private void put(String[] a) {
        World w = requireWorld();
        BlockPos pos = pos(a, 1);
        ItemStack stack = stack(arg(a, 4), arg(a, 5));
        String given = describe(stack);
        Container container = containerAt(w, pos);
        if (container == null) throw new CommandError("no container at " + pos + " (" + w.level().getBlockState(pos) + ")");
        // Onto matching stacks first, then into empty slots.
        for (boolean merge : new boolean[] {true, false}) {
            for (int i = 0; i < container.getContainerSize() && !stack.isEmpty(); i++) {
                ItemStack here = container.getItem(i);
                // Stacks with any components never merge here, while the game merges stacks whose
                // item and components are equal.
                if (merge && here.getItem() == stack.getItem() && !here.hasComponents() && !stack.hasComponents()) {
                    int moved = Math.max(0, Math.min(stack.getCount(), here.getMaxStackSize() - here.getCount()));
                    here.setCount(here.getCount() + moved);
                    stack.setCount(stack.getCount() - moved);
                } else if (!merge && here.isEmpty()) {
                    ItemStack placed = stack.copy();
                    placed.setCount(Math.min(stack.getCount(), stack.getMaxStackSize()));
                    container.setItem(i, placed);
                    stack.setCount(stack.getCount() - placed.getCount());
                }
            }
        }
        System.out.println("Put " + given + " into " + w.level().getBlockState(pos).getBlock() + " at " + pos
                + (stack.isEmpty() ? "" : " (full, " + stack.getCount() + " left over)"));
    }

    private void look(String[] a) {
        World w = requireWorld();
        if (arg(a, 1).equals("none")) {
            mc.hitResult = null;
            System.out.println("Looking at nothing");
            return;
        }
        BlockPos pos = pos(a, 1);
        mc.hitResult = new BlockHitResult(pos);
        System.out.println("Looking at " + w.level().getBlockState(pos) + " at " + pos);
    }

    /** The container of a chest or barrel (made on first use), the player's ender items for an ender chest. */
    private Container containerAt(World w, BlockPos pos) {
        BlockState state = w.level().getBlockState(pos);
        if (state.getBlock() instanceof EnderChestBlock) return w.player().getEnderItems();
        if (state.getBlock() instanceof ChestBlock || state.getBlock().toString().equals("minecraft:barrel")) {
            return w.containers().computeIfAbsent(pos, p -> new SimpleContainer(27));
        }
        return null;
    }

    private void open() {
        World w = requireWorld();
        if (!(mc.hitResult instanceof BlockHitResult hit) || hit.getType() != HitResult.Type.BLOCK) {
            throw new CommandError("not looking at a block (use look X Y Z)");
        }
        BlockPos pos = hit.getBlockPos();
        BlockState state = w.level().getBlockState(pos);
        Container container = containerAt(w, pos);
        // Nothing above a chest keeps it from opening here; in the game a solid block or a sitting
        // cat on top keeps a chest shut.
        if (container == null) throw new CommandError(state + " at " + pos + " has nothing to open");
        String title = state.getBlock() instanceof EnderChestBlock ? "Ender Chest"
                : state.getBlock() instanceof ChestBlock ? "Chest" : "Barrel";
        if (state.getBlock() instanceof ChestBlock && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
            ChestType type = state.getValue(ChestBlock.TYPE);
            Direction facing = state.getValue(ChestBlock.FACING);
            BlockPos otherPos = pos.relative(type == ChestType.LEFT ? facing.getClockWise() : facing.getCounterClockWise());
            BlockState other = w.level().getBlockState(otherPos);
            if (other.getBlock() instanceof ChestBlock && other.getValue(ChestBlock.FACING) == facing
                    && other.getValue(ChestBlock.TYPE) != type && other.getValue(ChestBlock.TYPE) != ChestType.SINGLE) {
                Container otherContainer = containerAt(w, otherPos);
                container = type == ChestType.LEFT ? joined(container, otherContainer) : joined(otherContainer, container);
                title = "Large Chest";
            }
        }
        // The menu's slots are backed by the block's own container, so what changes in them stays in the block.
        ChestMenu menu = new ChestMenu(container, w.player().getInventory());
        menu.setCarried(w.player().containerMenu.getCarried());
        w.player().containerMenu = menu;
        mc.setScreenAndShow(new ContainerScreen(menu, w.player().getInventory(), Component.literal(title)));
    }

    /** The two halves of a double chest seen as one container. */
    private static Container joined(Container first, Container second) {
        return new Container() {
            @Override
            public int getContainerSize() {
                return first.getContainerSize() + second.getContainerSize();
            }

            @Override
            public ItemStack getItem(int slot) {
                return slot < first.getContainerSize() ? first.getItem(slot) : second.getItem(slot - first.getContainerSize());
            }

            @Override
            public void setItem(int slot, ItemStack stack) {
                if (slot < first.getContainerSize()) first.setItem(slot, stack);
                else second.setItem(slot - first.getContainerSize(), stack);
            }
        };
    }

    // Input

    private void key(String[] a) {
        int key = keyCode(arg(a, 1));
        int modifiers = 0;
        for (int i = 2; i < a.length; i++) {
            switch (a[i]) {
                case "shift" -> modifiers |= GLFW.GLFW_MOD_SHIFT;
                case "ctrl" -> modifiers |= GLFW.GLFW_MOD_CONTROL;
                default -> throw new CommandError("unknown modifier '" + a[i] + "' (shift, ctrl)");
            }
        }
        Screen screen = mc.screen;
        if (screen == null) {
            KeyMapping.click(key);
            return;
        }
        KeyEvent event = new KeyEvent(key, modifiers);
        // As in the game, a key the screen lets through and does not use still reaches the key bindings.
        if (ScreenKeyboardEvents.allowsKeyPress(screen, event) && !screen.keyPressed(event)) {
            KeyMapping.click(key);
        }
    }

    private static int keyCode(String name) {
        String n = name.toLowerCase(Locale.ROOT);
        if (n.length() == 1 && n.charAt(0) >= 'a' && n.charAt(0) <= 'z') return GLFW.GLFW_KEY_A + (n.charAt(0) - 'a');
        if (n.length() == 1 && n.charAt(0) >= '0' && n.charAt(0) <= '9') return GLFW.GLFW_KEY_0 + (n.charAt(0) - '0');
        if (n.matches("f([1-9]|1[0-2])")) return GLFW.GLFW_KEY_F1 + Integer.parseInt(n.substring(1)) - 1;
        return switch (n) {
            case "escape", "esc" -> GLFW.GLFW_KEY_ESCAPE;
            case "enter" -> GLFW.GLFW_KEY_ENTER;
            case "tab" -> GLFW.GLFW_KEY_TAB;
            case "backspace" -> GLFW.GLFW_KEY_BACKSPACE;
            case "delete" -> GLFW.GLFW_KEY_DELETE;
            case "space" -> GLFW.GLFW_KEY_SPACE;
            case "up" -> GLFW.GLFW_KEY_UP;
            case "down" -> GLFW.GLFW_KEY_DOWN;
            case "left" -> GLFW.GLFW_KEY_LEFT;
            case "right" -> GLFW.GLFW_KEY_RIGHT;
            case "home" -> GLFW.GLFW_KEY_HOME;
            case "end" -> GLFW.GLFW_KEY_END;
            default -> throw new CommandError("unknown key '" + name + "' (letters, digits, f1-f12, escape, enter, tab,"
                    + " backspace, delete, space, up, down, left, right, home, end)");
        };
    }

    private void click(String[] a) {
        Screen screen = requireScreen();
        int end = a.length;
        int button = 0;
        int modifiers = 0;
        while (end > 2 && (a[end - 1].equals("right") || a[end - 1].equals("shift"))) {
            if (a[--end].equals("right")) button = 1;
            else modifiers |= GLFW.GLFW_MOD_SHIFT;
        }
        String target = String.join(" ", List.of(a).subList(1, end));
        int index = widgetIndex(screen, target);
        AbstractWidget widget = screen.widgets().get(index);
        double x = widget.getX() + widget.getWidth() / 2;
        double y = widget.getY() + widget.getHeight() / 2;
        mc.mouseHandler.setPos(x, y);
        System.out.println("Click " + describe(index, widget));
        if (!screen.mouseClicked(new MouseButtonEvent(x, y, button, modifiers), false)) {
            System.out.println("Nothing took the click");
        }
    }

    private void type(String[] a, String line) {
        Screen screen = requireScreen();
        int index = widgetIndex(screen, arg(a, 1));
        AbstractWidget widget = screen.widgets().get(index);
        String text = rest(line, 2).replace("\\n", "\n");
        if (!(widget instanceof EditBox || widget instanceof MultiLineEditBox)) {
            throw new CommandError("widget " + index + " is not a text box");
        }
        screen.setFocused(widget);
        // The text is appended to the end of the value in one setValue call, not typed character
        // by character at the cursor as the game's key events would.
        if (widget instanceof EditBox box) box.setValue(box.getValue() + text);
        if (widget instanceof MultiLineEditBox box) box.setValue(box.getValue() + text);
        System.out.println("Typed into " + describe(index, widget));
    }

    private void hover(String[] a) {
        if (!(requireScreen() instanceof AbstractContainerScreen<?> screen)) throw new CommandError("the open screen has no slots");
        if (arg(a, 1).equals("none")) {
            screen.setHoveredSlot(null);
            System.out.println("Hovering no slot");
            return;
        }
        List<Slot> slots = screen.getMenu().slots;
        int index = number(a[1], 0);
        if (index >= slots.size()) throw new CommandError("slot " + index + " does not exist (0-" + (slots.size() - 1) + ")");
        screen.setHoveredSlot(slots.get(index));
        ItemStack stack = slots.get(index).getItem();
        System.out.println("Hovering slot " + index + ": " + (stack.isEmpty() ? "empty" : describe(stack)));
    }

    private void viewerHover(String[] a) {
        String viewer = a[0];
        if (!FabricLoader.getInstance().isModLoaded(viewer)) throw new CommandError(viewer + " is not loaded (start with --mods " + viewer + ")");
        if (!arg(a, 1).equals("hover")) throw new CommandError("usage: " + viewer + " hover ITEM|none");
        ItemStack stack = arg(a, 2).equals("none") ? ItemStack.EMPTY : stack(a[2], a.length > 3 ? a[3] : "1");
        if (viewer.equals("jei")) jei.setHovered(stack);
        else EmiApi.setHoveredStack(stack);
        System.out.println(viewer.toUpperCase(Locale.ROOT) + " hovered: " + (stack.isEmpty() ? "nothing" : describe(stack)));
    }

    private void clipboard(String line) {
        if (line.strip().equals("clipboard")) {
            System.out.println("Clipboard: " + mc.keyboardHandler.getClipboard());
            return;
        }
        mc.keyboardHandler.setClipboard(rest(line, 1).replace("\\n", "\n"));
        System.out.println("Clipboard set (" + mc.keyboardHandler.getClipboard().length() + " characters)");
    }

    private void options(String[] a) {
        String value = arg(a, 2);
        switch (arg(a, 1)) {
            case "hideGui" -> {
                if (!value.equals("on") && !value.equals("off")) throw new CommandError("usage: options hideGui on|off");
                mc.options.hideGui = value.equals("on");
            }
            case "screenEffectScale" -> mc.options.screenEffectScale().set(Math.max(0, Math.min(1, decimal(value))));
            case "textBackgroundOpacity" -> mc.options.textBackgroundOpacity().set(Math.max(0, Math.min(1, decimal(value))));
            default -> throw new CommandError("unknown option '" + a[1] + "' (hideGui, screenEffectScale, textBackgroundOpacity)");
        }
        System.out.println("Options: hideGui=" + mc.options.hideGui + " screenEffectScale=" + mc.options.screenEffectScale().get()
                + " textBackgroundOpacity=" + mc.options.textBackgroundOpacity().get());
    }

    // Output

    private void hud() {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        for (HudElement element : HudElementRegistry.elements()) {
            element.extractRenderState(graphics, DeltaTracker.ZERO);
        }
        if (graphics.lines().isEmpty()) System.out.println("HUD: nothing drawn");
        for (String drawn : graphics.lines()) {
            System.out.println("HUD: " + drawn);
        }
    }

    /** `screen`: every widget on one line; `screen N`: everything widget N draws and its whole tooltip. */
    private void printScreen(String[] a) {
        Screen screen = requireScreen();
        int mouseX = (int) mc.mouseHandler.getScaledXPos(mc.getWindow());
        int mouseY = (int) mc.mouseHandler.getScaledYPos(mc.getWindow());
        if (a.length > 1) {
            int index = widgetIndex(screen, a[1]);
            AbstractWidget widget = screen.widgets().get(index);
            System.out.println(describe(index, widget) + " at " + widget.getX() + "," + widget.getY()
                    + " size " + widget.getWidth() + "x" + widget.getHeight());
            for (String drawn : draw(widget, mouseX, mouseY)) {
                System.out.println("  " + drawn);
            }
            if (widget.getTooltip() != null) {
                for (String tip : widget.getTooltip().message().getString().split("\n")) {
                    System.out.println("  tooltip: " + tip);
                }
            }
            return;
        }
        System.out.println("Screen: " + screen.getTitle().getString() + " [" + kind(screen.getClass()) + "]");
        if (screen instanceof AbstractContainerScreen<?> container) {
            List<Slot> slots = container.getMenu().slots;
            int own = Math.max(0, slots.size() - 36);
            System.out.println("  slots: " + own + " container + " + (slots.size() - own) + " player");
            for (int i = 0; i < slots.size(); i++) {
                if (slots.get(i).hasItem()) {
                    System.out.println("  slot " + i + (i < own ? " container: " : " player: ") + describe(slots.get(i).getItem()));
                }
            }
        }
        List<AbstractWidget> widgets = screen.widgets();
        for (int i = 0; i < widgets.size(); i++) {
            AbstractWidget widget = widgets.get(i);
            StringBuilder out = new StringBuilder(describe(i, widget));
            String draws = compact(draw(widget, mouseX, mouseY), widget);
            if (!draws.isEmpty()) out.append(" | draws ").append(draws);
            if (widget.getTooltip() != null) {
                out.append(" | tooltip: ").append(widget.getTooltip().message().getString().replace("\n", " / "));
            }
            System.out.println(out);
        }
    }

    private List<String> draw(AbstractWidget widget, int mouseX, int mouseY) {
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(GUI_WIDTH, GUI_HEIGHT);
        widget.extractRenderState(graphics, mouseX, mouseY, 0f);
        return graphics.lines();
    }

    /** Texts other than the label, items, and thin fills (progress bars) as "bar WIDTH/WIDGET_WIDTH #COLOR". */
    private static String compact(List<String> lines, AbstractWidget widget) {
        String label = widget.getMessage().getString();
        List<String> parts = new ArrayList<>();
        for (String line : lines) {
            if (line.startsWith("text \"")) {
                String text = line.substring(6, line.lastIndexOf("\" @"));
                if (!text.isBlank() && !text.equals(label)) parts.add("\"" + text + "\"");
            } else if (line.startsWith("item ")) {
                parts.add("[" + line.substring(5, line.lastIndexOf(" @")) + "]");
            } else if (line.startsWith("fill ")) {
                String[] f = line.split(" ");
                String[] c = f[1].split("\\.\\.|,");
                int w = Integer.parseInt(c[2]) - Integer.parseInt(c[0]);
                int h = Integer.parseInt(c[3]) - Integer.parseInt(c[1]);
                if (w > 0 && h > 0 && h <= 4) parts.add("bar " + w + "/" + widget.getWidth() + " " + f[2]);
            }
        }
        return String.join(" ", parts);
    }

    private static String describe(int index, AbstractWidget widget) {
        StringBuilder out = new StringBuilder("[" + index + "] " + kind(widget.getClass()));
        out.append(" \"").append(widget.getMessage().getString().replace("\n", "\\n")).append('"');
        if (widget instanceof EditBox box) out.append(" value=\"").append(box.getValue().replace("\n", "\\n")).append('"');
        if (widget instanceof MultiLineEditBox box) out.append(" value=\"").append(box.getValue().replace("\n", "\\n")).append('"');
        if (widget instanceof CycleButton<?> cycle) out.append(" value=").append(cycle.getValue());
        out.append(widget.active ? " active" : " inactive");
        if (widget instanceof Checkbox box) out.append(box.selected() ? " selected" : " unselected");
        if (!widget.visible) out.append(" hidden");
        if (widget.isFocused()) out.append(" focused");
        if (widget.isHovered()) out.append(" hovered");
        return out.toString();
    }

    private static String kind(Class<?> type) {
        while (type.getSimpleName().isEmpty()) type = type.getSuperclass();
        return type.getSimpleName();
    }

    private static String describe(ItemStack stack) {
        return stack.getCount() + " " + stack.getHoverName().getString() + " (" + BuiltInRegistries.ITEM.getKey(stack.getItem()) + ")";
    }

    // Arguments

    private World requireWorld() {
        if (world == null) throw new CommandError("not in a world (use join singleplayer NAME)");
        return world;
    }

    private Screen requireScreen() {
        if (mc.screen == null) throw new CommandError("no screen is open");
        return mc.screen;
    }

    /** A widget by index, or the first visible one whose label is TEXT (ignoring case), else contains it. */
    private static int widgetIndex(Screen screen, String target) {
        List<AbstractWidget> widgets = screen.widgets();
        if (target.matches("\\d+")) {
            int index = Integer.parseInt(target);
            if (index >= widgets.size()) throw new CommandError("widget " + index + " does not exist (0-" + (widgets.size() - 1) + ")");
            return index;
        }
        String wanted = target.toLowerCase(Locale.ROOT);
        for (boolean exact : new boolean[] {true, false}) {
            for (int i = 0; i < widgets.size(); i++) {
                String label = widgets.get(i).getMessage().getString().toLowerCase(Locale.ROOT);
                if (widgets.get(i).visible && (exact ? label.equals(wanted) : label.contains(wanted))) return i;
            }
        }
        throw new CommandError("no widget labelled '" + target + "'");
    }

    private static String arg(String[] a, int index) {
        if (index >= a.length) throw new CommandError("missing argument " + index + " for " + a[0]);
        return a[index];
    }

    /** The text after the first skip words of the line. */
    private static String rest(String line, int skip) {
        String s = line.strip();
        for (int i = 0; i < skip; i++) {
            int space = s.indexOf(' ');
            if (space < 0) return "";
            s = s.substring(space + 1).stripLeading();
        }
        return s;
    }

    private static int number(String text, int min) {
        try {
            int n = Integer.parseInt(text);
            if (n < min) throw new CommandError("number must be at least " + min + ": " + text);
            return n;
        } catch (NumberFormatException e) {
            throw new CommandError("not a number: " + text);
        }
    }

    private static double decimal(String text) {
        try {
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            throw new CommandError("not a number: " + text);
        }
    }

    private static BlockPos pos(String[] a, int first) {
        return new BlockPos(coordinate(arg(a, first)), coordinate(arg(a, first + 1)), coordinate(arg(a, first + 2)));
    }

    private static int coordinate(String text) {
        try {
            return Integer.parseInt(text);
        } catch (NumberFormatException e) {
            throw new CommandError("not a coordinate: " + text);
        }
    }

    private static ItemStack stack(String itemId, String count) {
        Identifier id = Identifier.tryParse(itemId);
        if (id == null) throw new CommandError("bad item id '" + itemId + "'");
        Item item = BuiltInRegistries.ITEM.getOptional(id).orElse(Items.AIR);
        if (item == Items.AIR) throw new CommandError("unknown item '" + itemId + "'");
        return new ItemStack(item, number(count, 1));
    }

    /** Splits a stack into stacks no bigger than the item's max stack size. */
    private static List<ItemStack> stacks(ItemStack stack) {
        List<ItemStack> out = new ArrayList<>();
        for (int left = stack.getCount(); left > 0; left -= stack.getMaxStackSize()) {
            out.add(new ItemStack(stack.getItem(), Math.min(left, stack.getMaxStackSize())));
        }
        return out;
    }
}
