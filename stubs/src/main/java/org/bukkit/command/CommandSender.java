// Stand-in for the Bukkit API: whoever types a command, the console (an operator) or a Player. Every
// message it receives is kept and printed with its name.
package org.bukkit.command;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CommandSender {
    private final String name;
    private final List<String> messages = new CopyOnWriteArrayList<>();

    public CommandSender(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isOp() {
        return true;
    }

    public void sendMessage(String message) {
        messages.add(message);
        System.out.println("[" + name + "] " + message);
    }

    public List<String> getMessages() {
        return messages;
    }
}
