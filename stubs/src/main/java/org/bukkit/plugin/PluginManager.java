// Stand-in for the Bukkit API: keeps the listeners' @EventHandler methods and calls them with events.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class PluginManager {
    private final List<Map.Entry<Listener, Method>> handlers = new CopyOnWriteArrayList<>();

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        // The plugin argument is ignored and only public methods count; Bukkit also registers
        // private handlers and orders them by priority.
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.add(Map.entry(listener, method));
            }
        }
    }

    public void callEvent(Object event) {
        for (Map.Entry<Listener, Method> handler : handlers) {
            if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
                try {
                    handler.getValue().invoke(handler.getKey(), event);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Logger.getLogger("Server").log(Level.SEVERE, "Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }
}
