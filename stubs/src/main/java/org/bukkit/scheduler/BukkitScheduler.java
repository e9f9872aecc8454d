// Stand-in for the Bukkit API: the server's scheduler. Asynchronous tasks run on threads of their own.
package org.bukkit.scheduler;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<Thread> tasks = new CopyOnWriteArrayList<>();

    public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
        Thread thread = new Thread(task, plugin.getDescription().getName() + " async task");
        thread.setDaemon(true);
        tasks.add(thread);
        thread.start();
    }

    /** Waits until every asynchronous task started so far has ended. */
    public void awaitTasks() throws InterruptedException {
        for (Thread thread : tasks) {
            thread.join();
        }
    }
}
