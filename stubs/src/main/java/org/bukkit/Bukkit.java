// Stand-in for the Bukkit API: the static way to the server that is running.
package org.bukkit;

import java.util.List;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    static Server server;

    public static Server getServer() {
        return server;
    }

    public static List<World> getWorlds() {
        return server.getWorlds();
    }

    public static Player getPlayer(String name) {
        return server.getPlayer(name);
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
