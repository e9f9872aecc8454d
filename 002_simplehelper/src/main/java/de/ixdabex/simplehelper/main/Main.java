/*
 * A Bukkit plugin that, on enable, writes default settings to config.yml, caches them in public
 * static fields, and registers the sh command and its own join listener. On each join, it starts
 * an asynchronous version check that notifies operators only when Plugin.Update is true. It then
 * sets or clears the tab-list header and footer for everyone online and sends the welcome message.
 * getPref and conReload must fill the static fields before any join is handled.
 */
package de.ixdabex.simplehelper.main;

import de.ixdabex.simplehelper.commands.ShCommand;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.util.Consumer;

public class Main extends JavaPlugin implements Listener {

	private static Main plugin;
	
	FileConfiguration config;
	public File cfile;

	public static String com = null;

	public static boolean wuse = false;
	public static String wmes = null;
	
	public static boolean tuse = false;
	public static String thead = null;
	public static String tfoot = null;
	public static boolean puse = false;
	public static boolean supdate = false;

	public void onEnable() {
		// Set first so getPlugin returns this instance to code that runs after enable.
		plugin = this;
		config = this.getConfig();

		config.addDefault("Welcome.Use", true);
		config.addDefault("Welcome.Message", "Welcome on the Server");
		config.addDefault("Tablist.Use", true);
		config.addDefault("Tablist.Header", "An Awesome Header");
		config.addDefault("Tablist.Footer", "An Awesome Footer");
		config.addDefault("Permissions.Use", true);
		config.addDefault("Plugin.Prefix", "§dSimple§5Helper");
		config.addDefault("Plugin.Update", false);
		// Only keys missing from the file are added, and existing values are kept, so saveConfig
		// writes a complete file without overwriting user edits.
		config.options().copyDefaults(true);
		saveConfig();

		// Points at the file just saved; the join callback reloads it from disk.
		cfile = new File(this.getDataFolder(), "config.yml");
		getPref(config);
		conReload(config);
		this.getCommand("sh").setExecutor(new ShCommand());
		this.getServer().getPluginManager().registerEvents(this, this);
	}

	public static Main getPlugin() {
		return plugin;
	}

	public static void getPref(FileConfiguration config) {
		String prefix = config.getString("Plugin.Prefix");
		// With the default prefix this yields "§6[§dSimple§5Helper§6]§f» ", which is prepended to
		// messages.
		com = "§6[" + prefix + "§6]§f» ";
	}

	/**
	 * Public and static so a freshly loaded configuration can be applied to the cached fields
	 * without restarting.
	 */
	public static void conReload(FileConfiguration config) {
		wuse = config.getBoolean("Welcome.Use");
		wmes = config.getString("Welcome.Message");
		tuse = config.getBoolean("Tablist.Use");
		thead = config.getString("Tablist.Header");
		tfoot = config.getString("Tablist.Footer");
		puse = config.getBoolean("Permissions.Use");
		supdate = config.getBoolean("Plugin.Update");
	}
	
	@EventHandler
	public void onPlayerJoin(PlayerJoinEvent event) {
		Player player = event.getPlayer();
		// The lambda runs on the async task's thread, and only when a version was read; any
		// version string not matching plugin.yml, ignoring case, counts as an update.
		new UpdateChecker(this, 12345).getVersion(version -> {
		    if (!this.getDescription().getVersion().equalsIgnoreCase(version)) {
		        if (player.isOp()) {
		        	// Re-read from config.yml at callback time, so a config change is honoured
		        	// without calling conReload.
		        	supdate = YamlConfiguration.loadConfiguration(cfile).getBoolean("Plugin.Update");
		        	if (!supdate) return;
		        	player.sendMessage(com + "It seems that there is a new update available! (§cPlease check your current version before you update to the \"latest\" version!§f)");
		        } else {
		            return;
		        }
		    }
		});
		// Every online player gets the current values, so a changed header reaches everyone at the
		// next join.
		if (tuse) {
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				p.setPlayerListHeader(thead);
				p.setPlayerListFooter(tfoot);	
			}
		} else {
			for (Player p : Bukkit.getServer().getOnlinePlayers()) {
				p.setPlayerListHeader("");
				p.setPlayerListFooter("");
			}
		}
		if (wuse) {
			if (wmes != null) {
				// A configured message is sent without the prefix; only the fallback below adds
				// it.
				player.sendMessage(wmes);
			} else {
				// This changes the in-memory configuration only; nothing is saved to disk.
				config.set("Welcome.Message", "Welcome on the Server");
				wmes = config.getString("Welcome.Message");
				player.sendMessage(com + wmes);
			}	
		} else {
			return;
		}
	}

	
	public class UpdateChecker {
	    private JavaPlugin plugin;
	    private int resourceId;

	    public UpdateChecker(JavaPlugin plugin, int resourceId) {
	        this.plugin = plugin;
	        this.resourceId = resourceId;
	    }

	    // Fetches the latest published version asynchronously and hands it to the consumer
	    public void getVersion(final Consumer<String> consumer) {
	        // Keeps the network request off the main server thread.
	        Bukkit.getScheduler().runTaskAsynchronously(this.plugin, () -> {
	            try (InputStream inputStream = new URL("https://api.spigotmc.org/legacy/update.php?resource=" + this.resourceId).openStream(); Scanner scanner = new Scanner(inputStream)) {
	                // Only the first whitespace-separated token is used; an empty response calls
	                // nothing.
	                if (scanner.hasNext()) {
	                    consumer.accept(scanner.next());
	                }
	            } catch (IOException exception) {
	                // On failure the consumer is never called, so the join handler sends no update
	                // notice.
	                this.plugin.getLogger().info("Cannot look for updates: " + exception.getMessage());
	            }
	        });
	    }
	}



}
