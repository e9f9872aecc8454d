// Stand-in for a Minecraft server that runs the Bukkit API: it loads one plug-in jar, keeps one world
// (named by level-name in server.properties, else "world") and the players online, and takes console
// lines (see README.md) from standard input.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabExecutor;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File root;
    private final World world;
    private final List<Player> players = new CopyOnWriteArrayList<>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender("CONSOLE");
    private JavaPlugin plugin;

    /** A server whose plug-ins keep their data under root/plugins. */
    public Server(File root) throws IOException {
        this.root = root;
        Properties properties = new Properties();
        File file = new File(root, "server.properties");
        if (file.exists()) {
            try (Reader reader = new FileReader(file)) {
                properties.load(reader);
            }
        }
        world = new World(properties.getProperty("level-name", "world"));
        // Each new Server replaces the static one, which the tests rely on when they call start
        // twice. Bukkit's own setServer refuses to redefine the singleton and throws.
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%4$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        server.load(new File(args[0]));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) {
            try {
                server.handle(line);
            } catch (RuntimeException e) {
                System.out.println("Cannot do that: " + e);
            }
        }
        server.getScheduler().awaitTasks();
        System.exit(0);
    }

    /** Loads the plug-in in jar (a jar file or a folder holding plugin.yml) and enables it. */
    public void load(File jar) throws Exception {
        plugin = JavaPlugin.load(jar, new File(root, "plugins"));
        plugin.onEnable();
        plugin.getLogger().info("Enabled " + plugin.getDescription().getName() + " v" + plugin.getDescription().getVersion());
    }

    /** Does what one console line says. */
    public void handle(String line) {
        String[] words = line.trim().split(" +");
        switch (words[0]) {
            case "join" -> join(words[1], words.length > 2 && words[2].equals("op"));
            case "tab" -> {
                String[] parts = line.stripLeading().split(" ", 3);
                CommandSender sender = parts[1].equalsIgnoreCase("console") ? console : getPlayer(parts[1]);
                System.out.println("tab: " + tabComplete(sender, parts[2]));
            }
            case "hurt" -> {
                Player player = getPlayer(words[1]);
                player.setHealth(Double.parseDouble(words[2]));
                player.setFoodLevel(Integer.parseInt(words[3]));
            }
            case "perm" -> getPlayer(words[1]).addPermission(words[2]);
            case "info" -> {
                Player p = getPlayer(words[1]);
                System.out.println(p.getName() + ": allow-flight " + p.getAllowFlight() + ", health " + p.getHealth()
                        + ", food " + p.getFoodLevel() + ", header " + p.getPlayerListHeader()
                        + ", footer " + p.getPlayerListFooter() + "; time of " + world.getName() + " " + world.getTime());
            }
            default -> {
                int colon = line.indexOf(": ");
                String name = colon > 0 ? line.substring(0, colon) : " ";
                if (!name.contains(" ")) {
                    Player player = getPlayer(name);
                    if (player == null) {
                        System.out.println(name + " is not online.");
                    } else {
                        dispatch(player, line.substring(colon + 2));
                    }
                } else if (!line.isBlank()) {
                    dispatch(console, line);
                }
            }
        }
    }

    public Player join(String name, boolean op) {
        Player player = new Player(name, op);
        players.add(player);
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /** Runs a command line as sender types it; on false the sender gets the command's usage. */
    public void dispatch(CommandSender sender, String line) {
        String[] words = line.trim().replaceFirst("^/", "").split(" ");
        Command command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            sender.sendMessage("Unknown command.");
            return;
        }
        try {
            if (!command.getExecutor().onCommand(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length))
                    && !command.getUsage().isEmpty()) {
                sender.sendMessage(command.getUsage().replace("<command>", words[0]));
            }
        } catch (RuntimeException e) {
            sender.sendMessage("An internal error occurred while attempting to perform this command");
            Logger.getLogger("Server").log(Level.SEVERE, "Exception executing command '" + line + "'", e);
        }
    }

    /** What tab completion offers sender for the command line typed so far. */
    public List<String> tabComplete(CommandSender sender, String line) {
        String[] words = line.replaceFirst("^/", "").split(" ", -1);
        Command command = plugin.getCommand(words[0].toLowerCase(Locale.ROOT));
        // An executor that is not a TabExecutor yields an empty list here, and a null from
        // onTabComplete is returned as null. Bukkit's PluginCommand instead falls back to the
        // default completion of online player names in both cases.
        if (command == null || !(command.getExecutor() instanceof TabExecutor executor)) {
            return List.of();
        }
        return executor.onTabComplete(sender, command, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    public Collection<Player> getOnlinePlayers() {
        return players;
    }

    /** The online player with that name, ignoring case, else null. */
    public Player getPlayer(String name) {
        return players.stream().filter(p -> p.getName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    public World getWorld(String name) {
        return name.equals(world.getName()) ? world : null;
    }

    /** The worlds loaded, the main world first. */
    public List<World> getWorlds() {
        return List.of(world);
    }

    public CommandSender getConsoleSender() {
        return console;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
