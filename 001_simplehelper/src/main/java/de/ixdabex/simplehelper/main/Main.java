/*
 * Bukkit plugin entry point that seeds config defaults for a welcome message, a tab-list header
 * and footer and a permissions flag, saves them, binds the "sh" command to ShCommand and registers
 * itself for join events. On each join it reads the same config object to set the tab list and
 * greet the player.
 */
package de.ixdabex.simplehelper.main;

import de.ixdabex.simplehelper.commands.ShCommand;

import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {


    /**
     * Assigned in onEnable, so getPlugin returns null before the plugin is enabled.
     */
    private static Main plugin;
    FileConfiguration config = this.getConfig();


    public void onEnable() {
        this.plugin = this;

        config.addDefault("Welcome.Use", true);
        config.addDefault("Welcome.Message", "Welcome on the Server");

        config.addDefault("Tablist.Use", true);
        config.addDefault("Tablist.Header", "An Awesome Header");
        config.addDefault("Tablist.Footer", "An Awesome Footer");

        config.addDefault("Permissions.Use", true);

        // Copies only missing keys into the config, keeping values already in the file, so
        // saveConfig writes out the defaults without overwriting edits.
        config.options().copyDefaults(true);
        saveConfig();

        getCommand("sh").setExecutor(new ShCommand());

        getServer().getPluginManager().registerEvents(this, this);

    }

    public static Main getPlugin(){
        return plugin;
    }

    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent e){
        Player p = e.getPlayer();

        // When disabled, empty strings clear any header and footer the player already has.
        if(config.getBoolean("Tablist.Use")){
            p.setPlayerListHeaderFooter(config.getString("Tablist.Header"), config.getString("Tablist.Footer"));
        }else
            p.setPlayerListHeaderFooter("", "");

        if(config.getBoolean("Welcome.Use")){
            if(config.getString("Welcome.Message") != null){
                p.sendMessage(config.getString("Welcome.Message"));
            }else{
                // A missing message is restored only in memory, so later joins send the default
                // text.
                config.set("Welcome.Message", "Welcome on the Server");
                p.sendMessage(config.getString("Welcome.Message"));
            }
        }else
            return;
    }
}
