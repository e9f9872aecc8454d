// Stand-in for the Bukkit API: the base of a plug-in's main class. Its load plays the server's
// plug-in loader: it reads plugin.yml from the jar and creates the main class, which knows its
// description and data folder while it is being constructed.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.command.Command;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.PluginDescriptionFile;

public class JavaPlugin {
    private static PluginDescriptionFile loading;
    private static File loadingFolder;

    private final PluginDescriptionFile description = loading;
    private final File dataFolder = new File(loadingFolder, description.getName());
    private final Map<String, Command> commands = new HashMap<>();
    private FileConfiguration config;

    public JavaPlugin() {
        description.getCommands().forEach((name, entry) ->
                commands.put(name, new Command(String.valueOf(entry.getOrDefault("usage", "")))));
    }

    /** Creates the main class of the plug-in in jar (a jar file or a folder) with its data under pluginsFolder. */
    public static synchronized JavaPlugin load(File jar, File pluginsFolder) throws ReflectiveOperationException, IOException {
        URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, JavaPlugin.class.getClassLoader());
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            loading = new PluginDescriptionFile(in);
        }
        loadingFolder = pluginsFolder;
        return (JavaPlugin) loader.loadClass(loading.getMain()).getDeclaredConstructor().newInstance();
    }

    public void onEnable() {
    }

    public FileConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            getLogger().log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    public File getDataFolder() {
        return dataFolder;
    }

    public Command getCommand(String name) {
        return commands.get(name);
    }

    public Server getServer() {
        return Bukkit.getServer();
    }

    public PluginDescriptionFile getDescription() {
        return description;
    }

    public Logger getLogger() {
        return Logger.getLogger(description.getName());
    }
}
