// Stand-in for the Bukkit API: an online player. An op holds every permission node; anyone else
// holds the nodes granted to it.
package org.bukkit.entity;

import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.command.CommandSender;

public class Player extends CommandSender {
    private final boolean op;
    private final Set<String> permissions = ConcurrentHashMap.newKeySet();
    private boolean allowFlight;
    private double health = 20;
    private int foodLevel = 20;
    private String header;
    private String footer;

    public Player(String name, boolean op) {
        super(name);
        this.op = op;
    }

    @Override
    public boolean isOp() {
        return op;
    }

    public void addPermission(String node) {
        permissions.add(node);
    }

    public boolean hasPermission(String node) {
        // Ops hold every node here; in Bukkit a node set to false overrides op, and registered
        // defaults apply to other players.
        return op || permissions.contains(node);
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Unlike Bukkit, there is no range check, so health outside zero to the maximum is kept
        // instead of throwing.
        this.health = health;
    }

    public int getFoodLevel() {
        return foodLevel;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public String getPlayerListHeader() {
        return header;
    }

    public String getPlayerListFooter() {
        return footer;
    }

    public void setPlayerListHeader(String header) {
        this.header = header;
    }

    public void setPlayerListFooter(String footer) {
        this.footer = footer;
    }

    public void setPlayerListHeaderFooter(String header, String footer) {
        this.header = header;
        this.footer = footer;
    }
}
