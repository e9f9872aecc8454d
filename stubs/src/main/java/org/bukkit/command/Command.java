// Stand-in for the Bukkit API: a command that a plug-in's plugin.yml declares, with its executor.
package org.bukkit.command;

public class Command {
    private final String usage;
    private CommandExecutor executor;

    public Command(String usage) {
        this.usage = usage;
    }

    public String getUsage() {
        return usage;
    }

    public CommandExecutor getExecutor() {
        return executor;
    }

    public void setExecutor(CommandExecutor executor) {
        this.executor = executor;
    }
}
